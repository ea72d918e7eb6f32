/*
 * Carries one stored file's id, name, creator, creation time, suffix, size, full name and server
 * file id. Getters return fields as stored, so unset Strings read null, unlike the empty-string
 * defaults in FileDetailBean.
 */
package com.lordetor.builder.model;

public class FileMonDBID {

    private String Id;
    private String Name;
    private String CreateBy;
    /**
     * Creation time is text, not a Date, so nothing here parses or formats it.
     */
    private String CreateTime;
    private String SuffixName;
    /**
     * Primitive double, so an unset size reads 0.0 and looks like a real zero.
     */
    private double Size;
    private String FullName;
    private String ServerFileId;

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

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSuffixName() {
        return SuffixName;
    }

    public void setSuffixName(String suffixName) {
        SuffixName = suffixName;
    }

    public double getSize() {
        return Size;
    }

    public void setSize(double size) {
        Size = size;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getServerFileId() {
        return ServerFileId;
    }

    public void setServerFileId(String serverFileId) {
        ServerFileId = serverFileId;
    }
}
