/*
 * Describes one document folder record that xUtils maps to table TBL_MODULE_DOC_FOLDER, with one
 * private field per column and plain getters and setters. The library reads and writes each
 * @Column field by its annotation name, so the Java field name and the stored column name can
 * differ, as Id does with F_ID. AlbumFile has no annotation and so exists only in memory. The one
 * derived value, getRourceTypeName, turns the stored RourceType code into a display label.
 */
package com.lordetor.builder.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_DOC_FOLDER")
public class DocFolderItemModel  {
    /**
     * Integer primary key in column SID. It is separate from the string Id below, and getId
     * returns that string, not this key.
     */
    @Column(name = "SID", isId = true)
    private int sid;

    /**
     * Stored under column F_ID rather than a column named Id, so queries on this value must name
     * F_ID.
     */
    @Column(name = "F_ID")
    private String Id;
    @Column(name = "ProjectId")
    private String ProjectId;
    @Column(name = "ParentId")
    private String ParentId;
    @Column(name = "IdentityId")
    private int IdentityId;
    @Column(name = "Parents")
    private String Parents;
    @Column(name = "Name")
    private String Name;
    /**
     * The column names RourceId, RourceType and PictuerCount keep their spelling. Changing an
     * annotation string would point the field at a different column of an existing table.
     */
    @Column(name = "RourceId")
    private String RourceId;
    /**
     * The code list in the trailing comment must stay in step with getRourceTypeName. That method
     * returns an empty label for any code outside 1 to 7, including the default 0 of a new object.
     */
    @Column(name = "RourceType")
    private int RourceType;  //1 自建; 2 项目团队; 3 工程WBS部位; 4 工序; 5 质量; 6 安全; 7 进度
    /**
     * Read through either getISAllVisible or isISAllVisible, which both return this field.
     */
    @Column(name = "ISAllVisible")
    private boolean ISAllVisible;
    @Column(name = "Describe")
    private String Describe;
    @Column(name = "CreateUserName")
    private String CreateUserName;
    /**
     * Timestamps are held as java.util.Date here, whereas MsgItemModel stores its CreateTime as a
     * String.
     */
    @Column(name = "CreateTime")
    private Date CreateTime;
    @Column(name = "EditTime")
    private Date EditTime;
    @Column(name = "Type")
    private int Type;
    @Column(name = "PictuerCount")
    private long PictuerCount;
    @Column(name = "Size")
    private int Size;
    @Column(name = "FileId")
    private String FileId;
    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BAK3")
    private String BAK3;

    @Column(name = "WBSId")
    private String WBSId;

    @Column(name = "PermissionType")
    private int PermissionType;	//	获取当前用户在文件夹的权限 1.有查看权, 0 无查看权

    @Column(name = "FilesCount")
    private long FilesCount;	//	获取新建成功多少张照片

    /**
     * Not annotated, so the library neither stores nor loads it. On an object filled from the
     * table it stays null until setAlbumFile is called.
     */
    private DocFileItemModel AlbumFile;

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setIdentityId(int identityId) {
        IdentityId = identityId;
    }

    public int getIdentityId() {
        return IdentityId;
    }

    public void setParents(String parents) {
        Parents = parents;
    }

    public String getParents() {
        return Parents;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setRourceId(String rourceId) {
        RourceId = rourceId;
    }

    public String getRourceId() {
        return RourceId;
    }

    public void setRourceType(int rourceType) {
        RourceType = rourceType;
    }

    public int getRourceType() {
        return RourceType;
    }

    public void setISAllVisible(boolean ISAllVisible) {
        this.ISAllVisible = ISAllVisible;
    }

    public boolean getISAllVisible() {
        return ISAllVisible;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getType() {
        return Type;
    }

    public void setPictuerCount(long pictuerCount) {
        PictuerCount = pictuerCount;
    }

    public long getPictuerCount() {
        return PictuerCount;
    }

    public void setSize(int size) {
        Size = size;
    }

    public int getSize() {
        return Size;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    public String getFileId() {
        return FileId;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public boolean isISAllVisible() {
        return ISAllVisible;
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

    public long getFilesCount() {
        return FilesCount;
    }

    public void setFilesCount(long filesCount) {
        FilesCount = filesCount;
    }

    public int getPermissionType() {
        return PermissionType;
    }

    public void setPermissionType(int permissionType) {
        PermissionType = permissionType;
    }

    public Date getEditTime() {
        return EditTime;
    }

    public void setEditTime(Date editTime) {
        EditTime = editTime;
    }

    public String getWBSId() {
        return WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }

    public DocFileItemModel getAlbumFile() {
        return AlbumFile;
    }

    public void setAlbumFile(DocFileItemModel albumFile) {
        AlbumFile = albumFile;
    }

    /**
     * Maps RourceType through a chain of conditionals tested in the order 6, 5, 4, 7, 3, 2, 1. The
     * order does not change the result because each test is an exact equality. For example, a
     * value of 4 fails the 6 and 5 tests and returns the label the field comment lists for 4. A
     * value of 0 or 8 falls through every test and yields an empty string, never null.
     */
    public String getRourceTypeName() {
        return getRourceType()==6?"安全":
                getRourceType()==5?"质量":
                getRourceType()==4?"工序":
                getRourceType()==7?"进度":
                getRourceType()==3?"工程WBS部位":
                getRourceType()==2?"项目团队":
                getRourceType()==1?"自建":"";
    }
}
