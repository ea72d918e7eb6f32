/*
 * Stores one module entry in table TBL_MODULE_HISTORY through xUtils annotations. It keeps the
 * module's id, name and icon as strings, plus three spare BAK columns. The int id is the table key
 * and is separate from ModuleId, and nothing in this class stops two rows from sharing one
 * ModuleId.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_HISTORY")
public class HomeMenuItemModel {

    /**
     * The library generates this key on save because autoGen is left at its default.
     */
    @Column(name = "ID" ,isId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Column(name = "ModuleId")
    private String ModuleId;

    @Column(name = "ModuleName")
    private String ModuleName;
    @Column(name = "ModuleIcon")
    private String ModuleIcon;

    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BAK3")
    private String BAK3;

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String moduleName) {
        ModuleName = moduleName;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        ModuleId = moduleId;
    }

    public String getModuleIcon() {
        return ModuleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        ModuleIcon = moduleIcon;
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
}
