/*
 * Wraps one MonitorGroupItemModel set at construction, with no setter.
 */
package com.lordetor.builder.event;

import com.lordetor.builder.model.monitor.MonitorGroupItemModel;

public class MonitorClickEvent {

    private MonitorGroupItemModel itemModel;
    
    public MonitorClickEvent(MonitorGroupItemModel itemModel) {
        this.itemModel = itemModel;
    }

    /**
     * Returns the stored model as is, null included.
     */
    public MonitorGroupItemModel getItemModel() {
        return itemModel;
    }
}
