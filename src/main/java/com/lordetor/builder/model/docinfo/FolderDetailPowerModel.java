/*
 * Describes one permission entry of a folder: its id, the folder id it belongs to (RFId), a
 * permission type, a user type, and the user's id and name.
 */
package com.lordetor.builder.model.docinfo;

public class FolderDetailPowerModel {

    /**
     * Id : 5a6a3dd8-4e5c-4f77-bc09-9c0595f9905f
     * RFId : 0d863597-da19-43d2-8ef3-7dd33903aa5d
     * Type : 1
     * UserType : 1
     * UserId : 66536e51-340f-42b9-957f-74007170cd6a
     * UserName :
     */

    private String Id;
    /**
     * In the sample this value equals the Id of the FolderDetailModel sample. It is how an entry
     * is matched to the folder that lists it.
     */
    private String RFId;
    /**
     * Both this and UserType are ints that default to 0, so an entry whose codes were never set
     * cannot be told apart from one set to 0.
     */
    private int Type;
    private int UserType;
    private String UserId;
    private String UserName;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getRFId() {
        return RFId;
    }

    public void setRFId(String RFId) {
        this.RFId = RFId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
