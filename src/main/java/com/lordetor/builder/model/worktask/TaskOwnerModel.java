/*
 * Plain holder for a task owner's user id and user name; it is the element type of the owner lists
 * in TaskDetailModel and WorkFieldItemModel, and its getters may return null.
 */
package com.lordetor.builder.model.worktask;

public class TaskOwnerModel {

    /**
     * UserId :
     * UserName :
     */

    private String UserId;

    private String UserName;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }
}
