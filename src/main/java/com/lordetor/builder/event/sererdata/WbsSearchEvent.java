package com.lordetor.builder.event.sererdata;

import com.lordetor.builder.db.WbsModel;

import java.util.List;

/**
 * A searched WBS node was picked; crumbs is its path from the root.
 */
public class WbsSearchEvent {
    private List<WbsModel> crumbs;

    public WbsSearchEvent(List<WbsModel> crumbs) {
        this.crumbs = crumbs;
    }

    public List<WbsModel> getCrumbs() {
        return crumbs;
    }
}
