/*
 * Holds one organisation name string; getOrgName returns null until it is set.
 */
package com.lordetor.builder.model;

public class OrgModel {

    private String OrgName;

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String OrgName) {
        this.OrgName = OrgName;
    }
}
