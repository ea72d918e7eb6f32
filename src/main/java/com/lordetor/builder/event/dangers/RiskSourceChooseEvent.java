/*
 * Carries one RiskWrapItem, a type nested in RiskTaskItemHolder, which setData can replace after
 * construction.
 */
package com.lordetor.builder.event.dangers;

import com.lordetor.builder.adapter.dangers.RiskTaskItemHolder;

/**
 * 风险源选择事件
 */

public class RiskSourceChooseEvent {

    private RiskTaskItemHolder.RiskWrapItem data;

    public RiskSourceChooseEvent(RiskTaskItemHolder.RiskWrapItem data) {
        this.data = data;
    }

    /**
     * Returns the held item unchanged, so a null item stays null.
     */
    public RiskTaskItemHolder.RiskWrapItem getData() {
        return data;
    }

    public void setData(RiskTaskItemHolder.RiskWrapItem data) {
        this.data = data;
    }
}
