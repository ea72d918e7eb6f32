package com.lordetor.builder.lfilepickerlibrary.model;

import java.io.Serializable;

/**
 * The picker's options as LFilePicker collects them; travels to LFilePickerActivity and each
 * LFilePickerFrag as the Serializable "param".
 */
public class ParamEntity implements Serializable {
    /**
     * Upload target: 0 knowledge base, 2 project drive, 3 shared drive.
     */
    private int source;
    private int requestCode;
    /**
     * Listing keeps files larger than fileSize when true, smaller when false; fileSize 0 keeps all.
     */
    private boolean isGreater;
    private long fileSize;
    /**
     * Suffixes to list (null or empty lists every file).
     */
    private String[] fileTypes;
    /**
     * Absolute path of a file to select at start; the folders leading to it are opened.
     */
    private String defaultFile;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isGreater() {
        return isGreater;
    }

    public void setGreater(boolean greater) {
        isGreater = greater;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String[] getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(String[] fileTypes) {
        this.fileTypes = fileTypes;
    }

    public String getDefaultFile() {
        return defaultFile;
    }

    public void setDefaultFile(String defaultFile) {
        this.defaultFile = defaultFile;
    }
}
