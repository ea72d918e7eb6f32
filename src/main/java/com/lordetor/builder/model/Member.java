/*
 * Holds one node with id, parent id, name, two int flags and a checked state. getId falls back to
 * WorkingprocedureId when Id is null or empty.
 */
package com.lordetor.builder.model;

import android.text.TextUtils;

public class Member {

    private String Id;
    private String WorkingprocedureId;
    /**
     * IsRelation and IsChildren are ints, 0 until set.
     */
    private int IsRelation;
    private String Name;
    private String ParentId;
    private int IsChildren;

    /**
     * Only changed through setChecked; starts false.
     */
    private boolean checked;

    public String getId() {
        // TextUtils.isEmpty covers both null and "", so Id "" with WorkingprocedureId "w1" gives
        // "w1"; if both are unset the result is null.
        return TextUtils.isEmpty(Id) ? WorkingprocedureId : Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public int getIsChildren() {
        return IsChildren;
    }

    public void setIsChildren(int isChildren) {
        IsChildren = isChildren;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getWorkingprocedureId() {
        return WorkingprocedureId;
    }

    public void setWorkingprocedureId(String workingprocedureId) {
        WorkingprocedureId = workingprocedureId;
    }

    public int getIsRelation() {
        return IsRelation;
    }

    public void setIsRelation(int isRelation) {
        IsRelation = isRelation;
    }
}
