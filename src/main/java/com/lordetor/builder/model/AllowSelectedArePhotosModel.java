/*
 * Wraps one flag, IsAllow, exposed through isAllow and setAllow.
 */
package com.lordetor.builder.model;

public class AllowSelectedArePhotosModel {
    private boolean IsAllow;

    public boolean isAllow() {
        return IsAllow;
    }

    public void setAllow(boolean allow) {
        IsAllow = allow;
    }
}
