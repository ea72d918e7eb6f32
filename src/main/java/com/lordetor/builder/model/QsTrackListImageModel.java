/*
 * Pairs an image id with its URL. QsTrackListModel keeps three lists of these, and both getters
 * return null when unset.
 */
package com.lordetor.builder.model;

public class QsTrackListImageModel {

    private String ID;
    private String Url;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
