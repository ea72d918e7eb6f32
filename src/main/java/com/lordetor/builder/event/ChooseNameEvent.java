/*
 * Pairs a MaterialModel with a boolean flag, both fixed at construction since there are no
 * setters.
 */
package com.lordetor.builder.event;

import com.lordetor.builder.model.MaterialModel;

public class ChooseNameEvent {
    private MaterialModel materialModel;
    private boolean flag;

    /**
     * May return null; no default is substituted here.
     */
    public MaterialModel getMaterialModel() {
        return materialModel;
    }

    public boolean isFlag() {
        return flag;
    }

    public ChooseNameEvent(MaterialModel materialModel, boolean flag) {
        this.materialModel = materialModel;
        this.flag = flag;
    }
}
