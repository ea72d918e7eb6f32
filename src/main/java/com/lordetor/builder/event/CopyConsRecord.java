/*
 * Wraps a list of WbsModel items passed in at construction, with no setter.
 */
package com.lordetor.builder.event;

import com.lordetor.builder.db.WbsModel;

import java.util.ArrayList;
import java.util.List;

public class CopyConsRecord {

    private List<WbsModel> wbsModels;

    public CopyConsRecord(List<WbsModel> wbsModels) {
        this.wbsModels = wbsModels;
    }

    /**
     * On null, each call builds a new empty list that is not kept, so edits to it vanish.
     */
    public List<WbsModel> getWbsModels() {
        return wbsModels == null ? new ArrayList<WbsModel>() : wbsModels;
    }
}
