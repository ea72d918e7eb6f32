/*
 * Holds a single field name; getFieldName turns an unset or null name into an empty string, so
 * callers never receive null.
 */
package com.lordetor.builder.model.worktask;

public class MobileConfigsModel {

    /**
     * FieldName : 工程类型
     */

    private String FieldName;

    public String getFieldName() {
        if(FieldName == null) return "";
        return FieldName;
    }

    public void setFieldName(String FieldName) {
        this.FieldName = FieldName;
    }
}
