package com.lordetor.builder.event.sererdata;

import com.lordetor.builder.db.WbsModel;

/**
 * A WBS node was checked (chosen).
 */
public class CheckWbsEvent {
    private WbsModel wbsModel;

    public CheckWbsEvent(WbsModel wbsModel) {
        this.wbsModel = wbsModel;
    }

    public WbsModel getWbsModel() {
        return wbsModel;
    }
}
