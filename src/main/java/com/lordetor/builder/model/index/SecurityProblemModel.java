/*
 * Holds the PendingCount, ProvingCount and CloseCount values as package-access ints with
 * accessors, each 0 until set. IndexModel keeps one instance next to a PualityProblemModel of the
 * same shape.
 */
package com.lordetor.builder.model.index;

public class SecurityProblemModel {
    int PendingCount;
    int ProvingCount;
    int CloseCount;

    public int getPendingCount() {
        return PendingCount;
    }

    public void setPendingCount(int pendingCount) {
        PendingCount = pendingCount;
    }

    public int getProvingCount() {
        return ProvingCount;
    }

    public void setProvingCount(int provingCount) {
        ProvingCount = provingCount;
    }

    public int getCloseCount() {
        return CloseCount;
    }

    public void setCloseCount(int closeCount) {
        CloseCount = closeCount;
    }
}
