package com.lordetor.builder.event.sererdata;

import com.lordetor.builder.db.ProjectTeamItemModel;

import java.util.List;

/**
 * A searched team node was picked; crumbs is its path from the root.
 */
public class ProjectTeamSearchDataEvent {
    private List<ProjectTeamItemModel> crumbs;

    public ProjectTeamSearchDataEvent(List<ProjectTeamItemModel> crumbs) {
        this.crumbs = crumbs;
    }

    public List<ProjectTeamItemModel> getCrumbs() {
        return crumbs;
    }
}
