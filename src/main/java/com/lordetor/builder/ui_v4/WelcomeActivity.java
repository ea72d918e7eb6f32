package com.lordetor.builder.ui_v4;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.constants.Constants;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.enterprise.SelectTypeActivity;
import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.UrlUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;

/**
 * Launcher. It routes by the stored login and closes: no token opens the login screen, a token
 * without a project opens the enterprise choice, any other token opens the main screen. A file
 * another app shares into this one is kept for the home screen to upload when a project is open.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri shared = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        DbManager db = Intent.ACTION_SEND.equals(getIntent().getAction()) ? JztApplication.getApplication().getDB() : null;
        if (shared != null && db != null) {
            String type = String.valueOf(getIntent().getType());
            try {
                db.save(new SharedFileModel(type.startsWith("image/") ? 1 : type.startsWith("video/") ? 2 : 3,
                        "file".equals(shared.getScheme()) ? shared.getPath() : "content".equals(shared.getScheme()) ? copy(shared) : shared.toString()));
            } catch (Exception e) {
                // not kept: the app opens as from the launcher
            }
        }
        enter(this);
        finish();
    }

    /**
     * Copies a shared content:// stream into the public "jzt" folder, named by the provider's display name (else
     * the uri's last path segment), as the readers of SharedFileModel take a file path: its path.
     */
    private String copy(Uri uri) throws Exception {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        }
        File file = new File(Environment.getExternalStoragePublicDirectory("jzt"), name);
        file.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            IOUtil.copy(in, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Starts the screen the stored login leads to. The login screen routes the same way once the
     * new token is saved. With a login, the site's file settings (the suffixes previewed online
     * and the largest size previewed) are fetched and saved for the screens that open files.
     */
    public static void enter(Activity activity) {
        LoginToken token = SpUtil.getInstance().getToken();
        if (token != null) {
            new BuildApiCaller(UrlUtil.SiteSetting, new TypeToken<ReponseModel<Map<String, String>>>() {
            }.getType()).call(new HashMap<String, Object>(), new ApiCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> setting) {
                    SpUtil.getInstance().saveString(Constants.FILE_EXT, setting.get("FileExt"));
                    SpUtil.getInstance().saveInteger(Constants.MAX_FILE_SIZE, Integer.parseInt(setting.get("MaxFileSize")));
                }
            });
        }
        if (token == null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else if (!token.hasProject()) {
            // That screen's back button logs out, so it stands as a root screen.
            SelectTypeActivity.open(activity, false);
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }
}
