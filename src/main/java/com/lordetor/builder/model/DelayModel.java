/*
 * Holder for a delay record whose planned and actual start and end times are Strings; unlike most
 * models here, its getters return null when a field is unset.
 */
package com.lordetor.builder.model;

public class DelayModel {

    private String Id;
    private String ProgressDelayName;
    /**
     * Times are stored as text, so callers must parse them before comparing them or doing
     * arithmetic.
     */
    private String PlanStartTime;
    private String PlanEndTime;
    private String RealStartTime;
    private String RealEndTime;
    /**
     * Type defaults to 0 and this class does not check its range.
     */
    private int Type;

    /**
     * Callers must handle null here, since nothing substitutes an empty string.
     */
    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getProgressDelayName() {
        return ProgressDelayName;
    }

    public void setProgressDelayName(String ProgressDelayName) {
        this.ProgressDelayName = ProgressDelayName;
    }

    public String getPlanStartTime() {
        return PlanStartTime;
    }

    public void setPlanStartTime(String PlanStartTime) {
        this.PlanStartTime = PlanStartTime;
    }

    public String getPlanEndTime() {
        return PlanEndTime;
    }

    public void setPlanEndTime(String PlanEndTime) {
        this.PlanEndTime = PlanEndTime;
    }

    public String getRealStartTime() {
        return RealStartTime;
    }

    public void setRealStartTime(String RealStartTime) {
        this.RealStartTime = RealStartTime;
    }

    public String getRealEndTime() {
        return RealEndTime;
    }

    public void setRealEndTime(String RealEndTime) {
        this.RealEndTime = RealEndTime;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
