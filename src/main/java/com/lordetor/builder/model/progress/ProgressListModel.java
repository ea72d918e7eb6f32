/*
 * Maps one progress report onto the xUtils table TBL_MODULE_PROGRESS_DATA, storing its name,
 * report time, reporter and status, plus string columns named after the data and media lists. Only
 * fields carrying @Column are persisted. The in-memory lists Data, PhotoList, VideoList and
 * VoiceList, the isCreate flag and the three id strings exist only on the object. Each list and
 * its string column are separate fields with separate setters, so callers must fill DataStr,
 * PhotoListStr and the rest themselves before saving, and rebuild the lists after loading.
 */
package com.lordetor.builder.model.progress;

import com.lordetor.builder.model.qtest.QsAttachModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_PROGRESS_DATA")
public class ProgressListModel {
    /**
     * P_ID is the primary key with autoGen false, so the database assigns no value and Id must be
     * set before the row is saved; a second row with the same Id collides with the first on that
     * key.
     */
    @Column(name = "P_ID", isId = true, autoGen = false)
    private String Id;

    @Column(name = "Name")
    private String Name;

    @Column(name = "ReportTime")
    private Date ReportTime;

    @Column(name = "ReportUser")
    private String ReportUser;

    @Column(name = "Status")
    private String Status;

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

    public Date getReportTime() {
        return ReportTime;
    }

    public void setReportTime(Date reportTime) {
        ReportTime = reportTime;
    }

    public String getReportUser() {
        return ReportUser;
    }

    public void setReportUser(String reportUser) {
        ReportUser = reportUser;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public List<ProgressDetailModel> getData() {
        return Data;
    }

    /**
     * Setting Data leaves DataStr untouched; for example, after setData with three entries,
     * DataStr still holds its old value, or null, until setDataStr is called.
     */
    public void setData(List<ProgressDetailModel> data) {
        Data = data;
    }

    public String getDataStr() {
        return DataStr;
    }

    public void setDataStr(String dataStr) {
        DataStr = dataStr;
    }

    @Column(name = "DataStr")
    private String DataStr;

    @Column(name = "VoiceListStr")
    private String VoiceListStr;

    @Column(name = "VideoListStr")
    private String VideoListStr;
    @Column(name = "PhotoListStr")
    private String PhotoListStr;
    private List<ProgressDetailModel> Data;

    /**
     * isCreate has no column, so an object loaded from the table always has it false until it is
     * set again.
     */
    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    //非数据库 是否是现场添加(上传时)
    private boolean isCreate;

    public List<QsAttachModel> getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(List<QsAttachModel> photoList) {
        PhotoList = photoList;
    }

    public List<QsAttachModel> getVideoList() {
        return VideoList;
    }

    public void setVideoList(List<QsAttachModel> videoList) {
        VideoList = videoList;
    }

    public List<QsAttachModel> getVoiceList() {
        return VoiceList;
    }

    public void setVoiceList(List<QsAttachModel> voiceList) {
        VoiceList = voiceList;
    }

    private List<QsAttachModel> PhotoList;

    private List<QsAttachModel> VideoList;

    private List<QsAttachModel> VoiceList;


    public String getPhotoListStr() {
        return PhotoListStr;
    }

    public void setPhotoListStr(String photoListStr) {
        PhotoListStr = photoListStr;
    }

    public String getVideoListStr() {
        return VideoListStr;
    }

    public void setVideoListStr(String videoListStr) {
        VideoListStr = videoListStr;
    }

    public String getVoiceListStr() {
        return VoiceListStr;
    }

    public void setVoiceListStr(String voiceListStr) {
        VoiceListStr = voiceListStr;
    }

    public String getPhotoIds() {
        return PhotoIds;
    }

    public void setPhotoIds(String photoIds) {
        PhotoIds = photoIds;
    }

    public String getVideoIds() {
        return VideoIds;
    }

    public void setVideoIds(String videoIds) {
        VideoIds = videoIds;
    }

    public String getVoiceIds() {
        return VoiceIds;
    }

    public void setVoiceIds(String voiceIds) {
        VoiceIds = voiceIds;
    }

    private String PhotoIds, VideoIds, VoiceIds;
}
