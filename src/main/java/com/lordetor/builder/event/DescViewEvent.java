/*
 * Holds four int values named opIndex, opSubIndex, opSubType and opEvent, each set by the
 * constructor and changeable afterwards through its own setter.
 */
package com.lordetor.builder.event;

public class DescViewEvent {

    private int opIndex;

    private int opSubIndex;

    private int opSubType;

    private int opEvent;

    /**
     * Parameters follow the field order; all four are plain ints, so passing them in the wrong
     * order still compiles.
     */
    public DescViewEvent(int opIndex, int opSubIndex, int opSubType, int opEvent) {
        this.opIndex = opIndex;
        this.opSubIndex = opSubIndex;
        this.opSubType = opSubType;
        this.opEvent = opEvent;
    }

    public int getOpIndex() {
        return opIndex;
    }

    public void setOpIndex(int opIndex) {
        this.opIndex = opIndex;
    }

    public int getOpSubIndex() {
        return opSubIndex;
    }

    public void setOpSubIndex(int opSubIndex) {
        this.opSubIndex = opSubIndex;
    }

    public int getOpSubType() {
        return opSubType;
    }

    public void setOpSubType(int opSubType) {
        this.opSubType = opSubType;
    }

    public int getOpEvent() {
        return opEvent;
    }

    public void setOpEvent(int opEvent) {
        this.opEvent = opEvent;
    }
}
