/*
 * Wraps a paging request: the page position and size live in the nested PageReqQueryModel, beside
 * a numeric Type, a Name and an all-records flag.
 */
package com.lordetor.builder.model.pager;

public class PageReqModel {
    private PageReqQueryModel Query;
    private int Type;
    private String Name;
    /**
     * The field is named isAll, so its accessors are isAll() and setAll(), and it defaults to
     * false.
     */
    private boolean isAll;

    public PageReqQueryModel getQuery() {
        return Query;
    }

    public void setQuery(PageReqQueryModel query) {
        Query = query;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }
}
