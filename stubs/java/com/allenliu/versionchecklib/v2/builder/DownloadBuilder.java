// Stand-in for CheckVersionLib v2 (not served): shows the version dialog the app's listener builds, on the main thread; nothing is downloaded.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

public class DownloadBuilder {
    private final UIData uiData;
    private Integer newestVersionCode;
    private boolean forceRedownload;
    private CustomVersionDialogListener customVersionDialogListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setNewestVersionCode(Integer versionCode) {
        newestVersionCode = versionCode;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean force) {
        forceRedownload = force;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public void executeMission(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (customVersionDialogListener != null) {
                Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
                if (dialog != null) dialog.show();
            }
        });
    }
}
