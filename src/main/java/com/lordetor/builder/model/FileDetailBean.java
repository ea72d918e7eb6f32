/*
 * Holds the descriptive fields of one file record as a serializable bean, each read and written
 * through its own getter and setter. Most String getters turn a null field into an empty string,
 * so callers can show or compare the result without null checks. getType, getSzie and the two Date
 * getters instead return the stored value unchanged and can return null. No accessor reads another
 * field, so setters may be called in any order.
 */
package com.lordetor.builder.model;

import java.io.Serializable;
import java.util.Date;

public class FileDetailBean implements Serializable {

    /**
     * No constructor sets anything, so each reference field starts as null and each int field as 0
     * until its setter runs.
     */
    private String Id;
    private String FileId;
    private String FileName;
    private String Type;
    private String CreateUserName;
    private String WBSId;
    private String WBSName;
    private Date CreateTime;
    private Date EditTime;
    private String OtherName;
    private String RourceTypeName;
    private String RourceDetailedId;
    /**
     * An int, so an unset value reads 0 and cannot be told apart from a real 0.
     */
    private int RourceDetailedIType;
    private String Code;
    private String FileUrl;
    private String Address;
    private int RourceType;
    /**
     * Boxed Double, so an unset size is null rather than 0.0.
     */
    private Double Szie;
    private String SuffixName;
    private String Name;
    private String Url;
    private String Ext;

    /**
     * Null becomes "", so an unset value and one set to "" read the same.
     */
    public String getExt() {
        return null == Ext ? "" : Ext;
    }

    public void setExt(String ext) {
        Ext = ext;
    }

    public String getName() {
        return null == Name ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return null == Url ? "" : Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getId() {
        return null == Id ? "" : Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * RFId is declared below these accessors, which Java allows for fields used inside methods.
     */
    public String getRFId() {
        return null == RFId ? "" : RFId;
    }

    public void setRFId(String RFId) {
        this.RFId = RFId;
    }

    private String RFId;

    public String getFileId() {
        return null == FileId ? "" : FileId;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    /**
     * Unlike its neighbours this returns Type unchanged, so it is null until setType is given a
     * non-null value.
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getWBSId() {
        return null == WBSId ? "" : WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }

    public String getFileName() {
        return null == FileName ? "" : FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getWBSName() {
        return null == WBSName ? "" : WBSName;
    }

    public void setWBSName(String WBSName) {
        this.WBSName = WBSName;
    }

    public String getOtherName() {
        return null == OtherName ? "" : OtherName;
    }

    public void setOtherName(String otherName) {
        OtherName = otherName;
    }

    public String getRourceTypeName() {
        return null == RourceTypeName ? "" : RourceTypeName;
    }

    public void setRourceTypeName(String rourceTypeName) {
        RourceTypeName = rourceTypeName;
    }

    public String getRourceDetailedId() {
        return null == RourceDetailedId ? "" : RourceDetailedId;
    }

    public void setRourceDetailedId(String rourceDetailedId) {
        RourceDetailedId = rourceDetailedId;
    }

    public int getRourceDetailedIType() {
        return RourceDetailedIType;
    }

    public void setRourceDetailedIType(int rourceDetailedIType) {
        RourceDetailedIType = rourceDetailedIType;
    }

    public String getCode() {
        return null == Code ? "" : Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getFileUrl() {
        return null == FileUrl ? "" : FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getAddress() {
        return null == Address ? "" : Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getRourceType() {
        return RourceType;
    }

    public void setRourceType(int rourceType) {
        RourceType = rourceType;
    }

    /**
     * Returns the boxed value as stored; unboxing the null of an unset size into a double throws
     * NullPointerException.
     */
    public Double getSzie() {
        return Szie;
    }

    public void setSzie(Double szie) {
        Szie = szie;
    }

    public String getCreateUserName() {
        return null == CreateUserName ? "" : CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    /**
     * Returns the stored Date object itself, or null when unset.
     */
    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    /**
     * Same as getCreateTime: the stored object or null.
     */
    public Date getEditTime() {
        return EditTime;
    }

    public void setEditTime(Date editTime) {
        EditTime = editTime;
    }

    public String getSuffixName() {
        return null == SuffixName ? "" : SuffixName;
    }

    public void setSuffixName(String suffixName) {
        SuffixName = suffixName;
    }
}
