/*
 * Holds one check item as a mutable bean that xUtils maps to table TBL_DANGER_CHECK. Each @Column
 * field is one column, named exactly as in its annotation, and Id is the primary key. The item
 * carries the people, dates and duties of each stage (track, process, validate, notice) side by
 * side, plus a Status code, risk and location data, attachments and free-text measures. Two list
 * fields are not columns; each has a Str-prefixed string column beside it, which the caller must
 * fill and read back. No method validates or derives anything, so every rule below rests with the
 * code that fills the model.
 */
package com.lordetor.builder.model.dangers;

import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 检查工程债务模型
 */
@Table(name = "TBL_DANGER_CHECK")
public class DangerCheckModel {

    /**
     * 工程债务Id
     */
    @Column(name = "Id",autoGen = false,isId = true)
    private String Id;
    /**
     * Id is the primary key with autoGen false, so the table never supplies it. A value must be
     * set here before the model is saved, and two models with the same Id map to the same row.
     */
    public void setId(String id) {
        Id = id;
    }
    public String getId() {
        return Id;
    }

    /**
     * 父Id
     */
    @Column(name = "PId")
    private String PId;
    /**
     * PId is stored as given; nothing here checks that it names an existing item or that it
     * differs from Id.
     */
    public void setPId(String pId) {
        PId = pId;
    }
    public String getPId() {
        return PId;
    }

    /**
     * 编号
     */
    @Column(name = "Code")
    private String Code;
    public void setCode(String code) {
        Code = code;
    }
    public String getCode() {
        return Code;
    }

    /**
     * 排查工程名称
     */
    @Column(name = "Name")
    private String Name;
    public void setName(String name) {
        Name = name;
    }
    public String getName() {
        return Name;
    }

    /**
     * 排查部门
     */
    @Column(name = "Org")
    private String Org;
    /**
     * Org holds the department as text, while OrgId further down holds an id. The two are set
     * separately, and nothing keeps them matching.
     */
    public void setOrg(String org) {
        Org = org;
    }
    public String getOrg() {
        return Org;
    }

    /**
     * 当前状态
     * 0'=>'已复核待排查','1'=>'已排查待处理','2'=>'已处理待验证','3'=>'已验证待复核','4'=>'已完成','5'=>'整改通知',
     */
    @Column(name = "Status")
    private int Status;
    /**
     * Any int is accepted and stored without a range check. An int field starts at 0, so a model
     * created with new and never given a status reads as the first documented state until this is
     * called.
     */
    public void setStatus(int status) {
        Status = status;
    }
    public int getStatus() {
        return Status;
    }

    /**
     * 排查人员ID
     */
    @Column(name = "TrackPersonId")
    private String TrackPersonId;
    /**
     * The track stage is spread over separate fields: person id, account id, phone string, date,
     * real name and duty. Each setter touches only its own field, so filling a stage means calling
     * each of them.
     */
    public void setTrackPersonId(String trackPersonId) {
        TrackPersonId = trackPersonId;
    }
    public String getTrackPersonId() {
        return TrackPersonId;
    }

    /**
     * 排查人员账户ID
     */
    @Column(name = "TrackSysUserId")
    private String TrackSysUserId;
    public void setTrackSysUserId(String trackSysUserId) {
        TrackSysUserId = trackSysUserId;
    }
    public String getTrackSysUserId() {
        return TrackSysUserId;
    }

    /**
     * 排查人员电话#姓名#所在部门
     */
    @Column(name = "TrackPersonPhone")
    private String TrackPersonPhone;
    /**
     * This class neither builds nor splits the #-joined value. Code that needs the name or
     * department on its own must split the string itself.
     */
    public void setTrackPersonPhone(String trackPersonPhone) {
        TrackPersonPhone = trackPersonPhone;
    }
    public String getTrackPersonPhone() {
        return TrackPersonPhone;
    }

    /**
     * 排查时间
     */
    @Column(name = "TrackDate")
    private Date TrackDate;
    /**
     * The Date reference is kept as passed, not copied, so changing that Date object afterwards
     * also changes TrackDate. The same holds for every Date setter in this class.
     */
    public void setTrackDate(Date trackDate) {
        TrackDate = trackDate;
    }
    public Date getTrackDate() {
        return TrackDate;
    }

    /**
     * 排查人员名称
     */
    @Column(name = "TrackUserRealName")
    private String TrackUserRealName;
    public void setTrackUserRealName(String trackUserRealName) {
        TrackUserRealName = trackUserRealName;
    }
    public String getTrackUserRealName() {
        return TrackUserRealName;
    }

    /**
     * 处理人员账户ID
     */
    @Column(name = "ProcessSysUserId")
    private String ProcessSysUserId;
    /**
     * The process fields are filled independently of the track fields, and Status is not tied to
     * any of them. A status past the processing stage can therefore sit beside null process fields
     * unless the caller prevents it.
     */
    public void setProcessSysUserId(String processSysUserId) {
        ProcessSysUserId = processSysUserId;
    }
    public String getProcessSysUserId() {
        return ProcessSysUserId;
    }

    /**
     * 处理人员Id
     */
    @Column(name = "ProcessPersonId")
    private String ProcessPersonId;
    public void setProcessPersonId(String processPersonId) {
        ProcessPersonId = processPersonId;
    }
    public String getProcessPersonId() {
        return ProcessPersonId;
    }

    /**
     * 处理时间
     */
    @Column(name = "ProcessDate")
    private Date ProcessDate;
    public void setProcessDate(Date processDate) {
        ProcessDate = processDate;
    }
    public Date getProcessDate() {
        return ProcessDate;
    }

    /**
     * 处理人员名称
     */
    @Column(name = "ProcessRealName")
    private String ProcessRealName;
    public void setProcessRealName(String processRealName) {
        ProcessRealName = processRealName;
    }
    public String getProcessRealName() {
        return ProcessRealName;
    }

    /**
     * 处理人员电话
     */
    @Column(name = "ProcessPersonPhone")
    private String ProcessPersonPhone;
    public void setProcessPersonPhone(String processPersonPhone) {
        ProcessPersonPhone = processPersonPhone;
    }
    public String getProcessPersonPhone() {
        return ProcessPersonPhone;
    }

    /**
     * 验证人员ID
     */
    @Column(name = "ValidatePersonId")
    private String ValidatePersonId;
    /**
     * The validate stage repeats the same pattern: id, account id, phone, date, name and duty,
     * each set on its own with no check against Status.
     */
    public void setValidatePersonId(String validatePersonId) {
        ValidatePersonId = validatePersonId;
    }
    public String getValidatePersonId() {
        return ValidatePersonId;
    }

    /**
     * 验证人员账户ID
     */
    @Column(name = "ValidateSysUserId")
    private String ValidateSysUserId;
    public void setValidateSysUserId(String validateSysUserId) {
        ValidateSysUserId = validateSysUserId;
    }
    public String getValidateSysUserId() {
        return ValidateSysUserId;
    }

    /**
     * 验证人员电话
     */
    @Column(name = "ValidatePersonPhone")
    private String ValidatePersonPhone;
    public void setValidatePersonPhone(String validatePersonPhone) {
        ValidatePersonPhone = validatePersonPhone;
    }
    public String getValidatePersonPhone() {
        return ValidatePersonPhone;
    }

    /**
     * 验证时间
     */
    @Column(name = "ValidateDate")
    private Date ValidateDate;
    public void setValidateDate(Date validateDate) {
        ValidateDate = validateDate;
    }
    public Date getValidateDate() {
        return ValidateDate;
    }

    /**
     * 验证人员名称
     */
    @Column(name = "ValidateUserRealName")
    private String ValidateUserRealName;
    public void setValidateUserRealName(String validateUserRealName) {
        ValidateUserRealName = validateUserRealName;
    }
    public String getValidateUserRealName() {
        return ValidateUserRealName;
    }

    /**
     * 整改通知人员ID
     */
    @Column(name = "NoticerId")
    private String NoticerId;
    /**
     * In the notice stage, the name field alone is spelled NoticeName, without the r, and its
     * column uses the same spelling. Queries and accessors must use that exact form.
     */
    public void setNoticerId(String noticerId) {
        NoticerId = noticerId;
    }
    public String getNoticerId() {
        return NoticerId;
    }

    /**
     * 整改通知人员账户ID
     */
    @Column(name = "NoticerSysUserId")
    private String NoticerSysUserId;
    public void setNoticerSysUserId(String noticerSysUserId) {
        NoticerSysUserId = noticerSysUserId;
    }
    public String getNoticerSysUserId() {
        return NoticerSysUserId;
    }

    /**
     * 整改通知人员名称
     */
    @Column(name = "NoticeName")
    private String NoticeName;
    public void setNoticeName(String noticeName) {
        NoticeName = noticeName;
    }
    public String getNoticeName() {
        return NoticeName;
    }

    /**
     * 整改通知人员电话
     */
    @Column(name = "NoticerPhone")
    private String NoticerPhone;
    public void setNoticerPhone(String noticerPhone) {
        NoticerPhone = noticerPhone;
    }
    public String getNoticerPhone() {
        return NoticerPhone;
    }

    /**
     * 整改完成日期
     */
    @Column(name = "RectifyDate")
    private Date RectifyDate;
    /**
     * RectifyDate may stay null. Nothing orders it against TrackDate, ProcessDate or ValidateDate.
     */
    public void setRectifyDate(Date rectifyDate) {
        RectifyDate = rectifyDate;
    }
    public Date getRectifyDate() {
        return RectifyDate;
    }

    /**
     * 检查时间
     */
    @Column(name = "CheckDate")
    private Date CheckDate;
    /**
     * CheckDate is a separate column from TrackDate; setting one never updates the other.
     */
    public void setCheckDate(Date checkDate) {
        CheckDate = checkDate;
    }
    public Date getCheckDate() {
        return CheckDate;
    }

    /**
     * 问题类型
     */
    @Column(name = "QuestionType")
    private String QuestionType;
    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }
    public String getQuestionType() {
        return QuestionType;
    }

    /**
     * 单位工程名称
     */
    @Column(name = "WBSName")
    private String WBSName;
    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field. Without it, the parameter would be assigned to itself and WBSName would stay
     * unchanged.
     */
    public void setWBSName(String WBSName) {
        this.WBSName = WBSName;
    }
    public String getWBSName() {
        return WBSName;
    }

    /**
     * 单位工程ID
     */
    @Column(name = "WBSId")
    private String WBSId;
    /**
     * The same this. rule applies here, because the parameter is also named WBSId.
     */
    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }
    public String getWBSId() {
        return WBSId;
    }

    /**
     * 风险任务ID
     */
    @Column(name = "RiskTaskID")
    private String RiskTaskID;
    /**
     * RiskTaskID and RiskTaskName, like RiskSourceId and RiskName below, keep an id and its text
     * side by side. Changing one never updates the other.
     */
    public void setRiskTaskID(String riskTaskID) {
        RiskTaskID = riskTaskID;
    }
    public String getRiskTaskID() {
        return RiskTaskID;
    }

    /**
     * 风险任务
     */
    @Column(name = "RiskTaskName")
    private String RiskTaskName;
    public void setRiskTaskName(String riskTaskName) {
        RiskTaskName = riskTaskName;
    }
    public String getRiskTaskName() {
        return RiskTaskName;
    }

    /**
     * 风险工程ID
     */
    @Column(name = "RiskSourceId")
    private String RiskSourceId;
    public void setRiskSourceId(String riskSourceId) {
        RiskSourceId = riskSourceId;
    }
    public String getRiskSourceId() {
        return RiskSourceId;
    }

    /**
     * 风险工程
     */
    @Column(name = "RiskName")
    private String RiskName;
    public void setRiskName(String riskName) {
        RiskName = riskName;
    }
    public String getRiskName() {
        return RiskName;
    }

    /**
     * 是否有整改要求
     */
    @Column(name = "IsUpdate")
    private boolean IsUpdate;
    /**
     * The accessors drop the Is prefix, so tools that follow JavaBeans naming see a boolean
     * property called update, while the column stays IsUpdate. A model that never calls this reads
     * false.
     */
    public void setUpdate(boolean update) {
        IsUpdate = update;
    }
    public boolean isUpdate() {
        return IsUpdate;
    }

    /**
     * 1 风险点
     * 2 安全加挤
     */
    @Column(name = "ScreeningType")
    private int ScreeningType;
    /**
     * Only 1 and 2 are documented. A model never given a type reads 0, which matches neither, so
     * code that branches on this value needs a case for 0.
     */
    public void setScreeningType(int screeningType) {
        ScreeningType = screeningType;
    }
    public int getScreeningType() {
        return ScreeningType;
    }

    /**
     * 伤害类型
     */
    @Column(name = "AccidentType")
    private int AccidentType;
    /**
     * AccidentType is a bare int code whose meanings are not defined in this class; it reads 0
     * until set.
     */
    public void setAccidentType(int accidentType) {
        AccidentType = accidentType;
    }
    public int getAccidentType() {
        return AccidentType;
    }

    /**
     * 排查部门类型
     * 0 => 专业
     * 1 => 作业
     */
    @Column(name = "TrackOrgType")
    private int TrackOrgType;
    /**
     * Unlike ScreeningType, the starting value 0 here is a documented value. An unset TrackOrgType
     * therefore cannot be told apart from an explicit 0.
     */
    public void setTrackOrgType(int trackOrgType) {
        TrackOrgType = trackOrgType;
    }
    public int getTrackOrgType() {
        return TrackOrgType;
    }

    /**
     * 位置
     */
    @Column(name = "Position")
    private String Position;
    /**
     * Position and Address are two independent strings with no format rule here.
     */
    public void setPosition(String position) {
        Position = position;
    }
    public String getPosition() {
        return Position;
    }

    /**
     * 部门ID
     */
    @Column(name = "OrgId")
    private String OrgId;
    public void setOrgId(String orgId) {
        OrgId = orgId;
    }
    public String getOrgId() {
        return OrgId;
    }

    /**
     * 地址
     */
    @Column(name = "Address")
    private String Address;
    public void setAddress(String address) {
        Address = address;
    }
    public String getAddress() {
        return Address;
    }

    /**
     * 风险跟踪列表
     */
    private List<QsTrackDetailTrackModel> QsTrackDeatilelModels;

    public void setQsTrackDeatilelModels(List<QsTrackDetailTrackModel> qsTrackDeatilelModels) {
        QsTrackDeatilelModels = qsTrackDeatilelModels;
    }
    public List<QsTrackDetailTrackModel> getQsTrackDeatilelModels() {
        return QsTrackDeatilelModels;
    }

    /**
     * 权限按钮列表
     */
    private List<Integer> EditableList;
    /**
     * EditableList is also outside the table, and StrEditableList is its stored form. Its Integer
     * elements may be null, so code that unboxes them to int must allow for that.
     */
    public void setEditableList(List<Integer> editableList) {
        EditableList = editableList;
    }
    public List<Integer> getEditableList() {
        return EditableList;
    }

    /**
     * 附件id
     */
    @Column(name = "FileId")
    private String FileId;
    /**
     * FileId and FileUrl are stored independently; setting a new FileId does not clear or refresh
     * FileUrl.
     */
    public void setFileId(String fileId) {
        FileId = fileId;
    }
    public String getFileId() {
        return FileId;
    }

    /**
     * 附件url
     */
    @Column(name = "FileUrl")
    private String FileUrl;
    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }
    public String getFileUrl() {
        return FileUrl;
    }

    /**
     * 备注
     */
    @Column(name = "Reamarks")
    private String Reamarks;
    /**
     * The column is named Reamarks exactly. The annotation name, not the Java field name, decides
     * which column is read and written.
     */
    public void setReamarks(String reamarks) {
        Reamarks = reamarks;
    }
    public String getReamarks() {
        return Reamarks;
    }

    /**
     * 跟踪列表序列化字符串
     */
    @Column(name = "StrQsTrackDeatilelModels")
    private String StrQsTrackDeatilelModels;
    /**
     * Returns the stored string raw, with no parsing. A null or empty value here says nothing
     * about whether QsTrackDeatilelModels is set, since the two are separate fields.
     */
    public String getStrQsTrackDeatilelModels() {
        return StrQsTrackDeatilelModels;
    }
    public void setStrQsTrackDeatilelModels(String strQsTrackDeatilelModels) {
        StrQsTrackDeatilelModels = strQsTrackDeatilelModels;
    }

    /**
     * 按钮列表序列化字符串
     */
    @Column(name = "StrEditableList")
    private String StrEditableList;
    /**
     * Like the tracking string, this is returned unparsed and is not refreshed when EditableList
     * changes.
     */
    public String getStrEditableList() {
        return StrEditableList;
    }
    public void setStrEditableList(String strEditableList) {
        StrEditableList = strEditableList;
    }

    /**
     * 排查人责任
     */
    @Column(name = "TrackerDuty")
    private String TrackerDuty;
    /**
     * Each stage has its own plain-text duty column. None of the duty fields is linked to that
     * stage's person fields or to Status.
     */
    public String getTrackerDuty() {
        return TrackerDuty;
    }

    public void setTrackerDuty(String trackerDuty) {
        TrackerDuty = trackerDuty;
    }

    /**
     * 处理人责任
     */
    @Column(name = "ProcessPersonDuty")
    private String ProcessPersonDuty;

    public String getProcessPersonDuty() {
        return ProcessPersonDuty;
    }

    public void setProcessPersonDuty(String processPersonDuty) {
        ProcessPersonDuty = processPersonDuty;
    }

    /**
     * 验证人责任
     */
    @Column(name = "ValidatePersonnDuty")
    private String ValidatePersonnDuty;

    /**
     * The field, its column and the accessors all spell ValidatePersonnDuty with a double n, so
     * callers must use that exact name.
     */
    public String getValidatePersonnDuty() {
        return ValidatePersonnDuty;
    }

    public void setValidatePersonnDuty(String validatePersonnDuty) {
        ValidatePersonnDuty = validatePersonnDuty;
    }

    /**
     * 整改通知人责任
     */
    @Column(name = "NoticerDuty")
    private String NoticerDuty;

    public String getNoticerDuty() {
        return NoticerDuty;
    }

    public void setNoticerDuty(String noticerDuty) {
        NoticerDuty = noticerDuty;
    }

    /**
     * 风险等级
     */
    @Column(name = "RiskGrade")
    private String RiskGrade;

    /**
     * RiskGrade is kept as a String, not a number. Sorting or comparing grades by level needs a
     * conversion done by the caller.
     */
    public String getRiskGrade() {
        return RiskGrade;
    }

    public void setRiskGrade(String riskGrade) {
        RiskGrade = riskGrade;
    }

    /**
     * 施工工程排查措施
     */
    @Column(name = "ProjectMeasure")
    private String ProjectMeasure;

    /**
     * The four measure texts and RectificationRequirements are separate free-text columns, with no
     * size or format rule in this class.
     */
    public String getProjectMeasure() {
        return ProjectMeasure;
    }

    public void setProjectMeasure(String projectMeasure) {
        ProjectMeasure = projectMeasure;
    }

    /**
     * 管理措施
     */
    @Column(name = "ManagementMeasure")
    private String ManagementMeasure;

    public String getManagementMeasure() {
        return ManagementMeasure;
    }

    public void setManagementMeasure(String managementMeasure) {
        ManagementMeasure = managementMeasure;
    }

    /**
     * 个人防护
     */
    @Column(name = "PersonalProtection")
    private String PersonalProtection;

    public String getPersonalProtection() {
        return PersonalProtection;
    }

    public void setPersonalProtection(String personalProtection) {
        PersonalProtection = personalProtection;
    }

    /**
     * 应急处置
     */
    @Column(name = "EmergencyMeasure")
    private String EmergencyMeasure;

    public String getEmergencyMeasure() {
        return EmergencyMeasure;
    }

    public void setEmergencyMeasure(String emergencyMeasure) {
        EmergencyMeasure = emergencyMeasure;
    }

    /**
     * 整改要求
     */
    @Column(name = "RectificationRequirements")
    private String RectificationRequirements;

    public String getRectificationRequirements() {
        return RectificationRequirements;
    }

    public void setRectificationRequirements(String rectificationRequirements) {
        RectificationRequirements = rectificationRequirements;
    }

    /**
     * 用户账号
     */
    @Column(name = "CreateUser")
    private String CreateUser;

    /**
     * CreateUser and CreateBy are separate columns. Neither is filled automatically, so both stay
     * null unless the caller sets them.
     */
    public String getCreateUser() {
        return CreateUser;
    }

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

    /**
     * IsLocal uses the same naming pattern as IsUpdate: the accessors are isLocal and setLocal,
     * the column is IsLocal, and an unset field reads false.
     */
    @Column(name = "IsLocal")
    private boolean IsLocal;

    public boolean isLocal() {
        return IsLocal;
    }

    public void setLocal(boolean local) {
        IsLocal = local;
    }

    /**
     * BAK1 is stored as given, with no rule in this class. Its setter needs this. because the
     * parameter has the field's name.
     */
    @Column(name = "BAK1")
    private String BAK1;

    public String getBAK1() {
        return BAK1;
    }

    public void setBAK1(String BAK1) {
        this.BAK1 = BAK1;
    }
}
