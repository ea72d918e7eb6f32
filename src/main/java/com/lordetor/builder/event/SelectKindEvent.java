package com.lordetor.builder.event;

/**
 * Asks the list screens to show another kind (tab) of records.
 */
public class SelectKindEvent {
    private int kind;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
