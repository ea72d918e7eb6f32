package com.lordetor.common.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordetor.builder.JztApplication;
import com.lordetor.common.concurrency.MineExecutors;

/**
 * Short messages for the user, shown on the application context from any thread.
 */
public class ToastUtil {
    /**
     * One toast for the whole app: a new message replaces the one on screen instead of queueing
     * behind it (a failed call may report the same message from the caller and the callback).
     */
    private static Toast toast;

    public static void info(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MineExecutors.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    info(msg);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(JztApplication.getApplication(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
