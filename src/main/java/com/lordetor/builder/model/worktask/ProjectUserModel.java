/*
 * Plain holder for a project user's id, mobile, name and the id and name of the duty assigned to
 * them, plus a selection flag; getters return stored values unchanged, so unset strings are null.
 */
package com.lordetor.builder.model.worktask;

public class ProjectUserModel {

    /**
     * Id : 367cae51-01d7-4258-9b2f-dbb0d3ccfb1e
     * Mobile :
     * Name :
     * DutyId : 2e7a498c-af88-4587-bb94-393f433c43cb
     * DutyName : 管理员
     */

    private String Id;

    private String Mobile;

    private String Name;

    /**
     * DutyId and DutyName are set independently; nothing here keeps them consistent with each
     * other or with a ProjectDutyModel.
     */
    private String DutyId;

    private String DutyName;

    /**
     * Selection flag, false by default, changed only through setChecked.
     */
    private boolean isChecked;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }
    public String getDutyId() {
        return DutyId;
    }

    public void setDutyId(String dutyId) {
        this.DutyId = dutyId;
    }

    public String getDutyName() {
        return DutyName;
    }

    public void setDutyName(String dutyName) {
        this.DutyName = dutyName;
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
