/*
 * Holds one tracked record: kind and status codes, the people, names and dates for submission,
 * processing and validation, location and markup text, WBS and process-node fields, completion
 * figures and flags for locally stored copies, plus a list of QsTrackDetailTrackModel entries.
 * Apart from plain getters and setters, only compareTo has logic; it gives the natural order used
 * by Collections.sort or sorted collections, grouping by Kind, then Status, then a date chosen for
 * that pair. Getters return stored references as they are, so the list and Date fields can be
 * changed through them.
 */
package com.lordetor.builder.model.qtest;

import com.lordetor.common.utils.DateUtil;

import java.util.Date;
import java.util.List;

@SuppressWarnings(value={"all"})
public class QsTrackDeatilModelV4  implements Comparable<QsTrackDeatilModelV4>{


    /**
     * ID (string)
     */
    private String Id;
    /**
     * 父ID (string)
     */
    private String PId;
    /**
     * 类型(0检查条目1隐患记录2整改结果3复查结果) (int)
     */
    private int Kind;
    /**
     * Code (string)
     */
    private String Code;
    /**
     * Name (string)
     */
    private String Name;
    /**
     * 隐患提交人ID (string)
     */
    private String TrackPersonId;
    private String TrackedOrg;
    /**
     * 隐患提交时间 (DateTime)
     */
    private Date TrackDate;
    /**
     * 整改提交时间 (Nullable`1)
     */
    private Date ProcessDate;
    /**
     * 整改提交人ID (string)
     */
    private String ProcessPersonId;
    /**
     * 复查时间 (Nullable`1)
     */
    private Date ValidateDate;
    /**
     * 复查人ID (string)
     */
    private String ValidatePersonId;
    /**
     * Location (string)
     */
    private String Location;
    /**
     * Status (int)
     */
    private int Status;
    /**
     * Ver (int)
     */
    private int Ver;
    /**
     * MarkupDataStr (string)
     */
    private String MarkupDataStr;
    /**
     * TrackUserRealName (string)
     */
    private String TrackUserRealName;
    /**
     * ProcessRealName (string)
     */
    private String ProcessRealName;
    /**
     * ValidateUserRealName (string)
     */
    private String ValidateUserRealName;
    /**
     * QsTrackDeatilelModels (Collection`1)
     */
    private List<QsTrackDetailTrackModel> QsTrackDeatilelModels;
    /**
     * WBSName (string)
     */
    private String WBSName;
    /**
     * WBSId (string)
     */
    private String WBSId;
    /**
     * EditableList (Collection`1)
     */
    private List<Integer> EditableList;
    /**
     * RectifyDate (Nullable`1)
     */
    private Date RectifyDate;
    /**
     * 隐患枚举id (string)
     */
    private String QuestionType;

    /**
     * 隐患枚举名称
     */
    private String QuestionTypeName;
    // IsPublic is an int rather than a boolean, so any value can be stored; nothing here limits it
    // to 0 or 1.
    private int IsPublic;
    // Seq and localId default to 0 and take no part in compareTo, so records with different Seq
    // values still sort by Kind, Status and date only.
    private int Seq;

    private int localId;

    /**
     * 当前状态ID对应的节点名称
     */
    private String ProcessName;

    public String getProcessName() {
        return ProcessName;
    }

    public void setProcessName(String processName) {
        ProcessName = processName;
    }

    // ProcessId is declared further down; inside a method Java lets a field be used before its
    // declaration in the source, so the order of members does not matter here.
    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }


    // Under JavaBeans naming this pair exposes IsCompleted as the property "completed".
    public boolean isCompleted() {
        return IsCompleted;
    }

    public void setCompleted(boolean completed) {
        IsCompleted = completed;
    }

    public double getPercentageCompleted() {
        return PercentageCompleted;
    }

    public void setPercentageCompleted(double percentageCompleted) {
        PercentageCompleted = percentageCompleted;
    }

    /**
     * 当前状态ID
     */
    private String ProcessId;
    // IsCompleted and PercentageCompleted are set independently, and no code here keeps them
    // consistent; e.g. true with 0.0 can be stored.
    private boolean IsCompleted;
    private double PercentageCompleted;
    private String Position;
    private String ValidateRemark;


    // isLocal and ProcessLocalId default to false and null; they are plain storage that compareTo
    // never reads.
    private boolean isLocal;
    private String ProcessLocalId;
    //检查单位id
    private String Org;
    private String ConstructionWbsId;
    private String ConstructionTemId;

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getValidateRemark() {
        return ValidateRemark;
    }

    public void setValidateRemark(String validateRemark) {
        ValidateRemark = validateRemark;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getProcessLocalId() {
        return ProcessLocalId;
    }

    public void setProcessLocalId(String processLocalId) {
        ProcessLocalId = processLocalId;
    }

    public String getOrg() {
        return Org;
    }

    public void setOrg(String org) {
        Org = org;
    }

    public String getConstructionWbsId() {
        return ConstructionWbsId;
    }

    public void setConstructionWbsId(String constructionWbsId) {
        ConstructionWbsId = constructionWbsId;
    }

    public String getConstructionTemId() {
        return ConstructionTemId;
    }

    public void setConstructionTemId(String constructionTemId) {
        ConstructionTemId = constructionTemId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getPId() {
        return PId;
    }

    public void setPId(String PId) {
        this.PId = PId;
    }

    public int getKind() {
        return Kind;
    }

    public void setKind(int kind) {
        this.Kind = kind;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getTrackPersonId() {
        return TrackPersonId;
    }

    public void setTrackPersonId(String trackPersonId) {
        this.TrackPersonId = trackPersonId;
    }

    public String getTrackedOrg() {
        return TrackedOrg;
    }

    public void setTrackedOrg(String trackedOrg) {
        this.TrackedOrg = trackedOrg;
    }

    public Date getTrackDate() {
        return TrackDate;
    }

    public void setTrackDate(Date trackDate) {
        this.TrackDate = trackDate;
    }

    public Date getProcessDate() {
        return ProcessDate;
    }

    public void setProcessDate(Date processDate) {
        this.ProcessDate = processDate;
    }

    public String getProcessPersonId() {
        return ProcessPersonId;
    }

    public void setProcessPersonId(String processPersonId) {
        this.ProcessPersonId = processPersonId;
    }

    public String getValidatePersonId() {
        return ValidatePersonId;
    }

    public void setValidatePersonId(String validatePersonId) {
        this.ValidatePersonId = validatePersonId;
    }

    public Date getValidateDate() {
        return ValidateDate;
    }

    public void setValidateDate(Date validateDate) {
        this.ValidateDate = validateDate;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getVer() {
        return Ver;
    }

    public void setVer(int ver) {
        this.Ver = ver;
    }

    public String getMarkupDataStr() {
        return MarkupDataStr;
    }

    public void setMarkupDataStr(String markupDataStr) {
        this.MarkupDataStr = markupDataStr;
    }

    public String getTrackUserRealName() {
        return TrackUserRealName;
    }

    public void setTrackUserRealName(String trackUserRealName) {
        this.TrackUserRealName = trackUserRealName;
    }

    public String getProcessRealName() {
        return ProcessRealName;
    }

    public void setProcessRealName(String processRealName) {
        this.ProcessRealName = processRealName;
    }

    public String getValidateUserRealName() {
        return ValidateUserRealName;
    }

    public void setValidateUserRealName(String validateUserRealName) {
        this.ValidateUserRealName = validateUserRealName;
    }

    // Returns the stored list itself, possibly null; the child entries are not sorted or checked
    // here.
    public List<QsTrackDetailTrackModel> getQsTrackDeatilelModels() {
        return QsTrackDeatilelModels;
    }

    public void setQsTrackDeatilelModels(List<QsTrackDetailTrackModel> QsTrackDeatilelModels) {
        this.QsTrackDeatilelModels = QsTrackDeatilelModels;
    }

    public String getWBSName() {
        return WBSName;
    }

    public void setWBSName(String WBSName) {
        this.WBSName = WBSName;
    }

    public String getWBSId() {
        return WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }

    public List<Integer> getEditableList() {
        return EditableList;
    }

    // EditableList is stored as given, and no shown code reads its integers.
    public void setEditableList(List<Integer> EditableList) {
        this.EditableList = EditableList;
    }

    public Date getRectifyDate() {
        return RectifyDate;
    }

    // RectifyDate, like ProcessDate and ValidateDate, may be null; compareTo passes dates straight
    // to DateUtil.compare, so how null is handled depends on that method, and RectifyDate itself
    // is never compared.
    public void setRectifyDate(Date rectifyDate) {
        this.RectifyDate = rectifyDate;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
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

    public void setIsPublic(int isPublic) {
        IsPublic = isPublic;
    }

    public int getSeq() {
        return Seq;
    }

    public void setSeq(int seq) {
        Seq = seq;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    // Items order by Kind first, then by Status, so both sides always follow the same rule. Within
    // one Kind and Status the date picked below decides. Kinds other than 1, 2 and 3 compare equal
    // to items of the same Kind and Status.
    @Override
    public int compareTo(QsTrackDeatilModelV4 o) {
        // Integer.compare avoids the overflow that subtracting codes could cause; e.g.
        // Integer.MIN_VALUE minus 1 would wrap to a positive value. Kind 1 against Kind 3 gives a
        // negative result, so Kind 1 sorts first whatever the dates.
        if (getKind() != o.getKind()) {
            return Integer.compare(getKind(), o.getKind());
        }
        // Reached only when the Kinds are equal; e.g. two Kind 2 records with Status 0 and 3 give
        // a negative result, placing Status 0 first before any date is read.
        if (getStatus() != o.getStatus()) {
            return Integer.compare(getStatus(), o.getStatus());
        }
        // Past this point both Kind and Status match, so each branch reads the same date field
        // from both records.
        if (getKind() == 1 || getKind() == 2) {
            if (getStatus() == 0 || getStatus() == 1) {
                if (getStatus() == o.getStatus()) {
                    // Under Kind 1 or 2, Status 0 or 1 is ordered by TrackDate, and the sign of
                    // the result comes from DateUtil.compare.
                    return DateUtil.compare(getTrackDate(), o.getTrackDate());
                }
                return Integer.compare(getStatus(), o.getStatus());
            }
            // Reached when both Statuses are equal and neither 0 nor 1.
            if (getStatus() == 2) {
                // E.g. two Kind 2 records with Status 2 are ordered by ProcessDate, not TrackDate.
                return DateUtil.compare(getProcessDate(), o.getProcessDate());
            }
            // Covers Status 3 and any other value, negative ones included.
            return DateUtil.compare(getValidateDate(), o.getValidateDate());
        } else if (getKind() == 3) {
            // Under Kind 3, Status 2 still uses TrackDate, whereas under Kinds 1 and 2 it uses
            // ProcessDate.
            if (getStatus() == 0 || getStatus() == 1 || getStatus() == 2) {
                if (getStatus() == o.getStatus()) {
                    return DateUtil.compare(getTrackDate(), o.getTrackDate());
                } else {
                    return Integer.compare(getStatus(), o.getStatus());
                }
            } else {
                // Kind 3 with a Status outside 0 to 2, such as 3, is ordered by ValidateDate.
                return DateUtil.compare(getValidateDate(), o.getValidateDate());
            }
        } else {
            // Unknown Kind gives 0, so sorting keeps these items in their current order relative
            // to others of the same Kind and Status.
            return 0;
        }
    }
}
