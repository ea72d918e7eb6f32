package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Links a server file (UUID) to the local copy of it, saved after an upload or a download, so
 * the file can be shown from disk instead of fetched again.
 */
@Table(name = "TBL_FILE_REL")
public class FileRelItemModel {
    @Column(name = "ID", isId = true)
    private int id;
    @Column(name = "UUID")
    private String UUID;
    @Column(name = "LocalPath")
    private String LocalPath;

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String localPath) {
        LocalPath = localPath;
    }
}
