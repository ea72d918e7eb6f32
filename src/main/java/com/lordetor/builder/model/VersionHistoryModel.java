/*
 * Records one version entry: its id, number and display name, change content, a URL, creation
 * time, a site type and a Type code. All fields are stored and returned as given. The number is
 * not parsed and the codes are not checked.
 */
package com.lordetor.builder.model;

import java.util.Date;

public class VersionHistoryModel {

    private String Id;
    private String Number;
    private String NumberName;
    private String Content;
    private String Url;
    private Date CreateTime;
    private int SiteType;
    /**
     * 0：系统参数查询接口版本; 1：条码系统APP版本
     */
    private int Type;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getNumberName() {
        return NumberName;
    }

    public void setNumberName(String numberName) {
        NumberName = numberName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public int getSiteType() {
        return SiteType;
    }

    public void setSiteType(int siteType) {
        SiteType = siteType;
    }

    /**
     * An unset Type reads as 0, which the field comment treats as the system parameter query
     * interface version, so a missing value cannot be told apart from that code.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
