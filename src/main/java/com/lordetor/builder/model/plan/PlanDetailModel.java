/*
 * Represents one node of a plan tree. The node holds its place in the hierarchy (parent id,
 * ancestor string, level, tree order and a Children list of the same type), the linked
 * work-breakdown item's name, unit, drawing data and price, schedule dates, responsible users and
 * display-state flags. All members are plain fields with pass-through getters and setters, so no
 * value is computed, validated or kept consistent with another here.
 */
package com.lordetor.builder.model.plan;

import java.util.Date;
import java.util.List;

public class PlanDetailModel {

    /**
     * Id, PrjId, PlanId and WbsId are independent string keys, and setting one never changes
     * another.
     */
    private String Id;
    private String PrjId;
    private String PlanId;
    /**
     * SerialNo and IdentityId are ints, so a node built without them reads 0 rather than null.
     */
    private int SerialNo;
    private String WbsId;
    private int IdentityId;
    /**
     * ParentId names a single parent while Parents holds a separate string. Nothing here checks
     * that ParentId appears in Parents, or that Level matches the depth implied by either.
     */
    private String ParentId;
    private String Parents;
    private int Level;
    /**
     * Quantities and amounts (CurrentWorkCount, EfficacyIndicators, WbsConstructionPrice,
     * OutputValue, WbsDrawingCount) are doubles, so decimal values are binary approximations; for
     * example, adding 0.1 and 0.2 taken from two nodes gives 0.30000000000000004.
     */
    private double CurrentWorkCount;
    /**
     * BeginTime and EndTime are mutable Date objects stored by reference, and no check keeps
     * BeginTime at or before EndTime.
     */
    private Date BeginTime;
    private Date EndTime;
    private String PreTask;
    /**
     * DutyUsers and DutyUserIds are two parallel strings, and nothing here keeps them aligned.
     */
    private String DutyUsers;
    private String DutyUserIds;
    /**
     * KeyProject and ControlProject are independent flags that both start false.
     */
    private boolean KeyProject;
    private boolean ControlProject;
    private double EfficacyIndicators;
    private String EfficacyIndicatorsRemark;
    private double WbsConstructionPrice;
    private double OutputValue;
    /**
     * WbsIdentityId and WbsOrder are held apart from this node's IdentityId and TreeOrder, and
     * nothing ties their values together.
     */
    private int WbsIdentityId;
    private int WbsOrder;
    private String WbsName;
    private String WbsUnit;
    private String WbsDrawingNum;
    private double WbsDrawingCount;
    private int WbsType;
    /**
     * TreeOrder is a string, so ordering nodes by it compares characters; for example, "10" sorts
     * before "9".
     */
    private String TreeOrder;
    /**
     * HasChildren is set on its own, so it can be true while Children is null or empty, and false
     * while Children has entries.
     */
    private boolean HasChildren;
    private boolean HasProcess;
    /**
     * Children is null until set, so a recursive walk over the tree meets null at any node whose
     * list was never assigned. The getter returns the stored list itself.
     */
    private List<PlanDetailModel> Children;
    private String TreeName;
    /**
     * The setter parameters for checked and opened share the field names, so those setters assign
     * through this to reach the fields.
     */
    private boolean checked;
    private boolean opened;
    /**
     * CanEditEffect starts false, and no code here sets it from other fields.
     */
    private boolean CanEditEffect;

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

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
    }

    public int getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(int serialNo) {
        SerialNo = serialNo;
    }

    public String getWbsId() {
        return WbsId;
    }

    public void setWbsId(String wbsId) {
        WbsId = wbsId;
    }

    public int getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(int identityId) {
        IdentityId = identityId;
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

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public double getCurrentWorkCount() {
        return CurrentWorkCount;
    }

    public void setCurrentWorkCount(double currentWorkCount) {
        CurrentWorkCount = currentWorkCount;
    }

    public Date getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(Date beginTime) {
        BeginTime = beginTime;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public String getPreTask() {
        return PreTask;
    }

    public void setPreTask(String preTask) {
        PreTask = preTask;
    }

    public String getDutyUsers() {
        return DutyUsers;
    }

    public void setDutyUsers(String dutyUsers) {
        DutyUsers = dutyUsers;
    }

    public String getDutyUserIds() {
        return DutyUserIds;
    }

    public void setDutyUserIds(String dutyUserIds) {
        DutyUserIds = dutyUserIds;
    }

    public boolean isKeyProject() {
        return KeyProject;
    }

    public void setKeyProject(boolean keyProject) {
        KeyProject = keyProject;
    }

    public boolean isControlProject() {
        return ControlProject;
    }

    public void setControlProject(boolean controlProject) {
        ControlProject = controlProject;
    }

    public double getEfficacyIndicators() {
        return EfficacyIndicators;
    }

    public void setEfficacyIndicators(double efficacyIndicators) {
        EfficacyIndicators = efficacyIndicators;
    }

    public String getEfficacyIndicatorsRemark() {
        return EfficacyIndicatorsRemark;
    }

    public void setEfficacyIndicatorsRemark(String efficacyIndicatorsRemark) {
        EfficacyIndicatorsRemark = efficacyIndicatorsRemark;
    }

    public double getWbsConstructionPrice() {
        return WbsConstructionPrice;
    }

    public void setWbsConstructionPrice(double wbsConstructionPrice) {
        WbsConstructionPrice = wbsConstructionPrice;
    }

    public double getOutputValue() {
        return OutputValue;
    }

    public void setOutputValue(double outputValue) {
        OutputValue = outputValue;
    }

    public int getWbsIdentityId() {
        return WbsIdentityId;
    }

    public void setWbsIdentityId(int wbsIdentityId) {
        WbsIdentityId = wbsIdentityId;
    }

    public int getWbsOrder() {
        return WbsOrder;
    }

    public void setWbsOrder(int wbsOrder) {
        WbsOrder = wbsOrder;
    }

    public String getWbsName() {
        return WbsName;
    }

    public void setWbsName(String wbsName) {
        WbsName = wbsName;
    }

    public String getWbsUnit() {
        return WbsUnit;
    }

    public void setWbsUnit(String wbsUnit) {
        WbsUnit = wbsUnit;
    }

    public String getWbsDrawingNum() {
        return WbsDrawingNum;
    }

    public void setWbsDrawingNum(String wbsDrawingNum) {
        WbsDrawingNum = wbsDrawingNum;
    }

    public double getWbsDrawingCount() {
        return WbsDrawingCount;
    }

    public void setWbsDrawingCount(double wbsDrawingCount) {
        WbsDrawingCount = wbsDrawingCount;
    }

    public int getWbsType() {
        return WbsType;
    }

    public void setWbsType(int wbsType) {
        WbsType = wbsType;
    }

    public String getTreeOrder() {
        return TreeOrder;
    }

    public void setTreeOrder(String treeOrder) {
        TreeOrder = treeOrder;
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

    public List<PlanDetailModel> getChildren() {
        return Children;
    }

    public void setChildren(List<PlanDetailModel> children) {
        Children = children;
    }

    public String getTreeName() {
        return TreeName;
    }

    public void setTreeName(String treeName) {
        TreeName = treeName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isCanEditEffect() {
        return CanEditEffect;
    }

    public void setCanEditEffect(boolean canEditEffect) {
        CanEditEffect = canEditEffect;
    }
}
