/*
 * Holds the PendingCount, ProvingCount and CloseCount values as package-access ints with
 * accessors. It has the same shape as SecurityProblemModel but is a separate type, so the two
 * cannot be used in place of each other.
 */
package com.lordetor.builder.model.index;

public class PualityProblemModel {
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
