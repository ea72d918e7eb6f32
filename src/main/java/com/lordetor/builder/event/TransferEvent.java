/*
 * Carries one ProjectUserItemModel given at construction, with no setter to replace it.
 */
package com.lordetor.builder.event;

import com.lordetor.builder.db.ProjectUserItemModel;

public class TransferEvent {
    private ProjectUserItemModel choosedUser;

    /**
     * Returns null if the event was built with null.
     */
    public ProjectUserItemModel getChoosedUser() {
        return choosedUser;
    }

    public TransferEvent(ProjectUserItemModel choosedUser) {
        this.choosedUser = choosedUser;
    }
}
