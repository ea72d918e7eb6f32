/*
 * Describes one document file: its ids, name, type, creation date, download URL, remark, shrinkage
 * id and URL, and a duration. A Key field is added beyond the sample. The type is wrapped by
 * DocItemModel and listed in DocsModel. All members are plain fields with accessors.
 */
package com.lordetor.builder.model.docinfo;

import java.util.Date;

public class DocFileModel {

    /**
     * Id : 1e85abf0-67aa-437d-9823-82aa157fa3ae
     * FileName :
     * FileType : 0
     * CreateDate :
     * FileId : bbe7dfff-efa1-4e6a-86c5-736d20e00f6a
     * FileUrl : /home/v1/file/down/bbe7dfff-efa1-4e6a-86c5-736d20e00f6a
     * FileRemark :
     * FileShrinkageId :
     * FileShrinkageUrl :
     * Duration : 0
     */

    private String Id;
    private String FileName;
    /**
     * An int type code that starts at 0. The sample record uses 0, so an unset type and that
     * sample type look the same.
     */
    private int FileType;
    private Date CreateDate;
    private String FileId;
    /**
     * In the sample this is a relative path that ends with the FileId value. A host must be added
     * before it can be used as a full address.
     */
    private String FileUrl;
    private String FileRemark;
    /**
     * A second id and URL, kept next to the main file pair. They are empty in the sample, so code
     * reading them must allow for empty or null.
     */
    private String FileShrinkageId;
    private String FileShrinkageUrl;
    /**
     * An int that defaults to 0. The sample, which has no media length, also gives 0.
     */
    private int Duration;
    /**
     * Not listed in the sample block. It is set only through its own setter, so it stays null
     * unless a caller assigns it.
     */
    private String Key;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }

    public Date getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(Date CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getFileId() {
        return FileId;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public String getFileRemark() {
        return FileRemark;
    }

    public void setFileRemark(String FileRemark) {
        this.FileRemark = FileRemark;
    }

    public String getFileShrinkageId() {
        return FileShrinkageId;
    }

    public void setFileShrinkageId(String FileShrinkageId) {
        this.FileShrinkageId = FileShrinkageId;
    }

    public String getFileShrinkageUrl() {
        return FileShrinkageUrl;
    }

    public void setFileShrinkageUrl(String FileShrinkageUrl) {
        this.FileShrinkageUrl = FileShrinkageUrl;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }
}
