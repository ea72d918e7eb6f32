package com.lordetor.builder.ui_v4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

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

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;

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
                        "file".equals(shared.getScheme()) ? shared.getPath() : shared.toString()));
            } catch (Exception e) {
                // not kept: the app opens as from the launcher
            }
        }
        enter(this);
        finish();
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
