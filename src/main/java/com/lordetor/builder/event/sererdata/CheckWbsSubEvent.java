package com.lordetor.builder.event.sererdata;

import com.lordetor.builder.db.WbsModel;

/**
 * A child WBS node was checked in a nested list.
 */
public class CheckWbsSubEvent {
    private WbsModel wbsModel;

    public CheckWbsSubEvent(WbsModel wbsModel) {
        this.wbsModel = wbsModel;
    }

    public WbsModel getWbsModel() {
        return wbsModel;
    }
}
