/*
 * Holds one tracked record as flat values: id, kind, code, name, track, process, validate and
 * rectify dates, status, a validation remark, and both user names and real names for the tracking,
 * processing and validating persons. Compared with QsTrackDeatilModel it has no person ids, no Ver
 * and no lists. Each of its 19 fields has one plain getter and setter with no checks or copying.
 */
package com.lordetor.builder.model.qstrack;

import java.util.Date;

public class QsTrackListNewModel {
    private String Id;
    private int Kind;
    private String Code;
    private String Name;
    private Date TrackDate;
    private Date ProcessDate;
    private Date ValidateDate;
    private String QpositionName;
    /**
     * Defaults to 0 and accepts any int.
     */
    private int Status;
    /**
     * Free text stored as given; it is not present in QsTrackDeatilModel.
     */
    private String ValidateRemark;
    private String TrackUserRealName;
    private String ProcessRealName;
    private String ValidateUserRealName;
    /**
     * The user name and the matching real name are separate fields, and nothing keeps them in
     * step. The same holds for the process and validate pairs.
     */
    private String TrackUserName;
    private String ProcessUserName;
    private String ValidateUserName;
    /**
     * The date and RectifyDateType are set independently; this class never derives one from the
     * other.
     */
    private Date RectifyDate;
    /**
     * Any int is accepted, and an unset value reads as 0.
     */
    private int RectifyDateType;
    private int QuestionType;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getKind() {
        return Kind;
    }

    public void setKind(int kind) {
        Kind = kind;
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

    public Date getTrackDate() {
        return TrackDate;
    }

    public void setTrackDate(Date trackDate) {
        TrackDate = trackDate;
    }

    public Date getProcessDate() {
        return ProcessDate;
    }

    public void setProcessDate(Date processDate) {
        ProcessDate = processDate;
    }

    public Date getValidateDate() {
        return ValidateDate;
    }

    public void setValidateDate(Date validateDate) {
        ValidateDate = validateDate;
    }

    public String getQpositionName() {
        return QpositionName;
    }

    public void setQpositionName(String qpositionName) {
        QpositionName = qpositionName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getValidateRemark() {
        return ValidateRemark;
    }

    public void setValidateRemark(String validateRemark) {
        ValidateRemark = validateRemark;
    }

    public String getTrackUserRealName() {
        return TrackUserRealName;
    }

    public void setTrackUserRealName(String trackUserRealName) {
        TrackUserRealName = trackUserRealName;
    }

    public String getProcessRealName() {
        return ProcessRealName;
    }

    public void setProcessRealName(String processRealName) {
        ProcessRealName = processRealName;
    }

    public String getValidateUserRealName() {
        return ValidateUserRealName;
    }

    public void setValidateUserRealName(String validateUserRealName) {
        ValidateUserRealName = validateUserRealName;
    }

    public String getTrackUserName() {
        return TrackUserName;
    }

    public void setTrackUserName(String trackUserName) {
        TrackUserName = trackUserName;
    }

    public String getProcessUserName() {
        return ProcessUserName;
    }

    public void setProcessUserName(String processUserName) {
        ProcessUserName = processUserName;
    }

    public String getValidateUserName() {
        return ValidateUserName;
    }

    public void setValidateUserName(String validateUserName) {
        ValidateUserName = validateUserName;
    }

    public Date getRectifyDate() {
        return RectifyDate;
    }

    /**
     * Keeps the passed Date reference, so later changes to that Date show through getRectifyDate.
     */
    public void setRectifyDate(Date rectifyDate) {
        RectifyDate = rectifyDate;
    }

    public int getRectifyDateType() {
        return RectifyDateType;
    }

    public void setRectifyDateType(int rectifyDateType) {
        RectifyDateType = rectifyDateType;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    /**
     * Stores the int unchanged, with no display text kept alongside it.
     */
    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }
}
