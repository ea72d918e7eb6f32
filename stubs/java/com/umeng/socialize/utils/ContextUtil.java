// Stand-in for Umeng U-Share (not served; outside service: share): answers the application context.
package com.umeng.socialize.utils;

import android.app.ActivityThread;
import android.content.Context;

public class ContextUtil {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
