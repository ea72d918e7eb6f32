/*
 * Maps a project user to the TBL_MODULE_PROJECT_USER table through xUtils annotations. It is
 * Serializable, so a whole instance can be written with Java serialization; every field is a
 * String, int or boolean. Only fields with @Column are stored: the key id, SuserName, Uid, SUid,
 * OrgName, Mobile, Duty, the three module-permission flags and the BAK columns. Email, Phone,
 * UserName, RealName, Remark, UserID and checked exist only on the object. There is no equals
 * override, so two instances are equal only when they are the same object.
 */
package com.lordetor.builder.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_PROJECT_USER")
public class ProjectUserItemModel implements Serializable {
    /**
     * Integer primary key of the table, distinct from the string identifiers Uid, SUid and UserID.
     */
    @Column(name = "ID", isId = true)
    private int id;
    private String Email;
    private String Phone;
    private String UserName;
    private String RealName;
    private String Remark;
    @Column(name = "SuserName")
    private String SuserName;
    @Column(name = "Uid")
    private String Uid;
    @Column(name = "BAK2")
    private String BAK2;
    /**
     * Selection flag, not a column; it reads false on rows loaded from the table.
     */
    private boolean checked;
    @Column(name = "SUid")
    private String SUid;
    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "IsHiddenDanger")
    private boolean IsHiddenDanger;//是否含有安全隐患模块权限:true：有，false:无
    @Column(name = "BAK3")
    private String BAK3;
    @Column(name = "IsQualityDefect")
    private boolean IsQualityDefect;//是否含有质量缺陷模块权限:true：有，false:无
    @Column(name = "OrgName")
    private String OrgName;
    @Column(name = "Mobile")
    private String Mobile;
    @Column(name = "Duty")
    private String Duty;
    @Column(name = "IsQualityChecking")
    private boolean IsQualityChecking;//是否含有质量检查模块权限:true：有，false:无
    /**
     * Not a column either, unlike Uid and SUid.
     */
    private String UserID;

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        this.Uid = uid;
    }

    public String getSuserName() {
        return SuserName;
    }

    public void setSuserName(String suserName) {
        this.SuserName = suserName;
    }

    public boolean isHiddenDanger() {
        return IsHiddenDanger;
    }

    public void setHiddenDanger(boolean hiddenDanger) {
        this.IsHiddenDanger = hiddenDanger;
    }

    public boolean isQualityDefect() {
        return IsQualityDefect;
    }

    public void setQualityDefect(boolean qualityDefect) {
        this.IsQualityDefect = qualityDefect;
    }

    public boolean isQualityChecking() {
        return IsQualityChecking;
    }

    public void setQualityChecking(boolean qualityChecking) {
        this.IsQualityChecking = qualityChecking;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        this.RealName = realName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the integer table key, not a user identifier; getUserID and getUid return the string
     * ids.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDuty() {
        return Duty;
    }

    public void setDuty(String duty) {
        this.Duty = duty;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        this.OrgName = orgName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getSUid() {
        return SUid;
    }

    public void setSUid(String SUid) {
        this.SUid = SUid;
    }
}
