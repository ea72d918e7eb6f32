/*
 * Holds a project id with two int counts, a total and an online total. Unlike the monitor info
 * models, getProjectId returns null when unset, and the counts default to zero.
 */
package com.lordetor.builder.model;

public class MonitorNumsModel {

    private String ProjectId;
    private int Totals;
    private int OnlineTotals;

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String ProjectId) {
        this.ProjectId = ProjectId;
    }

    public int getTotals() {
        return Totals;
    }

    public void setTotals(int Totals) {
        this.Totals = Totals;
    }

    public int getOnlineTotals() {
        return OnlineTotals;
    }

    public void setOnlineTotals(int OnlineTotals) {
        this.OnlineTotals = OnlineTotals;
    }
}
