/*
 * Groups monitor items under one project id and group name, forming the middle level between
 * MonitorDataModel's Rows and the individual MonitorGroupItemModel entries.
 */
package com.lordetor.builder.model.monitor;

import java.util.List;

public class MonitorGroupModel {
    private String ProjectId;
    private String GroupName;
    /**
     * Group is null until setGroup is called, and its getter returns the stored list itself.
     */
    private List<MonitorGroupItemModel> Group;

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public List<MonitorGroupItemModel> getGroup() {
        return Group;
    }

    public void setGroup(List<MonitorGroupItemModel> group) {
        Group = group;
    }
}
