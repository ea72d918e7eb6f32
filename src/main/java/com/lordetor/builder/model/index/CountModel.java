/*
 * Holds the Mon value with its AllCount and PastCount totals as plain ints, each reading 0 until
 * its setter is called.
 */
package com.lordetor.builder.model.index;

public class CountModel {
    private int Mon;
    private int AllCount;
    private int PastCount;

    public int getMon() {
        return Mon;
    }

    public void setMon(int mon) {
        Mon = mon;
    }

    public int getAllCount() {
        return AllCount;
    }

    public void setAllCount(int allCount) {
        AllCount = allCount;
    }

    public int getPastCount() {
        return PastCount;
    }

    public void setPastCount(int pastCount) {
        PastCount = pastCount;
    }
}
