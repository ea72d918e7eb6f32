package com.lordetor.builder.transfer;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One upload or download task, kept in the database so the transfer lists survive restarts. A
 * task is the same task when its id is: TransferManager keys its callbacks by it.
 */
@Table(name = "TBL_TRANSFER")
public class TransferInfo {

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "state")
    private TransferState state = TransferState.WAITING;

    @Column(name = "url")
    private String url;

    /**
     * Shown as the task's name; with fileSavePath and downloadType it identifies a task.
     */
    @Column(name = "label")
    private String label;

    /**
     * Local file: where a download is written, or what an upload sends.
     */
    @Column(name = "fileSavePath")
    private String fileSavePath;

    /**
     * 0 download, 1 upload.
     */
    @Column(name = "downloadType")
    private int downloadType;

    /**
     * Percent done.
     */
    @Column(name = "progress")
    private int progress;

    @Column(name = "fileLength")
    private long fileLength;

    @Column(name = "downloadLength")
    private long downloadLength;

    @Column(name = "speed")
    private long speed;

    @Column(name = "updateTime")
    private long updateTime;

    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    /**
     * JSON object text with the task's request parameters.
     */
    @Column(name = "params")
    private String params;

    public TransferState getState() {
        return state;
    }

    public void setState(TransferState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof TransferInfo && id == ((TransferInfo) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
