/*
 * Holds the detail of one work procedure in a quality list unit project: its identity, position
 * and procedure references, an on-site tracking record, a validation record, their photo lists,
 * and which of the two records may be edited. Every member is a plain field with a getter and
 * setter that store and return the value as given. There are no checks, defaults or derived
 * values, so a field that is never set stays null or zero. Nothing ties related fields together;
 * for example, the photo id string and the photo list are set independently.
 */
package com.lordetor.builder.model;

import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;

import java.util.Date;
import java.util.List;

/**
 * @package:com.lordetor.builder.model
 * @Descprition:质量各系统列表单位工程（具体工序的详细情况）
 */
public class QtDetailModel {

    /**
     * Id identifies this record, and Code and Name are separate display fields; none of them is
     * validated or generated here.
     */
    private String Id;
    private String Code;
    private String Name;
    private String QpositionName;
    private String QpositionId;
    private String WprocedureId;
    private String WprocedureName;
    private String TrackPersonId;
    private Date TrackDate;
    private String TrackRemark;
    /**
     * Photo ids for the tracking record are held as one string. Setting this does not fill or
     * change TrackPhotoList, so callers must keep the two in step themselves.
     */
    private String TrackPhotoIds;
    /**
     * The completion percentage is kept as a String, so no numeric range is enforced and callers
     * must parse it before doing any arithmetic.
     */
    private String PercentageCompleted;
    /**
     * The completion flag and the status are stored as int. Both default to 0 when never set, so a
     * 0 cannot be told apart from a missing value.
     */
    private int IsCompleted;
    private int Status;
    private String Remark;
    /**
     * These are the validation counterparts of the tracking fields above; as with TrackPhotoIds,
     * this id string is independent of ValidatePhotoList.
     */
    private String ValidatePhotoIds;
    private String ValidateRemark;
    private String ValidatePersonId;
    private Date ValidateDate;
    /**
     * Display names of the tracking and validating users are stored next to their person ids and
     * are not looked up from them.
     */
    private String TrackUserRealName;
    private String ValidateUserRealName;

    /**
     * 缺验评记录的现场跟踪照片列表
     */
    private List<QsTrackListImageModel> TrackPhotoList;
    /**
     * 缺验评记录的验评批复照片列表
     */
    private List<QsTrackListImageModel> ValidatePhotoList;
    /**
     * 可编辑字段，1:现场跟踪记录 2：验评批复记录
     */
    private List<Integer> EditableList;
    /**
     * Nested list of tracking detail entries; like the other lists, it is null until set.
     */
    private List<QsTrackDetailTrackModel> qsTrackDeatilelModels;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getQpositionName() {
        return QpositionName;
    }

    public void setQpositionName(String qpositionName) {
        QpositionName = qpositionName;
    }

    public String getQpositionId() {
        return QpositionId;
    }

    public void setQpositionId(String qpositionId) {
        QpositionId = qpositionId;
    }

    public String getWprocedureId() {
        return WprocedureId;
    }

    public void setWprocedureId(String wprocedureId) {
        WprocedureId = wprocedureId;
    }

    public String getWprocedureName() {
        return WprocedureName;
    }

    public void setWprocedureName(String wprocedureName) {
        WprocedureName = wprocedureName;
    }

    public String getTrackPersonId() {
        return TrackPersonId;
    }

    public void setTrackPersonId(String trackPersonId) {
        TrackPersonId = trackPersonId;
    }

    /**
     * Returns the stored Date object itself, so changing it through this reference also changes
     * this model.
     */
    public Date getTrackDate() {
        return TrackDate;
    }

    public void setTrackDate(Date trackDate) {
        TrackDate = trackDate;
    }

    public String getTrackRemark() {
        return TrackRemark;
    }

    public void setTrackRemark(String trackRemark) {
        TrackRemark = trackRemark;
    }

    public String getTrackPhotoIds() {
        return TrackPhotoIds;
    }

    public void setTrackPhotoIds(String trackPhotoIds) {
        TrackPhotoIds = trackPhotoIds;
    }

    public String getPercentageCompleted() {
        return PercentageCompleted;
    }

    public void setPercentageCompleted(String percentageCompleted) {
        PercentageCompleted = percentageCompleted;
    }

    public int getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        IsCompleted = isCompleted;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getValidatePhotoIds() {
        return ValidatePhotoIds;
    }

    public void setValidatePhotoIds(String validatePhotoIds) {
        ValidatePhotoIds = validatePhotoIds;
    }

    public String getValidateRemark() {
        return ValidateRemark;
    }

    public void setValidateRemark(String validateRemark) {
        ValidateRemark = validateRemark;
    }

    public String getValidatePersonId() {
        return ValidatePersonId;
    }

    public void setValidatePersonId(String validatePersonId) {
        ValidatePersonId = validatePersonId;
    }

    public Date getValidateDate() {
        return ValidateDate;
    }

    public void setValidateDate(Date validateDate) {
        ValidateDate = validateDate;
    }

    /**
     * Returns the stored list directly. It is null if never set, and edits made to it alter this
     * model's list.
     */
    public List<QsTrackListImageModel> getTrackPhotoList() {
        return TrackPhotoList;
    }

    public void setTrackPhotoList(List<QsTrackListImageModel> trackPhotoList) {
        TrackPhotoList = trackPhotoList;
    }

    public List<QsTrackListImageModel> getValidatePhotoList() {
        return ValidatePhotoList;
    }

    public void setValidatePhotoList(List<QsTrackListImageModel> validatePhotoList) {
        ValidatePhotoList = validatePhotoList;
    }

    public String getTrackUserRealName() {
        return TrackUserRealName;
    }

    public void setTrackUserRealName(String trackUserRealName) {
        TrackUserRealName = trackUserRealName;
    }

    public String getValidateUserRealName() {
        return ValidateUserRealName;
    }

    public void setValidateUserRealName(String validateUserRealName) {
        ValidateUserRealName = validateUserRealName;
    }

    /**
     * Each entry is meant to be a code from the field comment (1 or 2), but the setter accepts any
     * integers. The getter returns null if no list was set.
     */
    public List<Integer> getEditableList() {
        return EditableList;
    }

    public void setEditableList(List<Integer> editableList) {
        EditableList = editableList;
    }

    public List<QsTrackDetailTrackModel> getQsTrackDeatilelModels() {
        return qsTrackDeatilelModels;
    }

    public void setQsTrackDeatilelModels(List<QsTrackDetailTrackModel> qsTrackDeatilelModels) {
        this.qsTrackDeatilelModels = qsTrackDeatilelModels;
    }
}
