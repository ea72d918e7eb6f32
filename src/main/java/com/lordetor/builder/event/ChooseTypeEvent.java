/*
 * Wraps a list of MaterialModel items given at construction, with no setter.
 */
package com.lordetor.builder.event;

import com.lordetor.builder.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypeEvent {
    private List<MaterialModel> list;

    /**
     * A null list yields a new empty list on each call, never stored, so additions to it are lost.
     */
    public List<MaterialModel> getList() {
        return list == null ? new ArrayList<MaterialModel>() : list;
    }

    public ChooseTypeEvent(List<MaterialModel> list) {
        this.list = list;
    }
}
