/*
 * Carries a supplier's name and id, both set once at construction.
 */
package com.lordetor.builder.event;

public class SupplierChooseEvent {
    private String name;
    private String supplierId;

    /**
     * Both getters map null to an empty string, so callers never receive null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getSupplierId() {
        return supplierId == null ? "" : supplierId;
    }

    public SupplierChooseEvent(String name, String supplierId) {
        this.name = name;
        this.supplierId = supplierId;
    }
}
