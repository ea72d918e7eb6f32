/*
 * Carries one tracked record: ids and codes, three person-and-date pairs for tracking, processing
 * and validating, a location, status, version and real names. It also holds a list of nested
 * QsTrackDetailTrackModel entries and a list of Integer values. Every field has one getter and one
 * setter that neither check nor copy anything, so the Dates and both lists stay shared with the
 * caller that set them. A new instance has null in each reference field and 0 in each int field,
 * including Status, Ver and IsPublic.
 */
package com.lordetor.builder.model.qstrack;

import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;

import java.util.Date;
import java.util.List;

public class QsTrackDeatilModel {
/**
 * 单据详情
 * Id;单据id
 OrderNo;单据编号
 PId;项目id
 Kind;类型
 Code;单据号
 Name;单据名称
 TrackPersonId;跟踪人员
 TrackedOrg;被跟踪机构
 TrackDate;跟踪时间
 ProcessPersonId;处理人员
 ProcessDate;处理时间
 ValidatePersonId;验证人员
 ValidateDate;验证时间
 Location;地点
 Status;单据状态
 Ver;附件版本号
 TrackUserRealName、ProcessRealName、ValidateUserRealName;用户姓名
 */
    private String Id;
    /**
     * Stored as an int while Code is a String; the two values are kept independently.
     */
    private int OrderNo;
    private String PId;
    private int Kind;
    private String Code;
    private String Name;
    private String TrackPersonId;
    private String TrackedOrg;
    private Date TrackDate;
    private String ProcessPersonId;
    private Date ProcessDate;
    private String ValidatePersonId;
    private Date ValidateDate;
    private String Location;
    private int Status;
    private int Ver;
    /**
     * An int rather than a boolean, so any int value is stored. The accessor getIsPublic gives the
     * bean property "isPublic".
     */
    private int IsPublic;
    /**
     * The code and its display text in QuestionTypeName are set separately, and nothing here keeps
     * them consistent.
     */
    private int QuestionType;
    private String QuestionTypeName;
    private Date RectifyDate;
    private String QpositionName;
    private String QpositionId;
    private String TrackUserRealName;
    private String ProcessRealName;
    private String ValidateUserRealName;
    /**
     * Kept as an unparsed String; this class never reads or interprets its content.
     */
    private String MarkupDataStr;
    /**
     * Null until setQsTrackDeatilelModels is called. The setter keeps the given list, so later
     * additions to that list are visible through the getter.
     */
    private List<QsTrackDetailTrackModel> qsTrackDeatilelModels;
    /**
     * Holds boxed Integer values, so an element can be null, and auto-unboxing such an element to
     * int throws NullPointerException.
     */
    private List<Integer> EditableList;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
    }

    public String getPId() {
        return PId;
    }

    /**
     * The parameter shadows the field, so this. is needed to assign the field. The bean property
     * name stays "PId" because the first two letters are uppercase.
     */
    public void setPId(String PId) {
        this.PId = PId;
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

    public String getTrackPersonId() {
        return TrackPersonId;
    }

    public void setTrackPersonId(String trackPersonId) {
        TrackPersonId = trackPersonId;
    }

    public String getTrackedOrg() {
        return TrackedOrg;
    }

    public void setTrackedOrg(String trackedOrg) {
        TrackedOrg = trackedOrg;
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

    public String getProcessPersonId() {
        return ProcessPersonId;
    }

    public void setProcessPersonId(String processPersonId) {
        ProcessPersonId = processPersonId;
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

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getVer() {
        return Ver;
    }

    public void setVer(int ver) {
        Ver = ver;
    }

    public String getMarkupDataStr() {
        return MarkupDataStr;
    }

    public void setMarkupDataStr(String markupDataStr) {
        MarkupDataStr = markupDataStr;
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

    /**
     * Returns the stored list itself, so a caller that adds to it changes this model's contents.
     */
    public List<QsTrackDetailTrackModel> getQsTrackDeatilelModels() {
        return qsTrackDeatilelModels;
    }

    public void setQsTrackDeatilelModels(List<QsTrackDetailTrackModel> qsTrackDeatilelModels) {
        this.qsTrackDeatilelModels = qsTrackDeatilelModels;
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

    public List<Integer> getEditableList() {
        return EditableList;
    }

    /**
     * Any list is accepted, including null or an empty list; no copy is taken.
     */
    public void setEditableList(List<Integer> editableList) {
        EditableList = editableList;
    }

    public Date getRectifyDate() {
        return RectifyDate;
    }

    /**
     * Stores the caller's Date reference, as the other Date setters in this class do.
     */
    public void setRectifyDate(Date rectifyDate) {
        RectifyDate = rectifyDate;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public String getQuestionTypeName() {
        return QuestionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        QuestionTypeName = questionTypeName;
    }

    public int getIsPublic() {
        return IsPublic;
    }

    /**
     * Accepts any int, with no mapping onto true or false.
     */
    public void setIsPublic(int isPublic) {
        IsPublic = isPublic;
    }
}
