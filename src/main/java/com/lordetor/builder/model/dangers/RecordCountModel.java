/*
 * Holds four counts that describe records: total records, records for the week, rectifications and
 * dangers. The field names match the keys in the sample block. The class has no logic beyond plain
 * getters and setters.
 */
package com.lordetor.builder.model.dangers;

public class RecordCountModel {

    /**
     * RecordCount : 29
     * DangerCount : 1
     * RectificationCount : 33
     * WeekRecordCount : 1
     */

    private int RecordCount;
    private int WeekRecordCount;
    /**
     * Unlike the sibling model that stores a rectification percentage, this field holds a count.
     */
    private int RectificationCount;
    /**
     * Declared in a different order from the sample block. That changes nothing, since each field
     * is reached only by its own accessor.
     */
    private int DangerCount;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int RecordCount) {
        this.RecordCount = RecordCount;
    }

    public int getWeekRecordCount() {
        return WeekRecordCount;
    }

    public void setWeekRecordCount(int WeekRecordCount) {
        this.WeekRecordCount = WeekRecordCount;
    }

    public int getRectificationCount() {
        return RectificationCount;
    }

    public void setRectificationCount(int RectificationCount) {
        this.RectificationCount = RectificationCount;
    }

    public int getDangerCount() {
        return DangerCount;
    }

    public void setDangerCount(int DangerCount) {
        this.DangerCount = DangerCount;
    }
}
