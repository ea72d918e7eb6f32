/*
 * Plain bean of four int counters with no table annotations: three stage counts and a
 * rectification percentage. Each starts at 0 and is set on its own.
 */
package com.lordetor.builder.model.dangers;

/**
 * 工程债务数量类
 */
public class DangerCountModel {
    /**
     * 待排查
     */
    private int TrackCount;
    public void setTrackCount(int trackCount) {
        TrackCount = trackCount;
    }
    public int getTrackCount() {
        return TrackCount;
    }

    /**
     * 待处理
     */
    private int ProcessCount;
    public void setProcessCount(int processCount) {
        ProcessCount = processCount;
    }
    public int getProcessCount() {
        return ProcessCount;
    }

    /**
     * 待验证
     */
    private int ValidateCount;
    public void setValidateCount(int validateCount) {
        ValidateCount = validateCount;
    }
    public int getValidateCount() {
        return ValidateCount;
    }

    /**
     * 整改完成百分比
     */
    private int RectificationPercentage;
    /**
     * Held as a whole number only. Nothing here computes it from the other counts or keeps it
     * within 0 to 100.
     */
    public void setRectificationPercentage(int rectificationPercentage) {
        RectificationPercentage = rectificationPercentage;
    }
    public int getRectificationPercentage() {
        return RectificationPercentage;
    }
}
