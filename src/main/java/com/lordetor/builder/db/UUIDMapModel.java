/*
 * Pairs a LocalUUID string with a ServerUUID string, one pair per row of TBL_UUID_MAP, keyed by an
 * integer ID. Nothing here stops the same local UUID from appearing in more than one row.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_UUID_MAP")
public class UUIDMapModel {
    @Column(name = "ID", isId = true)
    private int id;
    @Column(name = "LocalUUID")
    private String LocalUUID;
    @Column(name = "ServerUUID")
    private String ServerUUID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocalUUID() {
        return LocalUUID;
    }

    public void setLocalUUID(String localUUID) {
        LocalUUID = localUUID;
    }

    public String getServerUUID() {
        return ServerUUID;
    }

    public void setServerUUID(String serverUUID) {
        ServerUUID = serverUUID;
    }
}
