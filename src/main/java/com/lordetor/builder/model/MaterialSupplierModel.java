/*
 * Holds the values tied to a ClassId and a SupplierId: load distance, shipping mode, yearly and
 * daily capacity, full-load inventory and an MCSId, all as Strings. Every getter maps a null field
 * to "", so callers never see null but do get text that needs parsing before any arithmetic.
 */
package com.lordetor.builder.model;

import java.io.Serializable;

public class MaterialSupplierModel implements Serializable {

    private String ClassId;
    private String SupplierId;
    /**
     * Distance is stored as a String with no unit attached here.
     */
    private String LoadDistance;
    private String ShippingMode;
    /**
     * Capacities are text; parsing the "" an unset one reads as with Integer.parseInt throws
     * NumberFormatException.
     */
    private String YearCapacity;
    private String DayCapacity;
    private String FullLoadInventory;
    private String MCSId;
    /**
     * An unset MCSId reads as "", the same as one set to an empty string.
     */
    public String getMCSId() {
        return null == MCSId ? "" : MCSId;
    }

    public void setMCSId(String mCSId) {
        MCSId = mCSId;
    }
    public String getClassId() {
        return null == ClassId ? "" : ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getSupplierId() {
        return null == SupplierId ? "" : SupplierId;
    }

    public void setSupplierId(String supplierId) {
        SupplierId = supplierId;
    }

    public String getLoadDistance() {
        return null == LoadDistance ? "" : LoadDistance;
    }

    public void setLoadDistance(String loadDistance) {
        LoadDistance = loadDistance;
    }

    public String getShippingMode() {
        return null == ShippingMode ? "" : ShippingMode;
    }

    public void setShippingMode(String shippingMode) {
        ShippingMode = shippingMode;
    }

    public String getYearCapacity() {
        return null == YearCapacity ? "" : YearCapacity;
    }

    public void setYearCapacity(String yearCapacity) {
        YearCapacity = yearCapacity;
    }

    public String getDayCapacity() {
        return null == DayCapacity ? "" : DayCapacity;
    }

    public void setDayCapacity(String dayCapacity) {
        DayCapacity = dayCapacity;
    }

    public String getFullLoadInventory() {
        return null == FullLoadInventory ? "" : FullLoadInventory;
    }

    public void setFullLoadInventory(String fullLoadInventory) {
        FullLoadInventory = fullLoadInventory;
    }
}
