/*
 * Maps a row of TBL_MODULE_PROJECT_TEAM through xUtils annotations: a team entry with a person or
 * part name, contact fields, a ParentId link and a head count. Identity in equals and hashCode
 * prefers the string Id in the PJT_Id column. It falls back to the integer key sid only when both
 * sides lack an Id. The checked flag is not a column.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_PROJECT_TEAM")
public class ProjectTeamItemModel {
    @Column(name = "ID", isId = true)
    private int sid;
    @Column(name = "PJT_Id")
    private String Id;
    @Column(name = "PersonName")
    private String PersonName;
    @Column(name = "PartName")
    private String PartName;
    @Column(name = "ParentId")
    private String ParentId;
    @Column(name = "Job")
    private String Job;
    @Column(name = "Phone")
    private String Phone;
    @Column(name = "Email")
    private String Email;
    @Column(name = "Type")
    private int Type;
    @Column(name = "PersonCount")
    private int PersonCount;
    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BAK3")
    private String BAK3;
    private boolean checked;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getJob() {
        return Job;
    }

    public void setJob(String job) {
        Job = job;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPersonCount() {
        return PersonCount;
    }

    public void setPersonCount(int personCount) {
        PersonCount = personCount;
    }

    public String getBAK1() {
        return BAK1;
    }

    public void setBAK1(String BAK1) {
        this.BAK1 = BAK1;
    }

    public String getBAK2() {
        return BAK2;
    }

    public void setBAK2(String BAK2) {
        this.BAK2 = BAK2;
    }

    public String getBAK3() {
        return BAK3;
    }

    public void setBAK3(String BAK3) {
        this.BAK3 = BAK3;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ProjectTeamItemModel))
            return false;

        ProjectTeamItemModel m = (ProjectTeamItemModel) o;
        // If either side has an Id, the Ids decide and sid is never looked at: "a" against "a" is
        // equal, "a" against null is not.
        if (Id != null || m.Id != null)
            return Id != null && Id.equals(m.Id);
        // With both Ids null, a sid of 0, the int default, never matches. Two entries with neither
        // an Id nor a stored key are therefore unequal, while sids 5 and 5 are equal.
        return sid != 0 && sid == m.sid;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal Ids hash alike, and entries compared by sid hash to that sid.
        return Id != null ? Id.hashCode() : sid;
    }
}
