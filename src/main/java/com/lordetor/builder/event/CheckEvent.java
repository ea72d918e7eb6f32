/*
 * Wraps a list of ProgressWbsModel items given at construction, with no setter.
 */
package com.lordetor.builder.event;

import com.lordetor.builder.db.ProgressWbsModel;

import java.util.ArrayList;
import java.util.List;

public class CheckEvent {
    private List<ProgressWbsModel> list;

    public CheckEvent(List<ProgressWbsModel> list) {
        this.list = list;
    }

    /**
     * On null, returns a fresh empty list that is not stored, so adding to it changes nothing.
     */
    public List<ProgressWbsModel> getList() {
        return list == null ? new ArrayList<ProgressWbsModel>() : list;
    }
}
