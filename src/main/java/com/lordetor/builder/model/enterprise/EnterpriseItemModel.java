/*
 * Plain data holder for one enterprise entry. Each field is reached only through its getter and
 * setter, with no validation and no derived values. The Children list nests ProjectItemModel
 * entries under the enterprise, so one instance carries its projects with it.
 */
package com.lordetor.builder.model.enterprise;

import java.util.List;

public class EnterpriseItemModel {
    private String Id;
    private String Name;
    private String Type;


    /**
     * InitStatus and LicenseType are plain ints and read as 0 until a setter is called.
     */
    private int InitStatus;

    private String DbName;

    private int LicenseType;
    private String BelongToUser;
    private String BelongToAddress;
    private String FEnterpriseId;
    private String BelongToUserName;
    private String CreateTime;
    /**
     * Children is null until setChildren is called. The getter returns this same list, so changes
     * a caller makes to it show up in the model.
     */
    private List<ProjectItemModel> Children;

    /**
     * Its accessors are named isCanCreateProject and setCanCreateProject, without the leading Is.
     * It reads false until set.
     */
    private boolean IsCanCreateProject;


    public String getId() {
        return Id;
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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getInitStatus() {
        return InitStatus;
    }

    public void setInitStatus(int initStatus) {
        InitStatus = initStatus;
    }

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public int getLicenseType() {
        return LicenseType;
    }

    public void setLicenseType(int licenseType) {
        LicenseType = licenseType;
    }

    public String getBelongToUser() {
        return BelongToUser;
    }

    public void setBelongToUser(String belongToUser) {
        BelongToUser = belongToUser;
    }

    public String getBelongToAddress() {
        return BelongToAddress;
    }

    public void setBelongToAddress(String belongToAddress) {
        BelongToAddress = belongToAddress;
    }

    public String getFEnterpriseId() {
        return FEnterpriseId;
    }

    /**
     * The parameter has the same name as the field, so the assignment needs this to reach the
     * field.
     */
    public void setFEnterpriseId(String FEnterpriseId) {
        this.FEnterpriseId = FEnterpriseId;
    }

    public String getBelongToUserName() {
        return BelongToUserName;
    }

    public void setBelongToUserName(String belongToUserName) {
        BelongToUserName = belongToUserName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public List<ProjectItemModel> getChildren() {
        return Children;
    }

    public void setChildren(List<ProjectItemModel> children) {
        Children = children;
    }

    public boolean isCanCreateProject() {
        return IsCanCreateProject;
    }

    public void setCanCreateProject(boolean canCreateProject) {
        IsCanCreateProject = canCreateProject;
    }
}
