/*
 * Holds a user's profile fields, token, role list and project list. getSystemPrjId and
 * getProjectName read the first entry of Projects and fall back to "" when hasProject finds the
 * list null or empty. getProjectId does not read this object at all: its value comes from
 * TokenUtil.getKey with the key "pid".
 */
package com.lordetor.builder.model;

import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.utils.TokenUtil;

import java.util.List;

public class LoginToken {

    private String RealName;
    /**
     * initStatus reads 0 until set; nothing here interprets its values.
     */
    private int initStatus;
    private String token;

    /**
     * True only when Projects is non-null and holds at least one item; the null test runs first so
     * size() is never called on null.
     */
    public boolean hasProject() {
        return null != Projects && Projects.size() > 0;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    /**
     * Only the first project counts: with two projects, the second one's id is never returned
     * here.
     */
    public String getSystemPrjId() {
        return hasProject() ? Projects.get(0).getSystemPrjId() : "";
    }

    /**
     * The result depends only on TokenUtil, so setting Projects does not change it.
     */
    public String getProjectId() {
        return TokenUtil.getKey("pid");
    }

    public String getProjectName() {
        return hasProject() ? Projects.get(0).getName() : "";
    }

    private String ID;
    private String Phone;
    private String Account;
    private String Duty;
    private String Organize;
    private String OrganizeId;
    /**
     * Accessors are isSetPassword and setSetPassword, built from the field name without its Is
     * prefix.
     */
    private boolean IsSetPassword;
    private int Urole;
    private String UId;
    /**
     * Spelled rolelsit, and both accessors keep that spelling.
     */
    private List<String> rolelsit;
    private List<ProjectItemModel> Projects;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public List<String> getRolelsit() {
        return rolelsit;
    }

    public void setRolelsit(List<String> rolelsit) {
        this.rolelsit = rolelsit;
    }

    public boolean isSetPassword() {
        return IsSetPassword;
    }

    public void setSetPassword(boolean setPassword) {
        IsSetPassword = setPassword;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getDuty() {
        return Duty;
    }

    public void setDuty(String duty) {
        Duty = duty;
    }

    public String getOrganize() {
        return Organize;
    }

    public void setOrganize(String organize) {
        Organize = organize;
    }

    public String getOrganizeId() {
        return OrganizeId;
    }

    public void setOrganizeId(String organizeId) {
        OrganizeId = organizeId;
    }

    public int getUrole() {
        return Urole;
    }

    public void setUrole(int urole) {
        Urole = urole;
    }

    public String getUId() {
        return UId;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    public List<ProjectItemModel> getProjects() {
        return Projects;
    }

    public void setProjects(List<ProjectItemModel> projects) {
        Projects = projects;
    }
}
