/*
 * Pairs a project id with a project name; both getters return null until the matching setter is
 * called.
 */
package com.lordetor.builder.model;

public class ProjectModel {

    private String ProjectId;
    private String ProjectName;

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String ProjectId) {
        this.ProjectId = ProjectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String ProjectName) {
        this.ProjectName = ProjectName;
    }
}
