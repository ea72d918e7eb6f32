package com.lordetor.builder.transfer;

/**
 * State of an upload or download task; value() is what TransferStateConverter stores, and the
 * order matters: everything below FINISHED is unfinished.
 */
public enum TransferState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    TransferState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The state stored as value; unknown values read as STOPPED.
     */
    public static TransferState valueOf(int value) {
        for (TransferState state : values()) {
            if (state.value == value) return state;
        }
        return STOPPED;
    }
}
