/*
 * One class serves as both a filter group and an option within it. A group uses the template field
 * id and name and a values list of option beans. An option uses valuesName and the flag. Every
 * getter replaces null with an empty string or a new empty list, so callers never get null.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import java.util.ArrayList;
import java.util.List;

public class WorkFilterBean {

    /**
     * - TemplateFieldId	String	模板字段Id
     * - TemplateFieldName	String	模板字段名称
     * - OptionValues	List<String>	字段可选值
     */

    private List<String> OptionValues;
    private String TemplateFieldId;
    private String TemplateFieldName;

    private List<WorkFilterBean> values;

    /**
     * For an option this marks it selected. For a group it records whether any of its options is
     * selected.
     */
    private boolean isFlag;
    private String valuesName;

    public String getValuesName() {
        return valuesName == null ? "" : valuesName;
    }

    public void setValuesName(String valuesName) {
        this.valuesName = valuesName;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public List<WorkFilterBean> getValues() {
        // When values is null a new list is returned each call and not stored, so items added to
        // it are not kept by the bean.
        return values == null ? new ArrayList<WorkFilterBean>() : values;
    }

    public void setValues(List<WorkFilterBean> values) {
        this.values = values;
    }

    public String getTemplateFieldId() {
        return TemplateFieldId == null ? "" : TemplateFieldId;
    }

    public void setTemplateFieldId(String templateFieldId) {
        TemplateFieldId = templateFieldId;
    }

    public String getTemplateFieldName() {
        return TemplateFieldName == null ? "" : TemplateFieldName;
    }

    public void setTemplateFieldName(String templateFieldName) {
        TemplateFieldName = templateFieldName;
    }

    public List<String> getOptionValues() {
        return OptionValues == null ? new ArrayList<String>() : OptionValues;
    }

    public void setOptionValues(List<String> optionValues) {
        OptionValues = optionValues;
    }
}
