/*
 * Plain holder for one application record with no annotations or logic: every String getter
 * returns "" in place of null, while ApplyType and Status are ints returned as stored and are 0
 * when never set.
 */
package com.lordetor.builder.model;

public class ApplyInfoModel {
    /**
     * The creation time is kept as text; nothing here parses it or checks its format.
     */
    private String CreateTimeStr;
    private String Id;
    private String SUserId;
    private String SUserName;
    private String DepartId;
    private String EnterpriseName;
    /**
     * Mobile is held as a String, so leading zeros or a plus sign stay unchanged.
     */
    private String Mobile;
    private String InviteUserName;
    /**
     * ApplyType and ApplyTypeName are set separately, so nothing keeps the name in step with the
     * code.
     */
    private int ApplyType;
    private String ApplyTypeName;
    private String ApplyReason;
    /**
     * Defaults to 0 until setStatus is called; no range is enforced.
     */
    private int Status;

    public String getCreateTimeStr() {
        return null == CreateTimeStr ? "" : CreateTimeStr;
    }

    /**
     * Setters store null as given and the swap to "" happens only on read, so callers cannot tell
     * a stored null from an empty string.
     */
    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public String getId() {
        return null == Id ? "" : Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSUserId() {
        return null == SUserId ? "" : SUserId;
    }

    public void setSUserId(String SUserId) {
        this.SUserId = SUserId;
    }

    public String getSUserName() {
        return null == SUserName ? "" : SUserName;
    }

    public void setSUserName(String SUserName) {
        this.SUserName = SUserName;
    }

    public String getDepartId() {
        return null == DepartId ? "" : DepartId;
    }

    public void setDepartId(String departId) {
        DepartId = departId;
    }

    public String getEnterpriseName() {
        return null == EnterpriseName ? "" : EnterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        EnterpriseName = enterpriseName;
    }

    public String getMobile() {
        return null == Mobile ? "" : Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getInviteUserName() {
        return null == InviteUserName ? "" : InviteUserName;
    }

    public void setInviteUserName(String inviteUserName) {
        InviteUserName = inviteUserName;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public String getApplyTypeName() {
        return null == ApplyTypeName ? "" : ApplyTypeName;
    }

    public void setApplyTypeName(String applyTypeName) {
        ApplyTypeName = applyTypeName;
    }

    public String getApplyReason() {
        return null == ApplyReason ? "" : ApplyReason;
    }

    public void setApplyReason(String applyReason) {
        ApplyReason = applyReason;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
