package com.lordetor.builder.event.sererdata;

import com.lordetor.builder.db.WbsModel;

/**
 * Progress of a WBS node was updated.
 */
public class ProgressUpdateEvent {
    private WbsModel wbsModel;

    public ProgressUpdateEvent(WbsModel wbsModel) {
        this.wbsModel = wbsModel;
    }

    public WbsModel getWbsModel() {
        return wbsModel;
    }
}
