/*
 * Holds the requested page number and page size; both default to 0 and accept any int, including
 * negatives, since the setters do no range check.
 */
package com.lordetor.builder.model.pager;

public class PageReqQueryModel {
    private int CurrentPage;
    private int PageSize;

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


}
