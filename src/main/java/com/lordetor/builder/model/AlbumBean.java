/*
 * Row model for the xUtils table TBL_ALBUM_LIST: each annotated field maps to one column, with sid
 * as the primary key, while checked and FolderId carry no @Column and live only on the object.
 * Every String getter turns null into an empty string, int and boolean getters give 0 or false
 * when unset, and the two Date getters may return null. canOp and isRourceType1 work out
 * permissions from HasChildren, PermissionType and RourceType. Because the class is Serializable,
 * whole instances, checked and FolderId included, can pass through Java serialization.
 */
package com.lordetor.builder.model;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Table name xUtils uses for every query and save through this class; changing it points the model
 * at a different table.
 */
@Table(name = "TBL_ALBUM_LIST")
public class AlbumBean implements Serializable {
    /**
     * isId marks sid as the primary key column ID; it is separate from the String field Id, which
     * maps to column F_Id.
     */
    @Column(isId = true, name = "ID")
    private int sid;

    @Column(name = "isFirst")
    private boolean isFirst;

    @Column(name = "isFlag")
    private boolean isFlag;
    @Column(name = "BelongingType")
    private int BelongingType;//	所属类型，1：工程实体|园林植保；2：绿化养护	int
    @Column(name = "CoverFileId")
    private String CoverFileId;
    @Column(name = "CreateTime")
    private Date CreateTime;//	创建时间	string
    @Column(name = "CreateUserName")
    private String CreateUserName;//	创建人	string
    @Column(name = "Describe")
    private String Describe;//	文件描述	string
    @Column(name = "EditBy")
    private String EditBy;//	最后编辑人	string
    @Column(name = "EditTime")
    private Date EditTime;//	最后编辑时间	string
    @Column(name = "FileId")
    private String FileId;//	Id	string
    @Column(name = "FileType")
    private int FileType;//	文件类型，1图片2文件3视频	int
    @Column(name = "FilesCount")
    private int FilesCount;//0 不显示  1显示
    @Column(name = "HasChildren")
    private boolean HasChildren;//	是否含有子节点，true：是；false：否	bool
    @Column(name = "ISAllVisible")
    private boolean ISAllVisible;//	相册中 属性为2的节点，是否可见  ，true：不可见false：可见	bool
    /**
     * Stored under column F_Id rather than Id, so queries on this value must name F_Id; getId
     * returns this value, not sid.
     */
    @Column(name = "F_Id")
    private String Id;//	Id	string
    @Column(name = "IdentityId")
    private String IdentityId;//	具体到人才用	string
    @Column(name = "Name")
    private String Name;//	目录名称	string
    @Column(name = "ParentId")
    private String ParentId;//	父级节点Id	string
    @Column(name = "Parents")
    private String Parents;//	所有父级Id	string
    /**
     * canOp compares this against 20, but only when HasChildren is true.
     */
    @Column(name = "PermissionType")
    private int PermissionType;//	目录权限类型，权限为10或者20时，文件夹均不显示，NoConstruction：无施工；Construction：有开始权限不显，End：完工素材无；Acceptance：有完工无竣工；Approved：已验收；Settlemented：已结算	PermissionType
    @Column(name = "PictuerCount")
    private int PictuerCount;//	图片数量	int
    @Column(name = "ProjectId")
    private String ProjectId;//	项目ID	string
    @Column(name = "Remarks")
    private String Remarks;//	备注	string
    @Column(name = "RourceDetailedIType")
    private int RourceDetailedIType;//	绑定部位的类型，1：根据名称绑定2：关联部位id绑定	bindType
    @Column(name = "RourceDetailedId")
    private String RourceDetailedId;//	绑定部位的值，部位名称、部位id	id

    @Column(name = "RourceId")
    private String RourceId;//	待定	string
    /**
     * Value 1 is what canOp tests for entries without children and what isRourceType1 tests for.
     */
    @Column(name = "RourceType")
    private int RourceType;//	素材类型，具体见2.2	int
    @Column(name = "SProjectId")
    private String SProjectId;//	所属项目ID	string
    @Column(name = "SiteType")
    private int SiteType;//1 项目2园林3 我的相册 4第三方
    /**
     * Size is kept as a String, so this class does no numeric parsing or unit handling.
     */
    @Column(name = "Size")
    private String Size;//	文件大小	string
    @Column(name = "SuffixName")
    private String SuffixName;//	文件后戳名称	string
    @Column(name = "Type")
    private int Type;//	是否目录：1：是；2：否	int
    @Column(name = "WBSId")
    private String WBSId;

    /**
     * Reads a selection flag that belongs to this object alone and defaults to false.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean checked;

    public String getFolderId() {
        return null == FolderId ? "" : FolderId;
    }

    public void setFolderId(String folderId) {
        FolderId = folderId;
    }

    private String FolderId;

    /**
     * Entries with children can be operated on only at PermissionType 20, and other entries only
     * at RourceType 1. For example, HasChildren true with PermissionType 10 gives false, while
     * HasChildren false with RourceType 1 gives true whatever PermissionType holds.
     */
    public boolean canOp() {
        if (isHasChildren())
            return getPermissionType() == 20;
        else
            return getRourceType() == 1;
    }

    /**
     * Applies the same test canOp uses for entries without children, but skips the HasChildren
     * check.
     */
    public boolean isRourceType1() {
        return getRourceType() == 1;
    }

    /**
     * Primary key value; 0 until it is set or loaded.
     */
    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    /**
     * The field already carries the is prefix, so its accessors are isFirst and setFirst.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public int getBelongingType() {
        return this.BelongingType;
    }

    public void setBelongingType(int BelongingType) {
        this.BelongingType = BelongingType;
    }

    public String getCoverFileId() {
        return null == CoverFileId ? "" : this.CoverFileId;
    }

    public void setCoverFileId(String CoverFileId) {
        this.CoverFileId = CoverFileId;
    }


    public Date getCreateTime() {
        return this.CreateTime;
    }

    public void setCreateTime(Date CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateUserName() {
        return null == CreateUserName ? "" : this.CreateUserName;
    }

    public void setCreateUserName(String CreateUserName) {
        this.CreateUserName = CreateUserName;
    }


    public String getDescribe() {
        return null == Describe ? "" : this.Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }


    public String getEditBy() {
        return null == EditBy ? "" : this.EditBy;
    }

    public void setEditBy(String EditBy) {
        this.EditBy = EditBy;
    }


    public Date getEditTime() {
        return this.EditTime;
    }

    public void setEditTime(Date EditTime) {
        this.EditTime = EditTime;
    }


    public String getFileId() {
        return null == FileId ? "" : this.FileId;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }


    public int getFileType() {
        return this.FileType;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }


    public int getFilesCount() {
        return this.FilesCount;
    }

    public void setFilesCount(int FilesCount) {
        this.FilesCount = FilesCount;
    }


    public boolean isHasChildren() {
        return this.HasChildren;
    }

    public void setHasChildren(boolean HasChildren) {
        this.HasChildren = HasChildren;
    }


    /**
     * Named after the field itself with no is or get prefix, unlike the other boolean field
     * accessors here.
     */
    public boolean ISAllVisible() {
        return this.ISAllVisible;
    }

    public void setISAllVisible(boolean ISAllVisible) {
        this.ISAllVisible = ISAllVisible;
    }


    /**
     * Returns the F_Id value, not the primary key sid; null becomes "".
     */
    public String getId() {
        return null == Id ? "" : this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }


    public String getIdentityId() {
        return null == IdentityId ? "" : this.IdentityId;
    }

    public void setIdentityId(String IdentityId) {
        this.IdentityId = IdentityId;
    }


    public String getName() {
        return null == Name ? "" : this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }


    public String getParentId() {
        return null == ParentId ? "" : this.ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }


    public String getParents() {
        return null == Parents ? "" : this.Parents;
    }

    public void setParents(String Parents) {
        this.Parents = Parents;
    }


    /**
     * Read by canOp; for entries with children, 20 is the only value it treats as operable.
     */
    public int getPermissionType() {
        return this.PermissionType;
    }

    public void setPermissionType(int PermissionType) {
        this.PermissionType = PermissionType;
    }


    public int getPictuerCount() {
        return this.PictuerCount;
    }

    public void setPictuerCount(int PictuerCount) {
        this.PictuerCount = PictuerCount;
    }


    public String getProjectId() {
        return null == ProjectId ? "" : this.ProjectId;
    }

    public void setProjectId(String ProjectId) {
        this.ProjectId = ProjectId;
    }


    public String getRemarks() {
        return null == Remarks ? "" : this.Remarks;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }


    public int getRourceDetailedIType() {
        return this.RourceDetailedIType;
    }

    public void setRourceDetailedIType(int RourceDetailedIType) {
        this.RourceDetailedIType = RourceDetailedIType;
    }


    public String getRourceDetailedId() {
        return null == RourceDetailedId ? "" : this.RourceDetailedId;
    }

    public void setRourceDetailedId(String RourceDetailedId) {
        this.RourceDetailedId = RourceDetailedId;
    }

    public String getRourceId() {
        return null == RourceId ? "" : this.RourceId;
    }

    public void setRourceId(String RourceId) {
        this.RourceId = RourceId;
    }


    public int getRourceType() {
        return this.RourceType;
    }

    public void setRourceType(int RourceType) {
        this.RourceType = RourceType;
    }


    public String getSProjectId() {
        return null == SProjectId ? "" : this.SProjectId;
    }

    public void setSProjectId(String SProjectId) {
        this.SProjectId = SProjectId;
    }


    public int getSiteType() {
        return this.SiteType;
    }

    public void setSiteType(int SiteType) {
        this.SiteType = SiteType;
    }


    public String getSize() {
        return null == Size ? "" : this.Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }


    public String getSuffixName() {
        return null == SuffixName ? "" : this.SuffixName;
    }

    public void setSuffixName(String SuffixName) {
        this.SuffixName = SuffixName;
    }


    /**
     * Plain int with no range check; the field comment lists 1 and 2, but any int can be stored.
     */
    public int getType() {
        return this.Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }


    public String getWBSId() {
        return null == WBSId ? "" : this.WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }
}
