// Stand-in for CheckVersionLib v2 (not served): shows the version dialog the app's listener builds; its
// commit button downloads the APK into the cache and hands it to the system's installer, its cancel button closes.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private final UIData uiData;
    private Integer newestVersionCode;
    private boolean forceRedownload;
    private CustomVersionDialogListener customVersionDialogListener;
    private final Handler main = new Handler(Looper.getMainLooper());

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
        main.post(() -> {
            if (customVersionDialogListener == null) return;
            Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
            if (dialog == null) return;
            button(context, dialog, "versionchecklib_version_dialog_cancel", dialog::dismiss);
            button(context, dialog, "versionchecklib_version_dialog_commit", () -> {
                dialog.dismiss();
                new Thread(() -> download(context)).start();
            });
            dialog.show();
        });
    }

    /** The dialog's view of that id (looked up by name in the app's resources), if it has one, runs action when tapped. */
    private static void button(Context context, Dialog dialog, String idName, Runnable action) {
        View view = dialog.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        if (view != null) view.setOnClickListener(v -> action.run());
    }

    /** On a worker thread: the APK named after the version in cache/update, fetched unless an earlier copy may be reused. */
    private void download(Context context) {
        File apk = new File(new File(context.getCacheDir(), "update"), (newestVersionCode != null ? newestVersionCode : uiData.getTitle()) + ".apk");
        try {
            if (forceRedownload || newestVersionCode == null || !apk.isFile()) {
                apk.getParentFile().mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(uiData.getDownloadUrl()).openConnection();
                if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
            main.post(() -> install(context, apk));
        } catch (Exception e) {
            apk.delete();
            main.post(() -> Toast.makeText(context, "下载失败：" + e, Toast.LENGTH_SHORT).show());
        }
    }

    /** Hands the APK to the system's installer through the app's FileProvider. */
    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
