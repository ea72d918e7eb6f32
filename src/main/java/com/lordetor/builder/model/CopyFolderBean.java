/*
 * Holds a project id, a folder id, BelongingType and SiteType; the String getters give "" for null
 * and the two ints default to 0.
 */
package com.lordetor.builder.model;

public class CopyFolderBean {
    private String SProjectId;
    private String FolderId;
    private int BelongingType;

    public int getSiteType() {
        return SiteType;
    }

    public void setSiteType(int siteType) {
        SiteType = siteType;
    }

    /**
     * SiteType is declared after its accessors, unlike the other fields, and nothing checks its
     * value.
     */
    private int SiteType;


    public int getBelongingType() {
        return BelongingType;
    }

    public void setBelongingType(int belongingType) {
        BelongingType = belongingType;
    }

    public String getFolderId() {
        return null == FolderId ? "" : FolderId;
    }

    public void setFolderId(String folderId) {
        FolderId = folderId;
    }

    public String getSProjectId() {
        return null == SProjectId ? "" : SProjectId;
    }

    public void setSProjectId(String SProjectId) {
        this.SProjectId = SProjectId;
    }
}
