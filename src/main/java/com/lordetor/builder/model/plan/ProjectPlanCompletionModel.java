/*
 * Holds one node of a project plan tree, with its planned and actual quantities, dates and cost
 * figures, as a plain mutable bean that has a getter and a setter per field. No method computes
 * anything. Each setter stores its argument unchanged and each getter hands it back, so totals,
 * remaining amounts, percentages and child flags agree with each other only as far as the code
 * that fills them makes them agree. ParentId refers to another node's Id, and callers use it to
 * rebuild the hierarchy; nothing here checks that the parent exists. Fields left unset read as
 * null for strings and dates, 0 or 0.0 for numbers, and false for flags.
 */
package com.lordetor.builder.model.plan;

import java.util.Date;

/**
 * Field names start with a capital letter while the accessors follow the usual bean form, so code
 * that reads fields by name sees Id, ParentId and so on, whereas code that goes through the
 * accessors sees id, parentId and so on.
 */
public class ProjectPlanCompletionModel {

    /**
     * id
     */
    private String Id;
    /**
     * 父id
     */
    private String ParentId;
    /**
     * 任务名称
     */
    private String Name;
    /**
     * 任务id
     */
    private int IdentityId;
    /**
     * 计量单位
     */
    private String Unit;
    /**
     * 类型
     */
    private int Type;
    /**
     * 图号
     */
    private String DrawingNum;
    /**
     * 图纸工程量
     */
    private double DrawingAccount;
    /**
     * 计划工程量
     */
    private double PlanAccount;
    /**
     * 实际工程量
     */
    private double ActualAccount;
    /**
     * 产值
     */
    private double ProductionValue;
    /**
     * 计划开始时间
     */
    private Date PlanStartTime;
    /**
     * 计划完成时间
     */
    private Date PlanCompletionTime;
    /**
     * 实际开始时间
     */
    private Date ActualStartTime;
    /**
     * 实际完成时间
     */
    private Date ActualCompletionTime;
    /**
     * 实际完成量
     */
    private double ActualCount;
    /**
     * 剩余完成量
     */
    private double SurplusCount;
    /**
     * 实际完成百分比
     */
    private double ActualPercentage;
    /**
     * 项目责任人员
     */
    private String DutyUsers;
    /**
     * 计划类型
     */
    private int PlanType;
    /**
     * 效益指标
     */
    private double EfficacyIndicators;
    /**
     * 效益指标备注
     */
    private String EfficacyIndicatorsRemark;
    /**
     * 施工周期
     */
    private String ConstructionPeriod;
    /**
     * 前置任务
     */
    private String PreTask;
    /**
     * 施工费用
     */
    private double ConstructionPrice;
    /**
     * 是否有下级节点
     */
    private boolean HasChildren;
    /**
     * 是否有工序
     */
    private boolean HasProcess;
    /**
     * 重点项目
     */
    private boolean KeyProject;
    /**
     * 控制性项目
     */
    private boolean ControlProject;
    /**
     * wbs 层级
     */
    private int WbsLevel;
    /**
     * 序号
     */
    private int SerialNo;

    /**
     * Id is a string key; another instance links to this node only by holding the same value in
     * its ParentId.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentId() {
        return ParentId;
    }

    /**
     * No check is made that the value is non-null or differs from this node's own Id; how a null
     * parent is treated is left to callers.
     */
    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * IdentityId is an int kept apart from the string Id; the two are set independently and
     * nothing keeps them in step.
     */
    public int getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(int identityId) {
        IdentityId = identityId;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    /**
     * Any int is accepted here; this class fixes no meaning for particular Type values.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getDrawingNum() {
        return DrawingNum;
    }

    public void setDrawingNum(String drawingNum) {
        DrawingNum = drawingNum;
    }

    /**
     * DrawingAccount, PlanAccount and ActualAccount are three independent doubles, and setting one
     * never adjusts the others.
     */
    public double getDrawingAccount() {
        return DrawingAccount;
    }

    public void setDrawingAccount(double drawingAccount) {
        DrawingAccount = drawingAccount;
    }

    public double getPlanAccount() {
        return PlanAccount;
    }

    public void setPlanAccount(double planAccount) {
        PlanAccount = planAccount;
    }

    public double getActualAccount() {
        return ActualAccount;
    }

    public void setActualAccount(double actualAccount) {
        ActualAccount = actualAccount;
    }

    public double getProductionValue() {
        return ProductionValue;
    }

    public void setProductionValue(double productionValue) {
        ProductionValue = productionValue;
    }

    /**
     * The Date accessors pass the same object in and out, so calling setTime on a returned Date
     * also changes the value held here.
     */
    public Date getPlanStartTime() {
        return PlanStartTime;
    }

    public void setPlanStartTime(Date planStartTime) {
        PlanStartTime = planStartTime;
    }

    public Date getPlanCompletionTime() {
        return PlanCompletionTime;
    }

    public void setPlanCompletionTime(Date planCompletionTime) {
        PlanCompletionTime = planCompletionTime;
    }

    public Date getActualStartTime() {
        return ActualStartTime;
    }

    public void setActualStartTime(Date actualStartTime) {
        ActualStartTime = actualStartTime;
    }

    public Date getActualCompletionTime() {
        return ActualCompletionTime;
    }

    public void setActualCompletionTime(Date actualCompletionTime) {
        ActualCompletionTime = actualCompletionTime;
    }

    /**
     * ActualCount, SurplusCount and ActualPercentage are not derived from each other or from
     * PlanAccount; for example, setting ActualCount to 30 with PlanAccount at 100 leaves
     * SurplusCount and ActualPercentage at whatever was last set, or 0.0 if they were never set.
     */
    public double getActualCount() {
        return ActualCount;
    }

    public void setActualCount(double actualCount) {
        ActualCount = actualCount;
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

    public String getDutyUsers() {
        return DutyUsers;
    }

    public void setDutyUsers(String dutyUsers) {
        DutyUsers = dutyUsers;
    }

    public int getPlanType() {
        return PlanType;
    }

    public void setPlanType(int planType) {
        PlanType = planType;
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

    public String getConstructionPeriod() {
        return ConstructionPeriod;
    }

    public void setConstructionPeriod(String constructionPeriod) {
        ConstructionPeriod = constructionPeriod;
    }

    public String getPreTask() {
        return PreTask;
    }

    public void setPreTask(String preTask) {
        PreTask = preTask;
    }

    public double getConstructionPrice() {
        return ConstructionPrice;
    }

    public void setConstructionPrice(double constructionPrice) {
        ConstructionPrice = constructionPrice;
    }

    /**
     * Because the boolean getters use the is prefix, bean tools expose these as hasChildren,
     * hasProcess, keyProject and controlProject; HasChildren is a stored flag and is not worked
     * out from which nodes name this one as parent.
     */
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

    /**
     * WbsLevel and SerialNo are plain ints with no bound or uniqueness check, so depth and
     * ordering depend entirely on the code that fills them.
     */
    public int getWbsLevel() {
        return WbsLevel;
    }

    public void setWbsLevel(int wbsLevel) {
        WbsLevel = wbsLevel;
    }

    public int getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(int serialNo) {
        SerialNo = serialNo;
    }
}
