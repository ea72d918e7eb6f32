/*
 * Request body for loadData, turned into JSON by Gson. Gson reads the fields directly, so the
 * PascalCase field names become the JSON keys and the getters' null defaults do not change the
 * output. With Gson's default settings, null fields are left out. loadData sets every field except
 * ProjectStage and ProjectName.
 */
package com.lordetor.builder.ui_v4.worktask;

import com.lordetor.builder.model.worktask.SearchInfosBean;

import java.util.ArrayList;
import java.util.List;

public class WorkListModel {

    private String TimeSearch;
    private String Id;
    private String ProjectStage;
    private String ProjectName;
    /**
     * Page number and page size are kept as strings; loadData builds them by concatenating ints
     * with "".
     */
    private String Index;
    private String PageSize;
    private List<SearchInfosBean> SearchInfos;
    private String TemplateId;
    private String WorkName;

    /**
     * For a null field this returns a new empty list each call, so items added to that list are
     * not kept in the model.
     */
    public List<SearchInfosBean> getSearchInfos() {
        return SearchInfos==null?new ArrayList<>():SearchInfos;
    }

    public void setSearchInfos(List<SearchInfosBean> searchInfos) {
        SearchInfos = searchInfos;
    }

    public String getTemplateId() {
        return TemplateId==null?"":TemplateId;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public String getId() {
        return Id==null?"":Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getProjectName() {
        return ProjectName==null?"":ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getTimeSearch() {
        return TimeSearch==null?"":TimeSearch;
    }

    public void setTimeSearch(String timeSearch) {
        TimeSearch = timeSearch;
    }

    public String getIndex() {
        return Index==null?"":Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getPageSize() {
        return PageSize==null?"":PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getProjectStage() {
        return ProjectStage==null?"":ProjectStage;
    }

    public void setProjectStage(String projectStage) {
        ProjectStage = projectStage;
    }

    /**
     * Unlike the other getters, this one returns null rather than "" when unset.
     */
    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }
}
