package com.lordetor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's version and its open screens.
 */
public class AppUtil {
    /**
     * Screens created and not yet destroyed, kept by BaseActivity.
     */
    private static final List<WeakReference<Activity>> ALIVE = new ArrayList<>();

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * True when a screen of that class is open (and not finishing) in this app.
     */
    public static boolean isExsitActivity(Context context, Class<?> activityClass) {
        synchronized (ALIVE) {
            for (WeakReference<Activity> ref : ALIVE) {
                Activity activity = ref.get();
                if (activity != null && activity.getClass() == activityClass && !activity.isFinishing()
                        && activity.getApplication() == context.getApplicationContext()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called by BaseActivity when a screen is created (true) and destroyed (false).
     */
    public static void setAlive(Activity activity, boolean alive) {
        synchronized (ALIVE) {
            Iterator<WeakReference<Activity>> it = ALIVE.iterator();
            while (it.hasNext()) {
                Activity a = it.next().get();
                if (a == null || a == activity) {
                    it.remove();
                }
            }
            if (alive) {
                ALIVE.add(new WeakReference<>(activity));
            }
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
