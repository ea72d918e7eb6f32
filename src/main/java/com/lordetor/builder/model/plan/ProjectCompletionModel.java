/*
 * Represents one node of a completion-tracking tree. The node holds start and completion dates and
 * remarks, actual, current-period, prior-period and remaining quantities, and a completion
 * percentage. It also holds status flags, the work item's name, unit and drawing data, and a
 * Children list of the same type. Each accessor only reads or writes its own field, so every value
 * that looks derived is whatever the caller last stored.
 */
package com.lordetor.builder.model.plan;

import java.util.Date;
import java.util.List;

public class ProjectCompletionModel {

    /**
     * Id and CompletionId are separate string keys, and no link between them is enforced here.
     */
    private String Id;
    private String CompletionId;
    /**
     * StartWorkTime and CompleteWorkTime are mutable Dates held by reference; either may be null,
     * and no order between them is checked.
     */
    private Date StartWorkTime;
    private Date CompleteWorkTime;
    /**
     * ActualCount, CurrentPeriodCount and PriorPeriodCount are stored independently. For example,
     * with CurrentPeriodCount 5 and PriorPeriodCount 20, ActualCount stays 0.0 unless the caller
     * sets it to 25.
     */
    private double ActualCount;
    private double CurrentPeriodCount;
    private double PriorPeriodCount;
    private String StartRemarks;
    private String CompleteRemarks;
    /**
     * The boolean fields carry an Is prefix that their accessors drop. IsCompletion is read by
     * isCompletion() and written by setCompletion(), and IsQuality, IsAllot and IsAddStart follow
     * the same pattern.
     */
    private boolean IsCompletion;
    private boolean IsQuality;
    private boolean IsAllot;
    private String ParentId;
    private String Parents;
    /**
     * Identityid has a lower-case i, so its accessors are getIdentityid and setIdentityid, unlike
     * getIdentityId on PlanDetailModel.
     */
    private int Identityid;
    private String Unit;
    private String Name;
    private String DrawingNum;
    private double DrawingCount;
    /**
     * Type is an int that reads 0 when never set, and nothing here limits its range.
     */
    private int Type;
    private String ProcessId;
    /**
     * Unfold, HasChildren and HasProcess are plain flags, and HasChildren is not derived from
     * Children.
     */
    private boolean Unfold;
    private boolean HasChildren;
    private boolean HasProcess;
    private boolean IsAddStart;
    /**
     * SurplusCount and ActualPercentage are not computed from DrawingCount or ActualCount. With
     * DrawingCount 100 and ActualCount 30, both still read 0.0 until their setters are called.
     */
    private double SurplusCount;
    private double ActualPercentage;
    /**
     * WbsLevel is stored apart from ParentId and Parents, and nothing here checks it against the
     * node's depth in the Children tree.
     */
    private int WbsLevel;
    /**
     * Children is null until set, and its getter returns the stored list, so a caller adding to it
     * changes this node's subtree.
     */
    private List<ProjectCompletionModel> Children;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCompletionId() {
        return CompletionId;
    }

    public void setCompletionId(String completionId) {
        CompletionId = completionId;
    }

    public Date getStartWorkTime() {
        return StartWorkTime;
    }

    public void setStartWorkTime(Date startWorkTime) {
        StartWorkTime = startWorkTime;
    }

    public Date getCompleteWorkTime() {
        return CompleteWorkTime;
    }

    public void setCompleteWorkTime(Date completeWorkTime) {
        CompleteWorkTime = completeWorkTime;
    }

    public double getActualCount() {
        return ActualCount;
    }

    public void setActualCount(double actualCount) {
        ActualCount = actualCount;
    }

    public double getCurrentPeriodCount() {
        return CurrentPeriodCount;
    }

    public void setCurrentPeriodCount(double currentPeriodCount) {
        CurrentPeriodCount = currentPeriodCount;
    }

    public double getPriorPeriodCount() {
        return PriorPeriodCount;
    }

    public void setPriorPeriodCount(double priorPeriodCount) {
        PriorPeriodCount = priorPeriodCount;
    }

    public String getStartRemarks() {
        return StartRemarks;
    }

    public void setStartRemarks(String startRemarks) {
        StartRemarks = startRemarks;
    }

    public String getCompleteRemarks() {
        return CompleteRemarks;
    }

    public void setCompleteRemarks(String completeRemarks) {
        CompleteRemarks = completeRemarks;
    }

    public boolean isCompletion() {
        return IsCompletion;
    }

    public void setCompletion(boolean completion) {
        IsCompletion = completion;
    }

    public boolean isQuality() {
        return IsQuality;
    }

    public void setQuality(boolean quality) {
        IsQuality = quality;
    }

    public boolean isAllot() {
        return IsAllot;
    }

    public void setAllot(boolean allot) {
        IsAllot = allot;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParents() {
        return Parents;
    }

    public void setParents(String parents) {
        Parents = parents;
    }

    public int getIdentityid() {
        return Identityid;
    }

    public void setIdentityid(int identityid) {
        Identityid = identityid;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDrawingNum() {
        return DrawingNum;
    }

    public void setDrawingNum(String drawingNum) {
        DrawingNum = drawingNum;
    }

    public double getDrawingCount() {
        return DrawingCount;
    }

    public void setDrawingCount(double drawingCount) {
        DrawingCount = drawingCount;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public boolean isUnfold() {
        return Unfold;
    }

    public void setUnfold(boolean unfold) {
        Unfold = unfold;
    }

    public boolean isHasChildren() {
        return HasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        HasChildren = hasChildren;
    }

    public boolean isHasProcess() {
        return HasProcess;
    }

    public void setHasProcess(boolean hasProcess) {
        HasProcess = hasProcess;
    }

    public boolean isAddStart() {
        return IsAddStart;
    }

    public void setAddStart(boolean addStart) {
        IsAddStart = addStart;
    }

    public double getSurplusCount() {
        return SurplusCount;
    }

    public void setSurplusCount(double surplusCount) {
        SurplusCount = surplusCount;
    }

    public double getActualPercentage() {
        return ActualPercentage;
    }

    public void setActualPercentage(double actualPercentage) {
        ActualPercentage = actualPercentage;
    }

    public int getWbsLevel() {
        return WbsLevel;
    }

    public void setWbsLevel(int wbsLevel) {
        WbsLevel = wbsLevel;
    }

    public List<ProjectCompletionModel> getChildren() {
        return Children;
    }

    public void setChildren(List<ProjectCompletionModel> children) {
        Children = children;
    }
}
