/*
 * Plain mutable holder for a cached action's metadata: an argument string, an int version, a
 * string kept in DataMd5 and a date. There are no table annotations and no checks, and each setter
 * stores exactly what it is given.
 */
package com.lordetor.builder.model.actioncache;

import java.util.Date;

public class ActionCacheMetaModel {
    private String Arg;

    public String getArg() {
        return Arg;
    }

    public void setArg(String arg) {
        Arg = arg;
    }

    private int DataVer;

    public int getDataVer() {
        return DataVer;
    }

    public void setDataVer(int dataVer) {
        DataVer = dataVer;
    }

    private String DataMd5;

    public String getDataMd5() {
        return DataMd5;
    }

    public void setDataMd5(String dataMd5) {
        DataMd5 = dataMd5;
    }

    /**
     * setDate keeps the Date reference it is given and does not copy it. Changing that Date object
     * later therefore also changes what getDate returns.
     */
    private Date Date;

    public java.util.Date getDate() {
        return Date;
    }

    public void setDate(java.util.Date date) {
        Date = date;
    }
}
