/*
 * Bundles one set of danger filter values: an int flag plus eight strings, all set once by the
 * constructor with no setters. Every string getter maps null to an empty string, so a receiver can
 * compare or join the values without null checks, while flag has no such default.
 */
package com.lordetor.builder.event;

public class DangerFilterEvent {
    private int flag;
    private String category;
    private String status;
    private String type;
    private String startTime;
    private String endTime;
    private String record;
    private String unit;
    private String keyword;

    /**
     * Argument order must match the parameter list exactly; the eight strings share one type, so a
     * swapped pair still compiles and silently lands in the wrong field.
     */
    public DangerFilterEvent(int flag, String category, String status, String type, String startTime, String endTime, String record, String unit, String keyword) {
        this.flag = flag;
        this.category = category;
        this.status = status;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.record = record;
        this.unit = unit;
        this.keyword = keyword;
    }

    public String getRecord() {
        return record == null ? "" : record;
    }

    public int getFlag() {
        return flag;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public String getKeyword() {
        return keyword == null ? "" : keyword;
    }
}
