package com.lordetor.builder.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A file another app shared into this one, waiting to be uploaded. Screens that take it over
 * clear the table.
 */
@Table(name = "TBL_SHARED_FILE")
public class SharedFileModel implements Serializable {
    @Column(name = "ID", isId = true)
    private int id;
    /**
     * 1 image, 2 video, 3 any other file.
     */
    @Column(name = "Type")
    private int Type;
    /**
     * Local path of the shared file.
     */
    @Column(name = "Uri")
    private String Uri;

    public SharedFileModel() {
    }

    public SharedFileModel(int type, String uri) {
        Type = type;
        Uri = uri;
    }

    public int getType() {
        return Type;
    }

    public String getUri() {
        return Uri;
    }
}
