/*
 * Plain holder for a duty record's id, name and project id, plus a selection flag; each getter
 * returns its field as stored, so unset strings come back null.
 */
package com.lordetor.builder.model.worktask;

public class ProjectDutyModel {

    /**
     * Id : 2e7a498c-af88-4587-bb94-393f433c43cb
     * Name : 管理员
     * ProjectId : fab18def-5e69-4aee-bde4-fa0714ebc89c
     */

    private String Id;

    private String Name;

    private String ProjectId;

    /**
     * Selection flag kept beside the record data; it defaults to false and changes only through
     * setChecked.
     */
    private boolean isChecked;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String ProjectId) {
        this.ProjectId = ProjectId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
