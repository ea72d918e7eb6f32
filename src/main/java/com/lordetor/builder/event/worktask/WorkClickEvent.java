package com.lordetor.builder.event.worktask;

import com.lordetor.builder.model.worktask.WorkFieldItemModel;

/**
 * A child field was tapped in an expanded field group; parent is the group.
 */
public class WorkClickEvent {
    private WorkFieldItemModel parent;
    private WorkFieldItemModel model;

    public WorkClickEvent(WorkFieldItemModel parent, WorkFieldItemModel model) {
        this.parent = parent;
        this.model = model;
    }

    public WorkFieldItemModel getParent() {
        return parent;
    }

    public WorkFieldItemModel getModel() {
        return model;
    }
}
