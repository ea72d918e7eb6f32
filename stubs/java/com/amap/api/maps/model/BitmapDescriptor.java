// Stand-in for the AMap 3D map SDK (native code; map renderer): a marker icon (holds the bitmap; nothing draws it).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
