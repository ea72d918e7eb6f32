/*
 * Holds a site name, a site URL and an int site type. The string getters return null when unset,
 * SiteType reads 0 until set, and no value is checked or normalised.
 */
package com.lordetor.builder.model;

public class PlatformModel {
    private String SiteName;
    private String SiteUrl;
    private int SiteType;

    public String getSiteName() {
        return SiteName;
    }

    public void setSiteName(String siteName) {
        SiteName = siteName;
    }

    public String getSiteUrl() {
        return SiteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        SiteUrl = siteUrl;
    }

    public int getSiteType() {
        return SiteType;
    }

    public void setSiteType(int siteType) {
        SiteType = siteType;
    }
}
