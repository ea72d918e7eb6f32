/*
 * Pairs an int id with a type name; both are plain fields exposed through getters and setters with
 * no checks.
 */
package com.lordetor.builder.model;

public class SecurityTypeModel {
    private int Id;
    private String TypeName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
