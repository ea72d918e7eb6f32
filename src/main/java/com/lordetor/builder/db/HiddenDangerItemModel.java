/*
 * Holds one row of table TBL_HiddenDanger for the xUtils database layer: an int key, a single
 * String DATA column, a String SID and three spare BAK columns, each with a plain getter and
 * setter.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_HiddenDanger")
public class HiddenDangerItemModel {

    /**
     * Primary key. The int id column leaves autoGen at its default, so the library assigns the
     * value on save.
     */
    @Column(name = "ID" ,isId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Column(name = "DATA")
    private String DATA;

    /**
     * SID is an ordinary String column, distinct from the int key id.
     */
    @Column(name = "SID")
    private String SID;

    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BAK3")
    private String BAK3;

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
