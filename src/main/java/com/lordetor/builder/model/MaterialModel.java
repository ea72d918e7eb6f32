/*
 * Holds one material entry with parent link, project, name, unit, level, remarks, supplier and
 * specifications, plus a supplier detail list and an isOpen flag. No String getter returns null:
 * each gives "" for an unset field, and getList gives an empty list.
 */
package com.lordetor.builder.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialModel implements Serializable {

    private String Id;
    private String ParentId;
    private String ProjectId;
    private String Name;
    private String Unit;
    private String Level;
    private String Remarks;
    private boolean HasChild;
    private String SupplierId;
    private String Specifications;
    /**
     * Serializing a bean with a non-null list requires its SupplierDetailModel items to be
     * Serializable too, or writing fails with NotSerializableException.
     */
    private List<SupplierDetailModel> list;
    /**
     * Not transient, so the open state is written along with the data when the bean is serialized.
     */
    private boolean isOpen;

    /**
     * Written as an if, but it behaves like the other getters: null becomes "".
     */
    public String getSpecifications() {
        if (null == Specifications)
            return "";
        return Specifications;
    }

    public void setSpecifications(String specifications) {
        Specifications = specifications;
    }

    public List<SupplierDetailModel> getList() {
        // When list is null a fresh ArrayList is made on each call and not stored, so items added
        // to it are lost; call setList to keep them.
        return null == list ? new ArrayList<>() : list;
    }

    public void setList(List<SupplierDetailModel> list) {
        this.list = list;
    }

    public String getId() {
        return null == Id ? "" : Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentId() {
        return null == ParentId ? "" : ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getProjectId() {
        return null == ProjectId ? "" : ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getName() {
        return null == Name ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUnit() {
        return null == Unit ? "" : Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getLevel() {
        return null == Level ? "" : Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getRemarks() {
        return null == Remarks ? "" : Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public boolean isHasChild() {
        return HasChild;
    }

    public void setHasChild(boolean hasChild) {
        HasChild = hasChild;
    }

    public String getSupplierId() {
        return null == SupplierId ? "" : SupplierId;
    }

    public void setSupplierId(String supplierId) {
        SupplierId = supplierId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
