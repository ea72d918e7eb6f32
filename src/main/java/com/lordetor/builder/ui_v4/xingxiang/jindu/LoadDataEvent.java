/*
 * Carries the parent node, possibly null, that ListFrag posts after each successful list load.
 */
package com.lordetor.builder.ui_v4.xingxiang.jindu;

import com.lordetor.builder.db.WbsModel;

/**
 * 加载数据之后
 */
public class LoadDataEvent {
    private WbsModel wbs;

    public LoadDataEvent(WbsModel wbs) {
        this.wbs = wbs;
    }

    public WbsModel getWbs() {
        return wbs;
    }

    public void setWbs(WbsModel wbs) {
        this.wbs = wbs;
    }
}
