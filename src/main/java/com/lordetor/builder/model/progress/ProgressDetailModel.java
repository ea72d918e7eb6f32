/*
 * Carries one progress entry tied to a WBS item: the amount completed, start and end times,
 * creator details and a list of attached file references. Every accessor stores or returns its
 * field unchanged and without validation. An unset string, date or list therefore reads as null,
 * and unset numbers and flags read as 0.0 and false.
 */
package com.lordetor.builder.model.progress;

import com.lordetor.builder.model.FileMonDBID;

import java.util.Date;
import java.util.List;

public class ProgressDetailModel {
    private String SPId;
    private String WBSId;
    private String WBSName;
    private String WBSUnit;
    private boolean Status;
    private double CompletionAmount;
    private boolean IsToSmall;
    /**
     * The field is IsToSmall but the accessors are isToSmall and setToSmall, so bean-based tools
     * name this property toSmall.
     */
    public boolean isToSmall() {
        return IsToSmall;
    }

    public void setToSmall(boolean toSmall) {
        IsToSmall = toSmall;
    }

    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPrjId() {
        return PrjId;
    }

    public void setPrjId(String prjId) {
        PrjId = prjId;
    }

    private String PrjId;

    public String getSPId() {
        return SPId;
    }

    public void setSPId(String SPId) {
        this.SPId = SPId;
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

    /**
     * Status here is a boolean, unlike the String Status of ProgressListModel, so the value cannot
     * be copied between the two classes directly.
     */
    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getWBSUnit() {
        return WBSUnit;
    }

    public void setWBSUnit(String WBSUnit) {
        this.WBSUnit = WBSUnit;
    }

    public double getCompletionAmount() {
        return CompletionAmount;
    }

    public void setCompletionAmount(double completionAmount) {
        CompletionAmount = completionAmount;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    /**
     * The list passed in is kept by reference and the same list is returned, so adding to it from
     * outside changes this object's contents.
     */
    public List<FileMonDBID> getFileList() {
        return FileList;
    }

    public void setFileList(List<FileMonDBID> fileList) {
        FileList = fileList;
    }

    private String CreateUser;
    private String CreateBy;
    private List<FileMonDBID> FileList;

    /**
     * StartTime and EndTime are not checked against each other; an end before the start is stored
     * as given.
     */
    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    private Date StartTime;
    private Date EndTime;

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    private Date CreateTime;

}
