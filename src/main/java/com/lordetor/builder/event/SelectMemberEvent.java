package com.lordetor.builder.event;

import com.lordetor.builder.model.Member;

/**
 * A member was added to (isAdd) or removed from the selection; isSingle tells single choice,
 * path is the member's place in the tree.
 */
public class SelectMemberEvent {
    private boolean isAdd;
    private boolean isSingle;
    private Member member;
    private String path;

    public SelectMemberEvent(boolean isAdd, boolean isSingle, Member member, String path) {
        this.isAdd = isAdd;
        this.isSingle = isSingle;
        this.member = member;
        this.path = path;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public Member getMember() {
        return member;
    }

    public String getPath() {
        return path;
    }
}
