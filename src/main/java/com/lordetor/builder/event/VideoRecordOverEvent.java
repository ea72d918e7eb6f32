package com.lordetor.builder.event;

/**
 * A video recording finished; filepath is the recorded file.
 */
public class VideoRecordOverEvent {
    private String filepath;

    public VideoRecordOverEvent(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }
}
