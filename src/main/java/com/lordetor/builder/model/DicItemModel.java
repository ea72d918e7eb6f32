/*
 * Code and name pair; both getters return null when a field was never set.
 */
package com.lordetor.builder.model;

public class DicItemModel {
    private String Code;
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
