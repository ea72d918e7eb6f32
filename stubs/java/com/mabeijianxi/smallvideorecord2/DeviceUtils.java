// Stand-in for small-video-record2's DeviceUtils (not served; native code; device: camera): answers from the platform's Build and display metrics.
package com.mabeijianxi.smallvideorecord2;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }

    public static int dipToPX(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
