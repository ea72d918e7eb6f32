/*
 * Describes one stored file by its id, display name, creator, server file id, creation time, size
 * and suffix. Getters return fields as stored, so unset references read null.
 */
package com.lordetor.builder.model;

import java.util.Date;

public class OssFileModel {

    private String Id;
    private String Name;
    private String CreateBy;
    private String ServerFileId;
    /**
     * CreateTime is a mutable java.util.Date held by reference, so changing the Date passed to
     * setCreateTime, or the one returned by getCreateTime, changes this object too.
     */
    private Date CreateTime;
    /**
     * Size is a double with no unit fixed here; it reads 0.0 until set.
     */
    private double Size;
    private String SuffixName;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String CreateBy) {
        this.CreateBy = CreateBy;
    }

    public String getServerFileId() {
        return ServerFileId;
    }

    public void setServerFileId(String ServerFileId) {
        this.ServerFileId = ServerFileId;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date CreateTime) {
        this.CreateTime = CreateTime;
    }

    public double getSize() {
        return Size;
    }

    public void setSize(double Size) {
        this.Size = Size;
    }

    public String getSuffixName() {
        return SuffixName;
    }

    public void setSuffixName(String SuffixName) {
        this.SuffixName = SuffixName;
    }
}
