/*
 * Holds a single FileID string, which is null until setFileID is called.
 */
package com.lordetor.builder.model;

public class GetFileMonDBID {
    private String FileID;

    public String getFileID() {
        return FileID;
    }

    public void setFileID(String fileID) {
        FileID = fileID;
    }
}
