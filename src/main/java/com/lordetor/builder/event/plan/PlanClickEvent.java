/*
 * Holds a parent PlanDetailModel and a child model, each replaceable through its setter once the
 * event exists.
 */
package com.lordetor.builder.event.plan;

import com.lordetor.builder.model.plan.PlanDetailModel;

public class PlanClickEvent {

    private PlanDetailModel parent;
    private PlanDetailModel model;

    /**
     * Parent comes before model; since both are PlanDetailModel, a reversed call compiles without
     * any warning.
     */
    public PlanClickEvent(PlanDetailModel parent, PlanDetailModel model) {
        this.parent = parent;
        this.model = model;
    }

    public void setModel(PlanDetailModel model) {
        this.model = model;
    }

    public void setParent(PlanDetailModel parent) {
        this.parent = parent;
    }

    public PlanDetailModel getModel() {
        return model;
    }

    public PlanDetailModel getParent() {
        return parent;
    }
}
