package com.lordetor.builder.ui_v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.ui_v4.enterprise.SelectTypeActivity;
import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;

/**
 * Launcher. It routes by the stored login and closes: no token opens the login screen, a token
 * without a project opens the enterprise choice, any other token opens the main screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enter(this);
        finish();
    }

    /**
     * Starts the screen the stored login leads to. The login screen routes the same way once the
     * new token is saved.
     */
    public static void enter(Activity activity) {
        LoginToken token = SpUtil.getInstance().getToken();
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
