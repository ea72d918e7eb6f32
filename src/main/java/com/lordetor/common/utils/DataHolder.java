package com.lordetor.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data too large for an Intent from one screen to the next.
 */
public class DataHolder {
    private static final DataHolder INSTANCE = new DataHolder();

    private final Map<String, Object> data = new HashMap<>();

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(String key, Object value) {
        data.put(key, value);
    }

    /**
     * Takes the value out: it is meant for the one screen opened next, and must not be found again
     * by a later screen that reads the same key.
     */
    public synchronized Object getData(String key) {
        return data.remove(key);
    }
}
