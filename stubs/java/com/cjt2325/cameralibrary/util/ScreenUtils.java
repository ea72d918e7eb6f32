// Stand-in for CJT2325 CameraView's ScreenUtils (not served by any registry): screen size from the platform's display metrics.
package com.cjt2325.cameralibrary.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
