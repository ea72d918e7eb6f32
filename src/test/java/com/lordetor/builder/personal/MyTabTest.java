package com.lordetor.builder.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.service.GetRiskTaskDataService;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.WelcomeActivity;
import com.lordetor.builder.ui_v4.common.CommonX5WebViewActivity;
import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The session jobs started from MainActivity's tab my: 401, logout, platform switch, help. */
public class MyTabTest extends AppTestCase {
    private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** MainActivity as pm01 with the tab my selected; activities it started are dropped. */
    private MainActivity myTab() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.act_main_navi)).setSelectedItemId(R.id.action_my);
        settle();
        while (nextStarted() != null) ;
        return main;
    }

    /** Stores pm01's token with its signature altered, as the server never issued it. */
    private JsonObject alteredToken() {
        JsonObject altered = server.loginToken("pm01");
        altered.addProperty("token", altered.get("token").getAsString() + "x");
        SpUtil.getInstance().saveString("user", altered.toString());
        return altered;
    }

    /** The next started activity is the launcher, started as a fresh task. */
    private static Intent assertRelaunched() {
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(NEW_CLEAR, welcome.getFlags() & NEW_CLEAR);
        return welcome;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenTheServerDidNotIssueSendsBackToLoginOnce() {
        SpUtil.getInstance().saveString("KEY_LOGIN_NAME", "pm01");
        alteredToken();

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SpUtil.getInstance().getToken() == null);
        settle();

        Intent welcome = assertRelaunched();
        assertTrue(SpUtil.getInstance().getLong("last_401") > 0);
        // Every call of the screen was refused, and only the first redirected.
        assertNull(nextStarted());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("pm01", ((TextView) screen.findViewById(R.id.act_login_account)).getText().toString());
    }

    @Test
    public void backgroundCallRefusedWithoutLoginStartsNothing() {
        JsonObject altered = alteredToken();

        Robolectric.buildService(GetRiskTaskDataService.class).create().get().onStartCommand(new Intent(), 0, 1);
        waitFor(() -> server.requests().contains("POST /Api/Common/ActionCache/Meta"));
        settle();

        assertNull(nextStarted());
        assertEquals(altered.get("token").getAsString(), SpUtil.getInstance().getToken().getToken());
    }

    @Test
    public void logoutClearsTheLoginAndRestarts() {
        MainActivity main = myTab();
        click(main, R.id.frag_my_logout);
        confirm();

        assertEquals("", SpUtil.getInstance().getString("user"));
        assertRelaunched();
    }

    @Test
    public void switchingPlatformReplacesTheTokenAndRelaunches() {
        MainActivity main = myTab();
        ViewGroup rows = main.findViewById(R.id.frag_my_info_container);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("平台B", ((TextView) rows.getChildAt(0).findViewById(R.id.item_platform_name)).getText().toString());

        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        waitFor(() -> "70".equals(TokenUtil.getKey("site")));
        assertEquals("切换成功，正在启动...", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertRelaunched();
    }

    @Test
    public void helpLoadsThePageAfterTheTokenExchange() {
        MainActivity main = myTab();
        click(main, R.id.frag_my_help);
        CommonX5WebViewActivity help = Robolectric.buildActivity(CommonX5WebViewActivity.class, nextStarted()).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) help.findViewById(R.id.webview)).getChildAt(0);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);

        assertTrue(server.requests().contains("POST /Api/Auth/Account/ExchangeToken"));
        assertEquals("https://help.example/Link/epidemic-app/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackDialsSupport() {
        MainActivity main = myTab();
        click(main, R.id.frag_my_feedback);

        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
