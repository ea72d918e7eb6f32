/*
 * Maps a question type to TBL_MODULE_QTYPE with xUtils: an integer key, a name, a type code and an
 * IsLocal flag, plus an unsaved isCheck selection flag.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_QTYPE")
public class QuestionTypeItemModel {
    @Column(name = "ID", isId = true)
    private int Id;
    @Column(name = "Name")
    private String Name;
    @Column(name = "Type")
    private int Type;
    @Column(name = "IsLocal")
    private boolean IsLocal;
    private boolean isCheck;

    public boolean isLocal() {
        return IsLocal;
    }

    public void setLocal(boolean local) {
        IsLocal = local;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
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
