/*
 * Describes one row of the TBL_SYNC table through xUtils annotations: a recorded request, with the
 * module and id of the data it concerns, the request URL, its JSON parameters, the time the record
 * was made and a sync status code. Every field is a stored column, including five spare BAK text
 * columns. The class only holds these values and does not act on them.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_SYNC")
public class SyncModel {
    /**
     * Integer primary key of the sync table, separate from DATA_ID, which names the data the
     * request is about.
     */
    @Column(name = "ID", isId = true)
    private int id;
    @Column(name = "DATA_MODULE")//数据所属模块
            private String DATA_MODULE;
    @Column(name = "DATA_ID")//数据id
            private String DATA_ID;
    @Column(name = "REQ_URL")//请求地址
            private String REQ_URL;
    @Column(name = "REQ_PARAM")//请求参数json
            private String REQ_PARAM;
    /**
     * Kept as text rather than a date type, so any sorting by it depends on the string format the
     * writer uses.
     */
    @Column(name = "CREATE_TIME")//记录生成时间
            private String CREATE_TIME;
    /**
     * Plain int; no status values are defined in this class.
     */
    @Column(name = "SYNC_STATUS")//同步状态
            private int SYNC_STATUS;
    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BAK3")
    private String BAK3;
    @Column(name = "BAK4")
    private String BAK4;
    @Column(name = "BAK5")
    private String BAK5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDATA_MODULE() {
        return DATA_MODULE;
    }

    public void setDATA_MODULE(String DATA_MODULE) {
        this.DATA_MODULE = DATA_MODULE;
    }

    public String getDATA_ID() {
        return DATA_ID;
    }

    public void setDATA_ID(String DATA_ID) {
        this.DATA_ID = DATA_ID;
    }

    public String getREQ_URL() {
        return REQ_URL;
    }

    public void setREQ_URL(String REQ_URL) {
        this.REQ_URL = REQ_URL;
    }

    public String getREQ_PARAM() {
        return REQ_PARAM;
    }

    public void setREQ_PARAM(String REQ_PARAM) {
        this.REQ_PARAM = REQ_PARAM;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public int getSYNC_STATUS() {
        return SYNC_STATUS;
    }

    public void setSYNC_STATUS(int SYNC_STATUS) {
        this.SYNC_STATUS = SYNC_STATUS;
    }

    public String getBAK1() {
        return BAK1;
    }

    public void setBAK1(String BAK1) {
        this.BAK1 = BAK1;
    }

    public String getBAK2() {
        return BAK2;
    }

    public void setBAK2(String BAK2) {
        this.BAK2 = BAK2;
    }

    public String getBAK3() {
        return BAK3;
    }

    public void setBAK3(String BAK3) {
        this.BAK3 = BAK3;
    }

    public String getBAK4() {
        return BAK4;
    }

    public void setBAK4(String BAK4) {
        this.BAK4 = BAK4;
    }

    public String getBAK5() {
        return BAK5;
    }

    public void setBAK5(String BAK5) {
        this.BAK5 = BAK5;
    }
}
