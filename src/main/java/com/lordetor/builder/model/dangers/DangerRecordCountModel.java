/*
 * Holds three whole-number totals together: a record count, a danger count and a rectification
 * percentage. Each value is read and written only through its plain getter and setter.
 */
package com.lordetor.builder.model.dangers;

public class DangerRecordCountModel {

    /**
     * RecordCount : 29
     * DangerCount : 1
     * RectificationPercentage : 33
     */

    private int RecordCount;
    private int DangerCount;
    /**
     * An int, so this percentage holds whole numbers only. It is not checked against a 0 to 100
     * range. Until the setter runs it reads 0.
     */
    private int RectificationPercentage;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int RecordCount) {
        this.RecordCount = RecordCount;
    }

    public int getDangerCount() {
        return DangerCount;
    }

    public void setDangerCount(int DangerCount) {
        this.DangerCount = DangerCount;
    }

    public int getRectificationPercentage() {
        return RectificationPercentage;
    }

    public void setRectificationPercentage(int RectificationPercentage) {
        this.RectificationPercentage = RectificationPercentage;
    }
}
