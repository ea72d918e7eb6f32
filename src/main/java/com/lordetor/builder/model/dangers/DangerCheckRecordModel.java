/*
 * Holds one check record as a mutable bean that xUtils maps to table TBL_DANGER_CHECK_RECORD, with
 * Id as a primary key the caller must supply. It repeats many column names of the check item
 * model, such as the track fields, WBS, risk, location, file, remarks, creator and IsLocal, but it
 * is a separate class, so the two are filled and changed independently. Each attachment kind
 * appears three ways: an id string, an unstored list of QsAttachModel and a stored Str-prefixed
 * string; only photos also have a count. No method derives or checks any value.
 */
package com.lordetor.builder.model.dangers;

import com.lordetor.builder.model.qtest.QsAttachModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * No inheritance links this class to the check item model, so adding or renaming a column in one
 * does not change the other.
 */
@Table(name = "TBL_DANGER_CHECK_RECORD")
public class DangerCheckRecordModel {
    /**
     * 工程债务Id
     */
    @Column(name = "Id", autoGen = false, isId = true)
    private String Id;

    public String getId() {
        return Id;
    }

    /**
     * Id has autoGen false, so it must be assigned before saving, and two records with the same Id
     * map to one row.
     */
    public void setId(String id) {
        Id = id;
    }

    /**
     * 父Id
     */
    @Column(name = "PId")
    private String PId;

    public String getPId() {
        return PId;
    }

    /**
     * this. is needed because the parameter is named PId like the field; without it the field
     * would keep its old value.
     */
    public void setPId(String PId) {
        this.PId = PId;
    }

    /**
     * 排查部门
     */
    @Column(name = "Org")
    private String Org;

    public String getOrg() {
        return Org;
    }

    public void setOrg(String org) {
        Org = org;
    }


    /**
     * 状态
     * 0 => 已完成
     * 1 => 排查中
     */
    @Column(name = "Status")
    private int Status;

    public int getStatus() {
        return Status;
    }

    /**
     * Any int is stored. The value 0, documented as finished, is also what an unset int field
     * starts with, so a record never given a status reads as finished rather than in progress.
     */
    public void setStatus(int status) {
        Status = status;
    }

    /**
     * 排查人员ID
     */
    @Column(name = "TrackPersonId")
    private String TrackPersonId;

    public String getTrackPersonId() {
        return TrackPersonId;
    }

    public void setTrackPersonId(String trackPersonId) {
        TrackPersonId = trackPersonId;
    }

    /**
     * 排查人员账户ID
     */
    @Column(name = "TrackSysUserId")
    private String TrackSysUserId;

    public String getTrackSysUserId() {
        return TrackSysUserId;
    }

    public void setTrackSysUserId(String trackSysUserId) {
        TrackSysUserId = trackSysUserId;
    }

    /**
     * 排查人员电话#姓名#所在部门
     */
    @Column(name = "TrackPersonPhone")
    private String TrackPersonPhone;

    public String getTrackPersonPhone() {
        return TrackPersonPhone;
    }

    /**
     * As in the check item, the track phone is documented as a #-joined string, and this class
     * neither builds nor splits it.
     */
    public void setTrackPersonPhone(String trackPersonPhone) {
        TrackPersonPhone = trackPersonPhone;
    }

    /**
     * 排查时间
     */
    @Column(name = "TrackDate")
    private Date TrackDate;

    public Date getTrackDate() {
        return TrackDate;
    }

    /**
     * The Date is kept by reference, not copied, so later changes to that object show through
     * getTrackDate.
     */
    public void setTrackDate(Date trackDate) {
        TrackDate = trackDate;
    }

    /**
     * 排查人员名称
     */
    @Column(name = "TrackUserRealName")
    private String TrackUserRealName;

    public String getTrackUserRealName() {
        return TrackUserRealName;
    }

    public void setTrackUserRealName(String trackUserRealName) {
        TrackUserRealName = trackUserRealName;
    }

    /**
     * 排查责任
     */
    @Column(name = "TrackerDuty")
    private String TrackerDuty;

    public String getTrackerDuty() {
        return TrackerDuty;
    }

    public void setTrackerDuty(String trackerDuty) {
        TrackerDuty = trackerDuty;
    }

    /**
     * 单位工程名称
     */
    @Column(name = "WBSName")
    private String WBSName;

    public String getWBSName() {
        return WBSName;
    }

    /**
     * this. keeps the assignment on the field, because the parameter has the same name; setWBSId
     * below relies on the same rule.
     */
    public void setWBSName(String WBSName) {
        this.WBSName = WBSName;
    }

    /**
     * 单位工程ID
     */
    @Column(name = "WBSId")
    private String WBSId;

    public String getWBSId() {
        return WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }

    /**
     * 风险任务ID
     */
    @Column(name = "RiskTaskID")
    private String RiskTaskID;

    public String getRiskTaskID() {
        return RiskTaskID;
    }

    public void setRiskTaskID(String riskTaskID) {
        RiskTaskID = riskTaskID;
    }

    /**
     * 风险任务
     */
    @Column(name = "RiskTaskName")
    private String RiskTaskName;

    public String getRiskTaskName() {
        return RiskTaskName;
    }

    public void setRiskTaskName(String riskTaskName) {
        RiskTaskName = riskTaskName;
    }

    /**
     * 风险工程ID
     */
    @Column(name = "RiskSourceId")
    private String RiskSourceId;

    public String getRiskSourceId() {
        return RiskSourceId;
    }

    public void setRiskSourceId(String riskSourceId) {
        RiskSourceId = riskSourceId;
    }

    /**
     * 风险工程
     */
    @Column(name = "RiskName")
    private String RiskName;

    public String getRiskName() {
        return RiskName;
    }

    public void setRiskName(String riskName) {
        RiskName = riskName;
    }

    /**
     * 1 风险点
     * 2 安全加挤
     */
    @Column(name = "ScreeningType")
    private int ScreeningType;

    public int getScreeningType() {
        return ScreeningType;
    }

    /**
     * An unset value reads 0, which is outside the documented 1 and 2, so branching code needs a
     * case for it.
     */
    public void setScreeningType(int screeningType) {
        ScreeningType = screeningType;
    }

    /**
     * 伤害类型
     */
    @Column(name = "AccidentType")
    private int AccidentType;

    public int getAccidentType() {
        return AccidentType;
    }

    /**
     * AccidentType is an int code with no meanings defined here, and it starts at 0.
     */
    public void setAccidentType(int accidentType) {
        AccidentType = accidentType;
    }

    /**
     * 排查部门类型
     * 0 => 专业
     * 1 => 作业
     */
    @Column(name = "TrackOrgType")
    private int TrackOrgType;

    public int getTrackOrgType() {
        return TrackOrgType;
    }

    /**
     * Here an unset value reads 0, which is a documented type, so unset and explicit 0 look the
     * same.
     */
    public void setTrackOrgType(int trackOrgType) {
        TrackOrgType = trackOrgType;
    }

    /**
     * 位置
     */
    @Column(name = "Position")
    private String Position;

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    /**
     * 部门ID
     */
    @Column(name = "OrgId")
    private String OrgId;

    public String getOrgId() {
        return OrgId;
    }

    public void setOrgId(String orgId) {
        OrgId = orgId;
    }

    /**
     * 地址
     */
    @Column(name = "Address")
    private String Address;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * 附件
     */
    @Column(name = "FileId")
    private String FileId;

    public String getFileId() {
        return FileId;
    }

    /**
     * FileId and FileUrl are independent columns; changing one leaves the other as it was.
     */
    public void setFileId(String fileId) {
        FileId = fileId;
    }

    /**
     * 附件Url
     */
    @Column(name = "FileUrl")
    private String FileUrl;

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    /**
     * 备注
     */
    @Column(name = "Reamarks")
    private String Reamarks;

    public String getReamarks() {
        return Reamarks;
    }

    public void setReamarks(String reamarks) {
        Reamarks = reamarks;
    }

    /**
     * 照片id列表
     */
    @Column(name = "PhotoIds")
    private String PhotoIds;

    public String getPhotoIds() {
        return PhotoIds;
    }

    /**
     * PhotoIds, VideoIds and VoiceIds are single strings, and how several ids are joined is not
     * defined in this class. They are set apart from the lists and Str strings of the same kind.
     */
    public void setPhotoIds(String photoIds) {
        PhotoIds = photoIds;
    }

    /**
     * 视频id列表
     */
    @Column(name = "VideoIds")
    private String VideoIds;

    public String getVideoIds() {
        return VideoIds;
    }

    public void setVideoIds(String videoIds) {
        VideoIds = videoIds;
    }

    /**
     * 语音id列表
     */
    @Column(name = "VoiceIds")
    private String VoiceIds;

    public String getVoiceIds() {
        return VoiceIds;
    }

    public void setVoiceIds(String voiceIds) {
        VoiceIds = voiceIds;
    }

    /**
     * 照片数量
     */
    @Column(name = "PhotoCount")
    private int PhotoCount;

    public int getPhotoCount() {
        return PhotoCount;
    }

    /**
     * PhotoCount is a separate int, not derived from PhotoIds or PhotoList, so it keeps 0 or its
     * last set value until the caller updates it. Video and voice have no count field.
     */
    public void setPhotoCount(int photoCount) {
        PhotoCount = photoCount;
    }

    /**
     * 照片列表序列化
     */
    @Column(name = "StrPhotoList")
    private String StrPhotoList;

    /**
     * StrPhotoList is the stored form of the photo list; it is returned raw and never parsed here.
     */
    public String getStrPhotoList() {
        return StrPhotoList;
    }

    public void setStrPhotoList(String strPhotoList) {
        StrPhotoList = strPhotoList;
    }

    /**
     * 照片列表
     */
    private List<QsAttachModel> PhotoList;

    public List<QsAttachModel> getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(List<QsAttachModel> photoList) {
        PhotoList = photoList;
    }

    /**
     * 视频列表序列化
     */
    @Column(name = "StrVideoList")
    private String StrVideoList;

    public String getStrVideoList() {
        return StrVideoList;
    }

    public void setStrVideoList(String strVideoList) {
        StrVideoList = strVideoList;
    }

    /**
     * 视频列表
     */
    private List<QsAttachModel> VideoList;

    /**
     * The same rule as for PhotoList applies: only StrVideoList reaches the table.
     */
    public List<QsAttachModel> getVideoList() {
        return VideoList;
    }

    public void setVideoList(List<QsAttachModel> videoList) {
        VideoList = videoList;
    }

    /**
     * 语音列表序列化
     */
    @Column(name = "StrVoiceList")
    private String StrVoiceList;

    public String getStrVoiceList() {
        return StrVoiceList;
    }

    public void setStrVoiceList(String strVoiceList) {
        StrVoiceList = strVoiceList;
    }

    /**
     * 语音列表
     */
    private List<QsAttachModel> VoiceList;

    /**
     * The same rule applies again: only StrVoiceList is stored, and this list is kept by
     * reference.
     */
    public List<QsAttachModel> getVoiceList() {
        return VoiceList;
    }

    public void setVoiceList(List<QsAttachModel> voiceList) {
        VoiceList = voiceList;
    }

    /**
     * 用户账号
     */
    @Column(name = "CreateUser")
    private String CreateUser;

    public String getCreateUser() {
        return CreateUser;
    }

    /**
     * CreateUser and CreateBy are separate columns, and neither is filled automatically.
     */
    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    /**
     * 创建人
     */
    @Column(name = "CreateBy")
    private String CreateBy;

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    @Column(name = "IsLocal")
    private boolean IsLocal;

    /**
     * An unset value reads false. The accessors drop the Is prefix, so bean tools see a property
     * named local while the column stays IsLocal.
     */
    public boolean isLocal() {
        return IsLocal;
    }

    public void setLocal(boolean local) {
        IsLocal = local;
    }
}
