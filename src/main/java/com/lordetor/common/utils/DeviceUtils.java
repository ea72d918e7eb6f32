package com.lordetor.common.utils;

import android.content.Context;

public class DeviceUtils {

    public static int dipToPX(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
