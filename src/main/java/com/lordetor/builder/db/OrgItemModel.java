/*
 * Stores an organisation entry in TBL_MODULE_ORG through xUtils. Id, Name, Type and IsLocal are
 * columns, while isCheck is a plain field that is never saved.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_ORG")
public class OrgItemModel {

    @Column(name = "ID" ,isId = true)
    private int Id;
    @Column(name = "Name")
    private String Name;

    //1 项目团队， 2 项目
    @Column(name = "Type")
    private int Type;

    public boolean isLocal() {
        return IsLocal;
    }

    public void setLocal(boolean local) {
        IsLocal = local;
    }

    /**
     * Not annotated, so it is false on every object loaded from the table until setCheck is
     * called.
     */
    private boolean isCheck;

    @Column(name = "IsLocal")
    private boolean IsLocal;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
