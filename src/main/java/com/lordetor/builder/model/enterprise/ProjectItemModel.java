/*
 * Data row for one project, which can also act as a section header in a grouped list through the
 * SectionEntity base from the BaseRecyclerViewAdapterHelper library. The constructor used decides
 * whether an instance is a header or an item. The other fields are plain values set and read
 * through accessors. Equality rests on Id alone, so list lookups match a project by its Id
 * whatever its other fields or header state.
 */
package com.lordetor.builder.model.enterprise;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ProjectItemModel extends SectionEntity {
    private String Id;
    private String Name;
    private String Type;
    /**
     * Selection flag, false until setChecked is called. It is not part of equals, so a checked and
     * an unchecked copy of one project still compare equal.
     */
    private boolean checked;
    private String EnterpriseId;
    private String EnterpriseName;
    private String SystemPrjId;
    private String Person;
    private String Mobile;
    private String CreateTime;
    /**
     * TotalInvestment is a double and reads 0.0 until set.
     */
    private double TotalInvestment;
    private int Status;
    /**
     * StatusText is stored on its own and is not derived from Status here, so setting one leaves
     * the other unchanged. Enable and EnableText work the same way.
     */
    private String StatusText;
    private boolean Enable;
    private String EnableText;
    private String BelongToAddress;
    private String Code;
    private String ProjectAdministrator;
    private String Address;
    private boolean IsCanCreateProject;
    private int InitStatus;

    /**
     * Passing isHeader as true with a header text makes the instance a section header rather than
     * a data row.
     */
    public ProjectItemModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Creates a data row: isHeader is false and the header text is empty.
     */
    public ProjectItemModel() {
        super(false, "");
    }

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getEnterpriseId() {
        return EnterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        EnterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        EnterpriseName = enterpriseName;
    }



    public String getSystemPrjId() {
        return SystemPrjId;
    }

    public void setSystemPrjId(String systemPrjId) {
        SystemPrjId = systemPrjId;
    }

    public String getPerson() {
        return Person;
    }

    public void setPerson(String person) {
        Person = person;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public double getTotalInvestment() {
        return TotalInvestment;
    }

    public void setTotalInvestment(double totalInvestment) {
        TotalInvestment = totalInvestment;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getEnableText() {
        return EnableText;
    }

    public void setEnableText(String enableText) {
        EnableText = enableText;
    }

    public String getBelongToAddress() {
        return BelongToAddress;
    }

    public void setBelongToAddress(String belongToAddress) {
        BelongToAddress = belongToAddress;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public boolean isCanCreateProject() {
        return IsCanCreateProject;
    }

    public void setCanCreateProject(boolean canCreateProject) {
        IsCanCreateProject = canCreateProject;
    }

    public String getProjectAdministrator() {
        return ProjectAdministrator;
    }

    public void setProjectAdministrator(String projectAdministrator) {
        ProjectAdministrator = projectAdministrator;
    }


    /**
     * Compares only Id, using TextUtils.equals, which also treats two null ids as equal. For
     * example, two items whose Id is the same string but whose Name values differ are equal, so
     * List.contains or indexOf finds one by the other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also returns false for null, so the cast below cannot fail.
        if (!(o instanceof ProjectItemModel)) return false;

        ProjectItemModel project = (ProjectItemModel) o;

        return TextUtils.equals(getId(), project.getId());
    }

    public int getInitStatus() {
        return InitStatus;
    }

    public void setInitStatus(int initStatus) {
        InitStatus = initStatus;
    }
}
