package com.lordetor.builder.event;

/**
 * Asks the main screen to switch to the tab given by kind.
 */
public class SelectMainEvent {
    private int kind;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
