/*
 * Collects the values sent for one progress update: the target ids, start and completion times,
 * the amount done this period, a completion flag, a remark and attached files. All accessors pass
 * values through unchanged, so unset fields read as null, 0.0 or false.
 */
package com.lordetor.builder.model.progress;

import com.lordetor.builder.model.qtest.QsAttachModel;

import java.util.Date;
import java.util.List;

public class ProgressUpdateParamModel {
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLogId() {
        return LogId;
    }

    public void setLogId(String logId) {
        LogId = logId;
    }

    public Date getStartWorkTime() {
        return StartWorkTime;
    }

    public void setStartWorkTime(Date startWorkTime) {
        StartWorkTime = startWorkTime;
    }

    /**
     * ChangeTime is a String while the other two times are Date values, so whoever fills it
     * decides its text format.
     */
    public String getChangeTime() {
        return ChangeTime;
    }

    public void setChangeTime(String changeTime) {
        ChangeTime = changeTime;
    }

    public Date getCompleteWorkTime() {
        return CompleteWorkTime;
    }

    public void setCompleteWorkTime(Date completeWorkTime) {
        CompleteWorkTime = completeWorkTime;
    }

    public double getCurrentPeriodCount() {
        return CurrentPeriodCount;
    }

    public void setCurrentPeriodCount(double currentPeriodCount) {
        CurrentPeriodCount = currentPeriodCount;
    }

    /**
     * The field is IsCompletion, but through isCompletion and setCompletion bean tools see the
     * property as completion.
     */
    public boolean isCompletion() {
        return IsCompletion;
    }

    public void setCompletion(boolean completion) {
        IsCompletion = completion;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public List<QsAttachModel> getFiles() {
        return Files;
    }

    public void setFiles(List<QsAttachModel> files) {
        Files = files;
    }

    private String Id, LogId;
    private Date StartWorkTime, CompleteWorkTime;
    private String ChangeTime;
    private double CurrentPeriodCount;
    private boolean IsCompletion;
    private String Remark;
    private List<QsAttachModel> Files;
}
