/*
 * Pairs a Mon value with its PualityProblemCount and SecurityProblemCount. The fields have package
 * access, so code in this package can read them without the getters, and all read 0 until set.
 */
package com.lordetor.builder.model.index;

public class PSProblemCount {
    int Mon;
    int PualityProblemCount;
    int SecurityProblemCount;

    public int getMon() {
        return Mon;
    }

    public void setMon(int mon) {
        Mon = mon;
    }

    public int getPualityProblemCount() {
        return PualityProblemCount;
    }

    public void setPualityProblemCount(int pualityProblemCount) {
        PualityProblemCount = pualityProblemCount;
    }

    public int getSecurityProblemCount() {
        return SecurityProblemCount;
    }

    public void setSecurityProblemCount(int securityProblemCount) {
        SecurityProblemCount = securityProblemCount;
    }
}
