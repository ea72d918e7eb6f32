/*
 * Describes one menu entry whose Permissions list holds further MenuModel entries, so a single
 * instance can be the root of a tree of any depth. Apart from plain accessors, its only behaviour
 * is converToHomeMenu, which copies three fields into a new HomeMenuItemModel.
 */
package com.lordetor.builder.model.menu;

import com.lordetor.builder.db.HomeMenuItemModel;

import java.util.List;

public class MenuModel {
    private String Id;
    private String Name;
    private String Code;
    private String ParentId;
    private String Icon;
    private int Type;
    private String WorkflowClass;
    private String OrgType;
    /**
     * Order and Type are plain ints that read 0 until set. Nothing here sorts by Order.
     */
    private int Order;
    private int Status;

    /**
     * Null until setPermissions is called. The getter returns the same list, not a copy.
     */
    private List<MenuModel> Permissions;

    /**
     * Builds a new HomeMenuItemModel on each call, copying Icon, Name and Code. Code, not Id,
     * becomes the module id, so a menu with Id "7" and Code "X" gives module id "X". Id, ParentId,
     * Order, Status and Permissions are not carried over.
     */
    public HomeMenuItemModel converToHomeMenu() {
        HomeMenuItemModel homeMenuItemModel = new HomeMenuItemModel();
        homeMenuItemModel.setModuleIcon(getIcon());
        homeMenuItemModel.setModuleName(getName());
        homeMenuItemModel.setModuleId(getCode());
        return homeMenuItemModel;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getWorkflowClass() {
        return WorkflowClass;
    }

    public void setWorkflowClass(String workflowClass) {
        WorkflowClass = workflowClass;
    }

    public String getOrgType() {
        return OrgType;
    }

    public void setOrgType(String orgType) {
        OrgType = orgType;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public List<MenuModel> getPermissions() {
        return Permissions;
    }

    public void setPermissions(List<MenuModel> permissions) {
        Permissions = permissions;
    }
}
