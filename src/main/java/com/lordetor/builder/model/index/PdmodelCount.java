/*
 * Holds the NotBegun and DelayCompletion counts as plain ints with getters and setters. Both read
 * 0 until set.
 */
package com.lordetor.builder.model.index;

public class PdmodelCount {
    private int NotBegun;
    private int DelayCompletion;

    public int getNotBegun() {
        return NotBegun;
    }

    public void setNotBegun(int notBegun) {
        NotBegun = notBegun;
    }

    public int getDelayCompletion() {
        return DelayCompletion;
    }

    public void setDelayCompletion(int delayCompletion) {
        DelayCompletion = delayCompletion;
    }
}
