/*
 * Pairs a user id and a user name with a check flag, and implements Serializable so instances can
 * be written with Java serialization. Both string getters turn null into an empty string, and
 * check starts false.
 */
package com.lordetor.builder.model;

import java.io.Serializable;

public class NameModel implements Serializable {

    private String UserId;
    private String UserName;
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getUserId() {
        return UserId == null ? "" : UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName == null ? "" : UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
