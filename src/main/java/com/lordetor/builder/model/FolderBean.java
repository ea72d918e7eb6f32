/*
 * Maps one entry to a row of the TBL_FOLDER_LIST table through xUtils @Table and @Column
 * annotations, and is also a serializable bean. canOp decides from HasChildren, PermissionType and
 * RourceType whether the entry allows an operation, and isRourceType1 repeats the RourceType test
 * alone. The checked flag carries no column annotation, so it holds its state in memory only.
 * Every String getter returns "" for null, while the Date getters return the stored value, which
 * may be null.
 */
package com.lordetor.builder.model;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_FOLDER_LIST")
public class FolderBean implements Serializable {

    /**
     * Each column name is given explicitly, so renaming a Java field keeps its stored column,
     * while changing a name attribute points the field at a different column.
     */
    @Column(name = "FileId")
    private String FileId;
    @Column(name = "Type")
    private int Type;
    /**
     * sid is the table key, stored in column ID; the String Id field is a separate value stored as
     * F_Id.
     */
    @Column(isId = true, name = "ID")
    private int sid;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Defaults to false and changes only through setChecked.
     */
    private boolean checked;


    public String getFolderId() {
        return null == FolderId ? "" : FolderId;
    }

    public void setFolderId(String folderId) {
        FolderId = folderId;
    }

    private String FolderId;


    /**
     * Returns true in two cases only. With children, PermissionType alone decides: 20 gives true,
     * 10 gives false, and RourceType is ignored. Without children, RourceType alone decides: 1
     * gives true, anything else false, and PermissionType is ignored. For example HasChildren
     * false, RourceType 1, PermissionType 0 gives true.
     */
    public boolean canOp() {
        boolean ret = false;
        // The HasChildren flag picks the branch, so changing it can flip the result even when the
        // other two fields stay the same.
        if (isHasChildren()) {
            if (getPermissionType() == 20) {
                ret = true;
            }
        } else {
            if (getRourceType() == 1) {
                ret = true;
            }
        }
        return ret;

    }

    /**
     * Matches the no-children branch of canOp but ignores HasChildren, so for an entry with
     * children the two can disagree.
     */
    public boolean isRourceType1() {
        return getRourceType() == 1;
    }


    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Persisted as column isFirst and read through isFirst() and setFirst().
     */
    @Column(name = "isFirst")
    private boolean isFirst;

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    /**
     * The blank line below does not detach this annotation, so isFlag is still mapped to column
     * isFlag.
     */
    @Column(name = "isFlag")

    private boolean isFlag;

    @Column(name = "BelongingType")
    private int BelongingType;
    @Column(name = "F_Id")
    private String Id;
    @Column(name = "IdentityId")
    private String IdentityId;
    @Column(name = "SProjectId")
    private String SProjectId;
    @Column(name = "ParentId")
    private String ParentId;
    @Column(name = "Name")
    private String Name;
    /**
     * Chooses which branch of canOp runs.
     */
    @Column(name = "HasChildren")
    private boolean HasChildren;
    @Column(name = "Remarks")
    private String Remarks;
    /**
     * Counts are plain ints, 0 until set; nothing in this class updates them.
     */
    @Column(name = "FilesCount")
    private int FilesCount;
    @Column(name = "PictuerCount")
    private int PictuerCount;
    @Column(name = "EditTime")
    private Date EditTime;
    @Column(name = "RourceType")
    private int RourceType;
    @Column(name = "Parents")
    private String Parents;
    @Column(name = "RourceId")
    private String RourceId;
    /**
     * Size is a String in this table, so no numeric parsing happens here and an unset size reads
     * as "".
     */
    @Column(name = "Size")
    private String Size;
    @Column(name = "Describe")
    private String Describe;
    @Column(name = "RourceDetailedId")
    private String RourceDetailedId;
    @Column(name = "CreateTime")
    private Date CreateTime;
    @Column(name = "WBSId")
    private String WBSId;
    @Column(name = "RourceDetailedIType")
    private int RourceDetailedIType;
    @Column(name = "CreateUserName")
    private String CreateUserName;
    @Column(name = "CoverFileId")
    private String CoverFileId;
    @Column(name = "FileType")
    private int FileType;
    @Column(name = "SuffixName")
    private String SuffixName;
    @Column(name = "SiteType")
    private int SiteType;
    @Column(name = "EditBy")
    private String EditBy;
    @Column(name = "ISAllVisible")
    private boolean ISAllVisible;
    /**
     * canOp treats only 20 as allowing an operation, and only when the entry has children.
     */
    @Column(name = "PermissionType")
    private int PermissionType;
    @Column(name = "ProjectId")
    private String ProjectId;

    public int getBelongingType() {
        return BelongingType;
    }

    public void setBelongingType(int belongingType) {
        BelongingType = belongingType;
    }

    public String getCoverFileId() {
        return null == CoverFileId ? "" : CoverFileId;
    }

    public void setCoverFileId(String coverFileId) {
        CoverFileId = coverFileId;
    }

    /**
     * Returns the stored Date or null; unlike the String getters there is no default.
     */
    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public String getCreateUserName() {
        return null == CreateUserName ? "" : CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    public String getDescribe() {
        return null == Describe ? "" : Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getEditBy() {
        return null == EditBy ? "" : EditBy;
    }

    public void setEditBy(String editBy) {
        EditBy = editBy;
    }

    public Date getEditTime() {
        return EditTime;
    }

    public void setEditTime(Date editTime) {
        EditTime = editTime;
    }

    public String getFileId() {
        return null == FileId ? "" : FileId;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public int getFilesCount() {
        return FilesCount;
    }

    public void setFilesCount(int filesCount) {
        FilesCount = filesCount;
    }

    public boolean isHasChildren() {
        return HasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        HasChildren = hasChildren;
    }

    /**
     * The getter keeps the field's name with no is or get prefix, so it does not pair with
     * setISAllVisible under the usual bean naming rules.
     */
    public boolean ISAllVisible() {
        return ISAllVisible;
    }

    public void setISAllVisible(boolean ISAllVisible) {
        this.ISAllVisible = ISAllVisible;
    }

    public String getId() {
        return null == Id ? "" : Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getIdentityId() {
        return null == IdentityId ? "" : IdentityId;
    }

    public void setIdentityId(String identityId) {
        IdentityId = identityId;
    }

    public String getName() {
        return null == Name ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getParentId() {
        return null == ParentId ? "" : ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParents() {
        return null == Parents ? "" : Parents;
    }

    public void setParents(String parents) {
        Parents = parents;
    }

    /**
     * Raw value, 0 when unset, which canOp treats as not allowing an operation.
     */
    public int getPermissionType() {
        return PermissionType;
    }

    public void setPermissionType(int permissionType) {
        PermissionType = permissionType;
    }

    public int getPictuerCount() {
        return PictuerCount;
    }

    public void setPictuerCount(int pictuerCount) {
        PictuerCount = pictuerCount;
    }

    public String getProjectId() {
        return null == ProjectId ? "" : ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getRemarks() {
        return null == Remarks ? "" : Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public int getRourceDetailedIType() {
        return RourceDetailedIType;
    }

    public void setRourceDetailedIType(int rourceDetailedIType) {
        RourceDetailedIType = rourceDetailedIType;
    }

    public String getRourceDetailedId() {
        return null == RourceDetailedId ? "" : RourceDetailedId;
    }

    public void setRourceDetailedId(String rourceDetailedId) {
        RourceDetailedId = rourceDetailedId;
    }

    public String getRourceId() {
        return null == RourceId ? "" : RourceId;
    }

    public void setRourceId(String rourceId) {
        RourceId = rourceId;
    }

    /**
     * 0 when unset, which makes isRourceType1 false and canOp false for an entry without children.
     */
    public int getRourceType() {
        return RourceType;
    }

    public void setRourceType(int rourceType) {
        RourceType = rourceType;
    }

    public String getSProjectId() {
        return null == SProjectId ? "" : SProjectId;
    }

    public void setSProjectId(String SProjectId) {
        this.SProjectId = SProjectId;
    }

    public int getSiteType() {
        return SiteType;
    }

    public void setSiteType(int siteType) {
        SiteType = siteType;
    }

    public String getSize() {
        return null == Size ? "" : Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getSuffixName() {
        return null == SuffixName ? "" : SuffixName;
    }

    public void setSuffixName(String suffixName) {
        SuffixName = suffixName;
    }

    /**
     * Type is an int here, while FileDetailBean stores its Type as a String.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getWBSId() {
        return null == WBSId ? "" : WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }
}
