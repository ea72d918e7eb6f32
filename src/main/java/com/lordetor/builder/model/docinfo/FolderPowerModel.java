/*
 * Holds one permission target by id, name and an int type. The class's own comment says such a
 * target is a user, team or role.
 */
package com.lordetor.builder.model.docinfo;

public class FolderPowerModel {
    /**
     * Id : 5a6a3dd8-4e5c-4f77-bc09-9c0595f9905f
     * Name :
     */

    //权限(用户,班组,角色)

    private String Id;

    private String Name;

    /**
     * Not in the sample block. It defaults to 0 unless a caller sets it.
     */
    private int Type;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
