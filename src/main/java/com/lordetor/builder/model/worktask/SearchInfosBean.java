/*
 * Search condition pairing a template field id with a list of values; it is Serializable, and both
 * getters substitute empty defaults for null.
 */
package com.lordetor.builder.model.worktask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchInfosBean implements Serializable {

    /**
     * TemplateFieldId : 工程名下拉框条件Id
     * Values : ["工程名"]
     */

    private String TemplateFieldId;
    private List<String> Values;

    public String getTemplateFieldId() {
        if(TemplateFieldId == null) return "";
        return TemplateFieldId;
    }

    public void setTemplateFieldId(String TemplateFieldId) {
        this.TemplateFieldId = TemplateFieldId;
    }

    public List<String> getValues() {
        // When no list is set, each call returns a fresh empty list, so items added to that result
        // are not kept; call setValues to store a list.
        if(Values == null) return new ArrayList<>();
        return Values;
    }

    public void setValues(List<String> Values) {
        this.Values = Values;
    }
}
