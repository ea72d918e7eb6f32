/*
 * Holds one schedule line for delay tracking: the plan and daily-plan ids, the WBS item, planned
 * versus actual start and finish, planned versus actual quantity, a delay status, a unit type,
 * postponed days and a sort number. Times and postponed days are kept as Strings, so no date
 * parsing or ordering is done here. Copies are made through clone.
 */
package com.lordetor.builder.model;

/**
 * Implements Cloneable so that the inherited Object.clone called below does not throw
 * CloneNotSupportedException.
 */
public class ScheduleDelayModel implements Cloneable{

    /**
     * 自增ID
     */
    private String PlanId;
    /**
     * 日计划自增ID
     */
    private String PDetailId;

    private String WBSId;
    private String WBSName;

    /**
     * 计划开始时间
     */
    private String PlanStart;
    /**
     * 计划结束时间
     */
    private String PlanFinish;
    /**
     * 实际开始时间;
     */
    private String FactStart;

    /**
     * 实际结束时间
     */
    private String FactFinish;

    /**
     * 延误状态;0、未开始；1、正常；2、顺延
     */
    private int DelayStatus;
    /**
     * 单位（0、天；1、公里）
     */
    private int Type;
    /**
     * 计划数量
     */
    private double PlanCount;
    /**
     * 实际数量
     */
    private double FactCount;

    /**
     * 顺延时间
     */
    private String DelaysDays;
    /**
     * 排序
     */
    private int Num;

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
    }

    public String getPDetailId() {
        return PDetailId;
    }

    public void setPDetailId(String PDetailId) {
        this.PDetailId = PDetailId;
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

    public String getPlanStart() {
        return PlanStart;
    }

    public void setPlanStart(String planStart) {
        PlanStart = planStart;
    }

    public String getPlanFinish() {
        return PlanFinish;
    }

    public void setPlanFinish(String planFinish) {
        PlanFinish = planFinish;
    }

    public String getFactStart() {
        return FactStart;
    }

    public void setFactStart(String factStart) {
        FactStart = factStart;
    }

    public String getFactFinish() {
        return FactFinish;
    }

    public void setFactFinish(String factFinish) {
        FactFinish = factFinish;
    }

    /**
     * The setter accepts any int, so a value outside 0 to 2 is possible. An unset field reads as
     * 0, which the field comment treats as not started.
     */
    public int getDelayStatus() {
        return DelayStatus;
    }

    public void setDelayStatus(int delayStatus) {
        DelayStatus = delayStatus;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * The unit of PlanCount and FactCount follows Type. No delay or progress is computed from them
     * in this class.
     */
    public double getPlanCount() {
        return PlanCount;
    }

    public void setPlanCount(double planCount) {
        PlanCount = planCount;
    }

    public double getFactCount() {
        return FactCount;
    }

    public void setFactCount(double factCount) {
        FactCount = factCount;
    }

    public String getDelaysDays() {
        return DelaysDays;
    }

    public void setDelaysDays(String delaysDays) {
        DelaysDays = delaysDays;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }


    /**
     * Object.clone makes a shallow copy: the numeric fields are copied and the String fields share
     * references. Since Strings are immutable and there are no other field types, changing the
     * clone through its setters leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
