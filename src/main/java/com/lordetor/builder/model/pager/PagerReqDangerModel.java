/*
 * Carries filter and paging input for a search: a keyword, status values, an organisation name,
 * type codes, a time window, a user type and a nested PageReqQueryModel. Every accessor passes its
 * value through unchanged except getOrgName.
 */
package com.lordetor.builder.model.pager;

public class PagerReqDangerModel {

    private String KeyWord;
    /**
     * Status is an int while SearchStatus is a string; each is set on its own, and neither is
     * derived from the other.
     */
    private int Status;
    private PageReqQueryModel Query;
    private String OrgName;
    private String SearchStatus;
    private int AccidentType;
    private int ScreeningType;
    /**
     * StartTime and EndTime are kept as unparsed strings, and nothing here checks that the start
     * comes before the end.
     */
    private String StartTime;
    private String EndTime;
    private int UserType;

    public String getSearchStatus() {
        return SearchStatus;
    }

    public void setSearchStatus(String searchStatus) {
        SearchStatus = searchStatus;
    }

    public String getOrgName() {
        // A null OrgName reads back as an empty string, so callers can use it in string operations
        // without a null check, while the stored field itself stays null.
        return OrgName == null ? "" : OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public void setKeyWord(String keyWord) {
        KeyWord = keyWord;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public PageReqQueryModel getQuery() {
        return Query;
    }

    public void setQuery(PageReqQueryModel query) {
        Query = query;
    }

    public int getAccidentType() {
        return AccidentType;
    }

    public void setAccidentType(int accidentType) {
        AccidentType = accidentType;
    }

    public int getScreeningType() {
        return ScreeningType;
    }

    public void setScreeningType(int screeningType) {
        ScreeningType = screeningType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getKeyWord() {
        return KeyWord;
    }


    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }
}
