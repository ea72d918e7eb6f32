package com.lordetor.builder.model;

/**
 * One cell of an image grid: an uploaded image (Id and server Url), a local file not yet uploaded
 * (Filepath), or, when empty, the "add" cell.
 */
public class ImageGridModel {
    private String Id;
    private String Filepath;
    private String Url;
    private boolean empty;

    public String getId() {
        return Id;
    }

    public String getFilepath() {
        return Filepath;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isEmpty() {
        return empty;
    }
}
