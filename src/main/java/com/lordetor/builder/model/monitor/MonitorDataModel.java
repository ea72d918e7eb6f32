/*
 * Carries one page of monitor groups: the page number, page size, total record count and the
 * MonitorGroupModel rows, each of which holds its own MonitorGroupItemModel entries.
 */
package com.lordetor.builder.model.monitor;

import java.util.List;

public class MonitorDataModel {
    private int CurrentPage;
    private int PageSize;
    private int Records;
    /**
     * The getter hands back the stored list itself, so edits made through it change this model,
     * and it stays null until setRows is called.
     */
    private List<MonitorGroupModel> Rows;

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

    public List<MonitorGroupModel> getRows() {
        return Rows;
    }

    public void setRows(List<MonitorGroupModel> rows) {
        Rows = rows;
    }
}
