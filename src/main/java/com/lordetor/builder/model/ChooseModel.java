/*
 * Serializable holder for a named, typed node with Id, ParentId, TreeName and ProjectId. String
 * getters return "" for null, and Type, ManageType and isFlag return 0 or false when unset.
 */
package com.lordetor.builder.model;

import java.io.Serializable;

public class ChooseModel implements Serializable {
    private String Name;
    private String Id;
    private String TreeName;
    /**
     * ParentId links to another node's Id only by value; nothing here checks that the parent
     * exists.
     */
    private String ParentId;
    private String ProjectId;
    private int Type;
    private int ManageType;
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getManageType() {
        return ManageType;
    }

    public void setManageType(int manageType) {
        ManageType = manageType;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    /**
     * isFlag is declared after its accessors and has no fixed meaning in this class; its setter is
     * setFlag, not setIsFlag.
     */
    private boolean isFlag;




    public String getId() {
        return null == Id ? "" : Id;
    }

    public void setId(String id) {
        Id = id;
    }


    public String getName() {
        return null == Name ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }


    public String getTreeName() {
        return null == TreeName ? "" : TreeName;
    }

    public void setTreeName(String treeName) {
        TreeName = treeName;
    }


    public String getParentId() {
        return null == ParentId ? "" : ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }


    public String getProjectId() {
        return null == ProjectId ? "" : ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }
}
