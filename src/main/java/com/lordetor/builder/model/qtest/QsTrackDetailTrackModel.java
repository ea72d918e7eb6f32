/*
 * Holds one serializable entry for a tracked item: the owning detail and track IDs, ID strings and
 * resolved lists for photos, videos and voice clips, a remark, creator and creation time, two
 * integer codes, and nested ProcessList and ValidateList entries of the same class, so entries
 * form a tree. Every member is a plain accessor, and none derives a value from another. For Java
 * serialization to succeed, the List implementations and every nested object placed in them must
 * also be serializable.
 */
package com.lordetor.builder.model.qtest;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings(value={"all"})
public class QsTrackDetailTrackModel implements Serializable {


    /**
     * QsTrackDeatileID (string)
     */
    private String QsTrackDeatileID;
    /**
     * TrackID (string)
     */
    private String TrackID;
    /**
     * PhotoIds (string)
     */
    private String PhotoIds;
    /**
     * VideoIds (string)
     */
    private String VideoIds;
    /**
     * VoiceIds (string)
     */
    private String VoiceIds;
    /**
     * Remark (string)
     */
    private String Remark;
    /**
     * PhotoCount (int)
     */
    private int PhotoCount;
    /**
     * PhotoList (Collection`1)
     */
    private List<QsAttachModel> PhotoList;
    /**
     * VideoList (Collection`1)
     */
    private List<QsAttachModel> VideoList;
    /**
     * VoiceList (Collection`1)
     */
    private List<QsAttachModel> VoiceList;
    /**
     * Type (int)
     */
    private int Type;
    /**
     * ProcessList (Collection`1)
     */
    private List<QsTrackDetailTrackModel> ProcessList;
    /**
     * ValidateList (Collection`1)
     */
    private List<QsTrackDetailTrackModel> ValidateList;
    /**
     * CreateTime (DateTime)
     */
    private String CreateTime;
    /**
     * CreateBy (string)
     */
    private String CreateBy;
    /**
     * HDID (string)
     */
    private String HDID;
    // status is a separate field from Type; both default to 0, and nothing here derives one from
    // the other.
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getQsTrackDeatileID() {
        return QsTrackDeatileID;
    }

    public void setQsTrackDeatileID(String QsTrackDeatileID) {
        this.QsTrackDeatileID = QsTrackDeatileID;
    }

    public String getTrackID() {
        return TrackID;
    }

    public void setTrackID(String TrackID) {
        this.TrackID = TrackID;
    }

    public String getPhotoIds() {
        return PhotoIds;
    }

    // PhotoIds is kept as one string and is not split or matched against PhotoList here, so the
    // two can disagree.
    public void setPhotoIds(String PhotoIds) {
        this.PhotoIds = PhotoIds;
    }

    public String getVideoIds() {
        return VideoIds;
    }

    public void setVideoIds(String VideoIds) {
        this.VideoIds = VideoIds;
    }

    public String getVoiceIds() {
        return VoiceIds;
    }

    public void setVoiceIds(String VoiceIds) {
        this.VoiceIds = VoiceIds;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getPhotoCount() {
        return PhotoCount;
    }

    // PhotoCount is not recomputed from PhotoList; e.g. a list of three photos with a stored count
    // of 0 reads back 0.
    public void setPhotoCount(int PhotoCount) {
        this.PhotoCount = PhotoCount;
    }

    public List<QsAttachModel> getPhotoList() {
        return PhotoList;
    }

    // Stores and returns the caller's list reference, so changes made to that list show up in this
    // entry.
    public void setPhotoList(List<QsAttachModel> PhotoList) {
        this.PhotoList = PhotoList;
    }

    public List<QsAttachModel> getVideoList() {
        return VideoList;
    }

    public void setVideoList(List<QsAttachModel> VideoList) {
        this.VideoList = VideoList;
    }

    public List<QsAttachModel> getVoiceList() {
        return VoiceList;
    }

    public void setVoiceList(List<QsAttachModel> VoiceList) {
        this.VoiceList = VoiceList;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public List<QsTrackDetailTrackModel> getProcessList() {
        return ProcessList;
    }

    // Nested entries can hold further entries in their own lists, so code that walks the tree must
    // decide how deep to go.
    public void setProcessList(List<QsTrackDetailTrackModel> ProcessList) {
        this.ProcessList = ProcessList;
    }

    public List<QsTrackDetailTrackModel> getValidateList() {
        return ValidateList;
    }

    public void setValidateList(List<QsTrackDetailTrackModel> ValidateList) {
        this.ValidateList = ValidateList;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    // CreateTime is text, not a date; no parsing happens here, so its format is whatever the
    // setter received.
    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String CreateBy) {
        this.CreateBy = CreateBy;
    }

    public String getHDID() {
        return HDID;
    }

    public void setHDID(String HDID) {
        this.HDID = HDID;
    }
}
