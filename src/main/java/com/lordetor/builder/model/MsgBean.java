/*
 * Describes one tracked record: its parent id and code, the ids, dates and real names of the
 * person who tracked it and the person who validated it, a completion percentage and flag, a
 * status code, WBS and process names and ids, and a list of nested detail entries. Every getter
 * returns its field as stored, so an unset reference reads null and an unset number reads zero or
 * false. Several fields are typed Object, so callers must check the runtime type before using
 * them. Each nested detail holds media id strings, their list forms and a photo count, and this
 * code does not keep those in step.
 */
package com.lordetor.builder.model;

import java.util.List;

public class MsgBean {

    private String Id;
    private String PId;
    private String Code;
    /**
     * Typed Object rather than String, so getName can return any value that was stored, including
     * null; cast it only after an instanceof check.
     */
    private Object Name;
    private String TrackPersonId;
    private String TrackDate;
    private String TrackUserRealName;
    private String ValidatePersonId;
    /**
     * ValidateDate is Object while TrackDate is String, so the two dates cannot be compared
     * without converting one of them first.
     */
    private Object ValidateDate;
    private String ValidateUserRealName;
    /**
     * Stored as given with no range check, and kept apart from IsCompleted; setting one does not
     * change the other.
     */
    private int PercentageCompleted;
    private boolean IsCompleted;
    /**
     * Status is a raw int code with no mapping defined here; an unset value reads 0.
     */
    private int Status;
    private String WBSName;
    private String ProcessName;
    private String ProcessId;
    private String WBSId;
    private String ValidateRemark;
    /**
     * Position, Address and EditableList are typed Object, so their structure is decided by
     * whatever sets them.
     */
    private Object Position;
    private Object Address;
    private Object EditableList;
    private String ConstructionWbsId;
    private String ConstructionTemId;
    /**
     * The setter stores the caller's list by reference without copying it, so later changes to
     * that list show through getQsTrackDeatilelModels; an unset list reads null rather than empty.
     */
    private List<QsTrackDeatilelModelsBean> QsTrackDeatilelModels;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPId() {
        return PId;
    }

    public void setPId(String pId) {
        PId = pId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public Object getName() {
        return Name;
    }

    public void setName(Object name) {
        Name = name;
    }

    public String getTrackPersonId() {
        return TrackPersonId;
    }

    public void setTrackPersonId(String trackPersonId) {
        TrackPersonId = trackPersonId;
    }

    public String getTrackDate() {
        return TrackDate;
    }

    public void setTrackDate(String trackDate) {
        TrackDate = trackDate;
    }

    public String getTrackUserRealName() {
        return TrackUserRealName;
    }

    public void setTrackUserRealName(String trackUserRealName) {
        TrackUserRealName = trackUserRealName;
    }

    public String getValidatePersonId() {
        return ValidatePersonId;
    }

    public void setValidatePersonId(String validatePersonId) {
        ValidatePersonId = validatePersonId;
    }

    public Object getValidateDate() {
        return ValidateDate;
    }

    public void setValidateDate(Object validateDate) {
        ValidateDate = validateDate;
    }

    public String getValidateUserRealName() {
        return ValidateUserRealName;
    }

    public void setValidateUserRealName(String validateUserRealName) {
        ValidateUserRealName = validateUserRealName;
    }

    public int getPercentageCompleted() {
        return PercentageCompleted;
    }

    public void setPercentageCompleted(int percentageCompleted) {
        PercentageCompleted = percentageCompleted;
    }

    /**
     * Boolean getter for IsCompleted, which defaults to false; its name is the is-prefix joined to
     * the field name as it stands.
     */
    public boolean isIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(boolean isCompleted) {
        IsCompleted = isCompleted;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getWBSName() {
        return WBSName;
    }

    public void setWBSName(String WBSName) {
        this.WBSName = WBSName;
    }

    public String getProcessName() {
        return ProcessName;
    }

    public void setProcessName(String processName) {
        ProcessName = processName;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public String getWBSId() {
        return WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }

    public String getValidateRemark() {
        return ValidateRemark;
    }

    public void setValidateRemark(String validateRemark) {
        ValidateRemark = validateRemark;
    }

    public Object getPosition() {
        return Position;
    }

    public void setPosition(Object position) {
        Position = position;
    }

    public Object getAddress() {
        return Address;
    }

    public void setAddress(Object address) {
        Address = address;
    }

    public Object getEditableList() {
        return EditableList;
    }

    public void setEditableList(Object editableList) {
        EditableList = editableList;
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

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this bean's
     * contents.
     */
    public List<QsTrackDeatilelModelsBean> getQsTrackDeatilelModels() {
        return QsTrackDeatilelModels;
    }

    public void setQsTrackDeatilelModels(List<QsTrackDeatilelModelsBean> QsTrackDeatilelModels) {
        this.QsTrackDeatilelModels = QsTrackDeatilelModels;
    }

    /**
     * Holds one detail entry under a record: media ids as strings, matching list fields, a photo
     * count, a type code, creation info and two Object-typed fields. All of its members are plain
     * getters and setters, with no defaults beyond null and zero.
     */
    public static class QsTrackDeatilelModelsBean {

        private String QsTrackDeatileID;
        /**
         * PhotoIds, VideoIds and VoiceIds are single strings kept apart from PhotoList, VideoList
         * and VoiceList; setting one form does not fill the other.
         */
        private String PhotoIds;
        private String VideoIds;
        private String VoiceIds;
        private String Remark;
        /**
         * PhotoCount is set on its own and is not derived from PhotoIds or PhotoList, so it can
         * differ from the size of the list.
         */
        private int PhotoCount;
        /**
         * Type is a raw int code with no mapping in this class; it reads 0 until set.
         */
        private int Type;
        private String CreateTime;
        private String CreateBy;
        private Object ProcessList;
        private Object ValidateList;
        /**
         * Wildcard lists accept elements of any type, so readers get Object elements and must cast
         * them.
         */
        private List<?> PhotoList;
        private List<?> VideoList;
        private List<?> VoiceList;

        public String getQsTrackDeatileID() {
            return QsTrackDeatileID;
        }

        public void setQsTrackDeatileID(String QsTrackDeatileID) {
            this.QsTrackDeatileID = QsTrackDeatileID;
        }

        public String getPhotoIds() {
            return PhotoIds;
        }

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

        public void setPhotoCount(int PhotoCount) {
            this.PhotoCount = PhotoCount;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateBy() {
            return CreateBy;
        }

        public void setCreateBy(String CreateBy) {
            this.CreateBy = CreateBy;
        }

        public Object getProcessList() {
            return ProcessList;
        }

        public void setProcessList(Object ProcessList) {
            this.ProcessList = ProcessList;
        }

        public Object getValidateList() {
            return ValidateList;
        }

        public void setValidateList(Object ValidateList) {
            this.ValidateList = ValidateList;
        }

        public List<?> getPhotoList() {
            return PhotoList;
        }

        public void setPhotoList(List<?> PhotoList) {
            this.PhotoList = PhotoList;
        }

        public List<?> getVideoList() {
            return VideoList;
        }

        public void setVideoList(List<?> VideoList) {
            this.VideoList = VideoList;
        }

        public List<?> getVoiceList() {
            return VoiceList;
        }

        public void setVoiceList(List<?> VoiceList) {
            this.VoiceList = VoiceList;
        }
    }
}
