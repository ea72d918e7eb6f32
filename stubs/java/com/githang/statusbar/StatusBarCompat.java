// Stand-in for status-bar-compat (not served): colouring the status bar does nothing here.
package com.githang.statusbar;

import android.app.Activity;

public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int color) {
    }
}
