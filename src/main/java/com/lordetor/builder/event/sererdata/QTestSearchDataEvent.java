package com.lordetor.builder.event.sererdata;

/**
 * The quality check search text changed to key.
 */
public class QTestSearchDataEvent {
    private String key;

    public QTestSearchDataEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
