/*
 * Holds one android.graphics.Point, which setmPoint can replace after construction.
 */
package com.lordetor.builder.event;

import android.graphics.Point;

public class PointEvent {

    private Point mPoint;

    /**
     * Returns the held Point, or null if none was given.
     */
    public Point getmPoint() {
        return mPoint;
    }

    public void setmPoint(Point mPoint) {
        this.mPoint = mPoint;
    }

    public PointEvent(Point mPoint) {
        this.mPoint = mPoint;

    }
}
