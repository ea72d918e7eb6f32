/*
 * Holds a single ImageID string, null until setImageID is called.
 */
package com.lordetor.builder.model;

public class GetTraImageIDModel {
    private String ImageID;

    public String getImageID() {
        return ImageID;
    }

    public void setImageID(String imageID) {
        ImageID = imageID;
    }
}
