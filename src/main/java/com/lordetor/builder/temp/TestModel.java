package com.lordetor.builder.temp;

import java.util.List;

/**
 * Sample row (a name with sub rows) used by placeholder lists until real data arrives.
 */
public class TestModel extends com.lordetor.builder.db.ConsDataModel {
    private String name;
    private List<TestSubModel> subs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TestSubModel> getSubs() {
        return subs;
    }

    public void setSubs(List<TestSubModel> subs) {
        this.subs = subs;
    }
}
