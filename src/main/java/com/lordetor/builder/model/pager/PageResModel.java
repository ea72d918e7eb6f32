/*
 * Generic page result with the same four fields as MonitorDataModel: current page, page size,
 * total record count and the rows, typed as T.
 */
package com.lordetor.builder.model.pager;

import java.util.List;

public class PageResModel<T> {
    private int CurrentPage;
    private int PageSize;
    /**
     * Records is stored separately from Rows, so it can differ from the row count, for example 42
     * records with a page of 10 rows.
     */
    private int Records;
    private List<T> Rows;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getRecords() {
        return Records;
    }

    public void setRecords(int records) {
        Records = records;
    }

    public List<T> getRows() {
        return Rows;
    }

    public void setRows(List<T> rows) {
        Rows = rows;
    }

}
