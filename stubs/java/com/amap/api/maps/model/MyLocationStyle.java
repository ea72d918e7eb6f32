// Stand-in for the AMap 3D map SDK (native code; map renderer): how the own-location dot would be drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private float strokeWidth;
    private int radiusFillColor;
    private int myLocationType;

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
