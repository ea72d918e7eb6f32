/*
 * Holds three int counts: past, rectification and verification. Each reads 0 until set and is
 * stored as given, with no check that the counts are non-negative or that they relate to one
 * another.
 */
package com.lordetor.builder.model;

public class QsTrackQualityCountModel {
    private int PastCount;
    private int RectificationCount;
    private int VerificationCount;

    public int getRectificationCount() {
        return RectificationCount;
    }

    public void setRectificationCount(int rectificationCount) {
        RectificationCount = rectificationCount;
    }

    public int getVerificationCount() {
        return VerificationCount;
    }

    public void setVerificationCount(int verificationCount) {
        VerificationCount = verificationCount;
    }

    public int getPastCount() {
        return PastCount;
    }

    public void setPastCount(int pastCount) {
        PastCount = pastCount;
    }
}
