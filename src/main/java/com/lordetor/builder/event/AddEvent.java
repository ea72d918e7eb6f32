/*
 * Carries one id; getId turns a null id into an empty string.
 */
package com.lordetor.builder.event;

public class AddEvent {
    private String id;

    public String getId() {
        return id == null ? "" : id;
    }

    public AddEvent(String id) {
        this.id = id;
    }
}
