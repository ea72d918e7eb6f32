/*
 * Holds one node of the template tree returned by the work-task count request; the same class
 * serves three levels. A template carries its ids, name, week, month and quarter counts, and its
 * fields in SearchCount. Each field carries TemplateFieldId, TemplateFieldName, OptionTotalCount
 * and its choices in Options, and each choice carries OptionValue and OptionCount. isFlag is
 * client-side state: the adapters set it along a clicked path, and the list activity reads and
 * resets it.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicTemplateBean {
    private String Id;
    private String TemplateId;
    private String Name;
    private String IconUrl;
    private int OptionTotalCount;
    private int WeekCount;
    private int MonthCount;
    private int QuarterCount;
    /**
     * A template's child fields; null when absent, which getSearchCount hides.
     */
    private List<DynamicTemplateBean> SearchCount;
    private List<DynamicTemplateBean> Options;

    /**
     * True when this node lies on the latest click path. The activity clears it for fields and
     * options.
     */
    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    private boolean isFlag;

    private String TemplateFieldId;
    private String TemplateFieldName;
    private String OptionValue;
    private String OptionCount;
    private String ProjectId;

    /**
     * These string getters return "" in place of null, so bound text and built filters never
     * receive null.
     */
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

    public String getOptionValue() {
        return OptionValue == null ? "" : OptionValue;
    }

    public void setOptionValue(String optionValue) {
        OptionValue = optionValue;
    }

    /**
     * Held as text, unlike the int counts, and bound straight to a TextView.
     */
    public String getOptionCount() {
        return OptionCount == null ? "" : OptionCount;
    }

    public void setOptionCount(String optionCount) {
        OptionCount = optionCount;
    }

    /**
     * When Options is null, each call returns a fresh empty list that is not stored, so adding to
     * it does not change the bean.
     */
    public List<DynamicTemplateBean> getOptions() {
        return Options == null ? new ArrayList<>() : Options;
    }

    public void setOptions(List<DynamicTemplateBean> options) {
        Options = options;
    }

    public String getProjectId() {
        return ProjectId == null ? "" : ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public List<DynamicTemplateBean> getSearchCount() {
        return SearchCount == null ? new ArrayList<>() : SearchCount;
    }

    public void setSearchCount(List<DynamicTemplateBean> searchCount) {
        SearchCount = searchCount;
    }

    /**
     * Unlike the field and option getters, these return null when the value is unset.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public int getOptionTotalCount() {
        return OptionTotalCount;
    }

    public void setOptionTotalCount(int optionTotalCount) {
        OptionTotalCount = optionTotalCount;
    }

    public int getWeekCount() {
        return WeekCount;
    }

    public void setWeekCount(int weekCount) {
        WeekCount = weekCount;
    }

    public int getMonthCount() {
        return MonthCount;
    }

    public void setMonthCount(int monthCount) {
        MonthCount = monthCount;
    }

    public int getQuarterCount() {
        return QuarterCount;
    }

    public void setQuarterCount(int quarterCount) {
        QuarterCount = quarterCount;
    }
}
