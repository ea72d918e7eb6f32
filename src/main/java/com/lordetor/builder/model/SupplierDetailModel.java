/*
 * Groups a supplier's details in one Serializable object: its SupplierModel record, the materials
 * it supplies and its material-supplier entries.
 */
package com.lordetor.builder.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 供应商详情
 */
public class SupplierDetailModel implements Serializable {

    /**
     * 供应商信息
     */
    private SupplierModel Supplier;
    /**
     * 供应物资信息
     */
    private List<MaterialModel> MaterialList;
    /**
     * 供应物资品种
     */
    private List<MaterialSupplierModel> MaterialSupplier;

    public SupplierModel getSupplier() {
        return Supplier;
    }

    public void setSupplier(SupplierModel supplier) {
        Supplier = supplier;
    }

    /**
     * Returns a fresh empty ArrayList when no list was set, so callers can iterate without a null
     * check. Items added to that empty list are not kept, because the field stays null.
     */
    public List<MaterialModel> getMaterialList() {
        return MaterialList == null ? new ArrayList<>() : MaterialList;
    }

    public void setMaterialList(List<MaterialModel> materialList) {
        MaterialList = materialList;
    }

    public List<MaterialSupplierModel> getMaterialSupplier() {
        return MaterialSupplier == null ? new ArrayList<>() : MaterialSupplier;
    }

    public void setMaterialSupplier(List<MaterialSupplierModel> materialSupplier) {
        MaterialSupplier = materialSupplier;
    }
}
