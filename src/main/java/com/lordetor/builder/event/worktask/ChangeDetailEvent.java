package com.lordetor.builder.event.worktask;

/**
 * A field of the task detail changed: key is a WorkFieldItemModel.KEY_* name, value its new
 * value (String, Boolean, Date or a List).
 */
public class ChangeDetailEvent {
    private String key;
    private Object value;

    public ChangeDetailEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
