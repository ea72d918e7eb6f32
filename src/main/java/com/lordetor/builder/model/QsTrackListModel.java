/*
 * Describes one track record through three stages, tracking, processing and validation, each with
 * its own person id, date, remark and photos. Each stage's photos are held twice, once as an id
 * string and once as a list of QsTrackListImageModel entries, and the two are set separately. The
 * record also carries an order number, parent id, kind, code, name, tracked organisation,
 * location, status, markup data, building id, a version number and the real names of the three
 * people. Every accessor is a plain get or set with no defaults or checks.
 */
package com.lordetor.builder.model;

import java.util.Date;
import java.util.List;

public class QsTrackListModel {

    private String Id;
    /**
     * OrderNo is an int with no check against other records, so duplicates or gaps are possible;
     * it reads 0 until set.
     */
    private int OrderNo;
    private String PId;
    /**
     * Kind and Status are raw int codes with no mapping defined here; both read 0 when unset.
     */
    private int Kind;
    private String Code;
    private String Name;
    private String TrackPersonId;
    private String TrackedOrg;
    /**
     * TrackDate, ProcessDate and ValidateDate are mutable java.util.Date objects held by
     * reference, and this class does not order them, so ProcessDate may be null even when
     * ValidateDate is set.
     */
    private Date TrackDate;
    private String TrackRemark;
    private Date ProcessDate;
    private String ProcessPersonId;
    private String ValidatePersonId;
    private Date ValidateDate;
    private String Location;
    private int Status;
    private String Remark;
    /**
     * MarkupDataStr is an opaque string; nothing here parses it.
     */
    private String MarkupDataStr;
    /**
     * BuildingId is an int, unlike the string ids elsewhere in this record; when unset it reads 0.
     */
    private int BuildingId;
    /**
     * Ver is an int stored as given, and this class never increments it, so any versioning is left
     * to callers.
     */
    private int Ver;
    /**
     * TrackPhotoIds holds the tracking photos as a single string, kept apart from TrackPhotoList;
     * setting one leaves the other unchanged.
     */
    private String TrackPhotoIds;
    private String ProcessRemark;
    private String ValidateRemark;
    /**
     * The field is spelled PrcessPhotoIds and its accessors follow that spelling, so renaming it
     * changes getPrcessPhotoIds and setPrcessPhotoIds for every caller.
     */
    private String PrcessPhotoIds;
    private String ValidatePhotoIds;
    /**
     * The three photo lists are held by reference without copying, so a caller that modifies a
     * returned list changes this record; unset lists read null rather than empty.
     */
    private List<QsTrackListImageModel> TrackPhotoList;
    private List<QsTrackListImageModel> ValidatePhotoList;
    /**
     * PrcessPhotoIdList pairs with PrcessPhotoIds for the processing stage, just as TrackPhotoList
     * pairs with TrackPhotoIds and ValidatePhotoList with ValidatePhotoIds.
     */
    private List<QsTrackListImageModel> PrcessPhotoIdList;

    /**
     * The three real-name fields sit beside the person ids and are set separately; nothing here
     * looks up a name from its id, so the two can disagree.
     */
    private String TrackUserRealName;
    private String ProcessRealName;
    private String ValidateUserRealName;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int OrderNo) {
        this.OrderNo = OrderNo;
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

    public void setKind(int Kind) {
        this.Kind = Kind;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTrackPersonId() {
        return TrackPersonId;
    }

    public void setTrackPersonId(String TrackPersonId) {
        this.TrackPersonId = TrackPersonId;
    }

    public String getTrackedOrg() {
        return TrackedOrg;
    }

    public void setTrackedOrg(String TrackedOrg) {
        this.TrackedOrg = TrackedOrg;
    }

    public Date getTrackDate() {
        return TrackDate;
    }

    public void setTrackDate(Date TrackDate) {
        this.TrackDate = TrackDate;
    }

    public String getTrackRemark() {
        return TrackRemark;
    }

    public void setTrackRemark(String TrackRemark) {
        this.TrackRemark = TrackRemark;
    }

    public Date getProcessDate() {
        return ProcessDate;
    }

    public void setProcessDate(Date ProcessDate) {
        this.ProcessDate = ProcessDate;
    }

    public String getProcessPersonId() {
        return ProcessPersonId;
    }

    public void setProcessPersonId(String ProcessPersonId) {
        this.ProcessPersonId = ProcessPersonId;
    }

    public String getValidatePersonId() {
        return ValidatePersonId;
    }

    public void setValidatePersonId(String ValidatePersonId) {
        this.ValidatePersonId = ValidatePersonId;
    }

    public Date getValidateDate() {
        return ValidateDate;
    }

    public void setValidateDate(Date ValidateDate) {
        this.ValidateDate = ValidateDate;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getMarkupDataStr() {
        return MarkupDataStr;
    }

    public void setMarkupDataStr(String MarkupDataStr) {
        this.MarkupDataStr = MarkupDataStr;
    }

    public int getBuildingId() {
        return BuildingId;
    }

    public void setBuildingId(int BuildingId) {
        this.BuildingId = BuildingId;
    }

    public int getVer() {
        return Ver;
    }

    public void setVer(int Ver) {
        this.Ver = Ver;
    }

    public String getTrackPhotoIds() {
        return TrackPhotoIds;
    }

    public void setTrackPhotoIds(String TrackPhotoIds) {
        this.TrackPhotoIds = TrackPhotoIds;
    }

    public String getProcessRemark() {
        return ProcessRemark;
    }

    public void setProcessRemark(String ProcessRemark) {
        this.ProcessRemark = ProcessRemark;
    }

    public String getValidateRemark() {
        return ValidateRemark;
    }

    public void setValidateRemark(String ValidateRemark) {
        this.ValidateRemark = ValidateRemark;
    }

    public List<QsTrackListImageModel> getTrackPhotoList() {
        return TrackPhotoList;
    }

    public void setTrackPhotoList(List<QsTrackListImageModel> TrackPhotoList) {
        this.TrackPhotoList = TrackPhotoList;
    }

    public List<QsTrackListImageModel> getValidatePhotoList() {
        return ValidatePhotoList;
    }

    public void setValidatePhotoList(List<QsTrackListImageModel> ValidatePhotoList) {
        this.ValidatePhotoList = ValidatePhotoList;
    }

    public List<QsTrackListImageModel> getPrcessPhotoIdList() {
        return PrcessPhotoIdList;
    }

    public void setPrcessPhotoIdList(List<QsTrackListImageModel> PrcessPhotoIdList) {
        this.PrcessPhotoIdList = PrcessPhotoIdList;
    }

    public String getPrcessPhotoIds() {
        return PrcessPhotoIds;
    }

    public void setPrcessPhotoIds(String PrcessPhotoIds) {
        this.PrcessPhotoIds = PrcessPhotoIds;
    }

    public String getValidatePhotoIds() {
        return ValidatePhotoIds;
    }

    public void setValidatePhotoIds(String ValidatePhotoIds) {
        this.ValidatePhotoIds = ValidatePhotoIds;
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
}
