/*
 * Row model for the xUtils table downloadmsg, with one row per download keyed by the String id.
 * The counters begin, size, speed and updateTime are longs, and state and tag are ints, all
 * returned as stored; every String getter substitutes "" for null. createTime has no @Column, so
 * it lives only on the object and in Java serialization.
 */
package com.lordetor.builder.model;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Table name for xUtils lookups; rows written under another name would not be found through this
 * class.
 */
@Table(name = "downloadmsg")
//下载实体类
public class DownLoadBean implements Serializable {
    /**
     * begin, size, speed and updateTime are longs, and this class enforces no unit or range on
     * them.
     */
    @Column(name = "begin")
    private long begin;
    @Column(name = "size")
    private long size;
    @Column(name = "speed")
    private long speed;
    @Column(name = "updateTime")
    private long updateTime;
    @Column(name = "url")
    private String url;
    /**
     * num is an int column with no range check here.
     */
    @Column(name = "num")
    private int num;
    @Column(name = "fileId")
    private String fileId;
    @Column(name = "ProjectId")
    private String ProjectId;		//	项目id	String
    @Column(name = "BelongingType")
    private int BelongingType;		//	所属类型：1：工程实体|园林植保；2：类型(绿化养护)	int
    @Column(name = "file")
    private String file;
    @Column(name = "bucket")
    private String bucket;
    @Column(name = "fileName")
    private String fileName;
    private long createTime;
    /**
     * EditTime is a Date column, and its getter returns null when it is unset.
     */
    @Column(name = "EditTime")
    private Date EditTime;

    public int getSiteType() {
        return SiteType;
    }

    public void setSiteType(int siteType) {
        SiteType = siteType;
    }

    @Column(name = "SiteType")
    private int SiteType;//1 项目2园林3 我的相册4第三方

    /**
     * The primary key is a String, unlike AlbumBean's int sid; getId reports "" while it is null.
     */
    @Column(isId = true, name = "id")
    private String id;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Date getEditTime() {
        return EditTime;
    }

    public void setEditTime(Date editTime) {
        EditTime = editTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * fileId and id are separate columns: id is the primary key and fileId is an ordinary column.
     */
    public String getFileId() {
        return null == fileId ? "" : fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Column(name = "tag")
    private int tag;//1从相册进 2从终端上传进

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getProjectId() {
        return null == ProjectId ? "" : ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public int getBelongingType() {
        return BelongingType;
    }

    public void setBelongingType(int belongingType) {
        BelongingType = belongingType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This type column backs getType and setType; it is declared after them and defaults to 0.
     */
    @Column(name = "type")
    private int type;

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile() {
        return null == file ? "" : file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getBucket() {
        return null == bucket ? "" : bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public String getFileName() {
        return null == fileName ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return null == id ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 for a freshly built object, which is the first code in the list in the state
     * field's comment.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    //0 待命 1 等待中 2下载中 3下载完成 4下载暂停 5下载出错

    @Column(name = "state")
    private int state;


}
