package com.lordetor.builder.temp;

/**
 * Sample sub row of a TestModel.
 */
public class TestSubModel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
