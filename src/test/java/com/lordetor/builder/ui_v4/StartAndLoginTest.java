package com.lordetor.builder.ui_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.ui_v4.enterprise.SelectTypeActivity;
import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartAndLoginTest extends AppTestCase {

    private Intent launch() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(welcome.get().isFinishing());
        return shadowOf(welcome.get()).getNextStartedActivity();
    }

    @Test
    public void launcherRoutesByTheStoredLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        SpUtil.getInstance().saveString("user", server.loginToken("newbie01").toString());
        Intent next = launch();
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isInApp", true));
    }

    @Test
    public void seededAccountLogsIn() {
        Intent next = login("pm01", "123456");

        LoginToken token = SpUtil.getInstance().getToken();
        assertEquals("b0000000-0000-4000-8000-000000000001", TokenUtil.getKey("uid"));
        assertEquals("一号楼工程", token.getProjectName());
        assertEquals("pm01", SpUtil.getInstance().getString("KEY_LOGIN_NAME"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.act_login_account, "pm01");
        type(login, R.id.act_login_pwd, "000000");
        click(login, R.id.act_login_submit);
        waitFor(() -> "账号或密码错误".equals(lastToast()));

        assertNull(SpUtil.getInstance().getToken());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.act_login_account, "pm01");
        click(login, R.id.act_login_submit);

        assertEquals("请输入密码", lastToast());
        settle();
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void lastAccountIsShownAgain() {
        SpUtil.getInstance().saveString("KEY_LOGIN_NAME", "worker01");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("worker01", ((TextView) login.findViewById(R.id.act_login_account)).getText().toString());
    }
}
