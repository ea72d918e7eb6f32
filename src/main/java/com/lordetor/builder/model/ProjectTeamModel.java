/*
 * Bundles a long Crc value with a list of ProjectTeamItemModel entries; both are returned exactly
 * as set.
 */
package com.lordetor.builder.model;

import com.lordetor.builder.db.ProjectTeamItemModel;

import java.util.List;

public class ProjectTeamModel {

    private long Crc;
    /**
     * This field, named List, holds the caller's list by reference without copying it; an unset
     * list reads null.
     */
    private List<ProjectTeamItemModel> List;


    public long getCrc() {
        return Crc;
    }

    public void setCrc(long crc) {
        Crc = crc;
    }

    public java.util.List<ProjectTeamItemModel> getList() {
        return List;
    }

    public void setList(java.util.List<ProjectTeamItemModel> list) {
        List = list;
    }
}
