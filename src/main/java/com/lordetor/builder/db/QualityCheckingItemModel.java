/*
 * Stores one quality-checking record in the TBL_QualityChecking table as a single DATA text value,
 * keyed by the integer ID column, with SID as a separate string column. No field is interpreted
 * here; the accessors only read and write them.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_QualityChecking")
public class QualityCheckingItemModel {
    @Column(name = "ID", isId = true)
    private int id;
    /**
     * The class never parses this text, so any structure inside it is up to the code that sets it.
     */
    @Column(name = "DATA")
    private String DATA;
    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BAK3")
    private String BAK3;
    @Column(name = "SID")
    private String SID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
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

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }
}
