package com.lordetor.builder.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.personal.PInfoAccountActivity;
import com.lordetor.builder.ui_v4.personal.PInfoActivity;
import com.lordetor.builder.ui_v4.personal.PInfoPhoneActivity;
import com.lordetor.builder.ui_v4.personal.PInfoPwdActivity;
import com.lordetor.builder.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 账户信息: account name, password and phone, each opened from PInfoActivity. */
public class AccountInfoTest extends AppTestCase {

    private JsonObject user(String login) {
        return server.store().find("User", "LoginName", login);
    }

    private static String text(ActivityController<PInfoActivity> info, int id) {
        return ((TextView) info.get().findViewById(id)).getText().toString();
    }

    private void signIn(String login) {
        SpUtil.getInstance().saveString("user", server.loginToken(login).toString());
    }

    /** The screen's own check showed the message and nothing went to the server. */
    private void assertRefusedBeforeAnyCall(String message) {
        assertEquals(message, lastToast());
        settle();
        assertTrue(server.requests().isEmpty());
    }

    /** PInfoActivity as the user; its row click opens the screen built here. */
    private ActivityController<PInfoActivity> info(String login) {
        signIn(login);
        return Robolectric.buildActivity(PInfoActivity.class).setup();
    }

    private static <T extends android.app.Activity> T open(ActivityController<PInfoActivity> info, int row, Class<T> cls) {
        click(info.get(), row);
        Intent next = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void workerSetsAnAccountName() {
        ActivityController<PInfoActivity> info = info("worker01");
        PInfoAccountActivity screen = open(info, R.id.view_pinfo_account, PInfoAccountActivity.class);
        type(screen, R.id.act_pinfo_account, "worker_li");
        click(screen, R.id.view_actionbar_right);
        waitFor(screen::isFinishing);

        assertEquals("设置成功", lastToast());
        assertEquals("worker_li", user("worker01").get("Account").getAsString());
        info.pause().resume();
        assertEquals("worker_li", text(info, R.id.act_pinfo_account));
        assertFalse(info.get().findViewById(R.id.act_pinfo_account).isEnabled());
        assertEquals("13800000002", text(info, R.id.act_pinfo_phone));
    }

    @Test
    public void shortAccountNameIsRefused() {
        signIn("worker01");
        PInfoAccountActivity screen = Robolectric.buildActivity(PInfoAccountActivity.class).setup().get();
        type(screen, R.id.act_pinfo_account, "ab");
        click(screen, R.id.view_actionbar_right);

        assertRefusedBeforeAnyCall("账号长度不能少于3位");
    }

    @Test
    public void workerSetsAFirstPassword() {
        ActivityController<PInfoActivity> info = info("worker01");
        assertEquals("请设置密码", text(info, R.id.act_pinfo_pwd));
        PInfoPwdActivity screen = open(info, R.id.view_pinfo_pwd, PInfoPwdActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.modify_pwd_old).getVisibility());
        type(screen, R.id.modify_pwd_new1, "654321");
        type(screen, R.id.modify_pwd_new2, "654321");
        click(screen, R.id.view_actionbar_right);
        waitFor(screen::isFinishing);

        assertEquals("654321", user("worker01").get("Password").getAsString());
        info.pause().resume();
        assertEquals("修改密码", text(info, R.id.act_pinfo_pwd));
    }

    @Test
    public void managerChangesThePasswordOnlyWithTheRightOldOne() {
        signIn("pm01");
        Intent intent = new Intent().putExtra("type", 2);
        PInfoPwdActivity screen = Robolectric.buildActivity(PInfoPwdActivity.class, intent).setup().get();
        type(screen, R.id.modify_pwd_old, "000000");
        type(screen, R.id.modify_pwd_new1, "abc12345");
        type(screen, R.id.modify_pwd_new2, "abc12345");
        click(screen, R.id.view_actionbar_right);
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertEquals("123456", user("pm01").get("Password").getAsString());
        assertFalse(screen.isFinishing());

        type(screen, R.id.modify_pwd_old, "123456");
        click(screen, R.id.view_actionbar_right);
        waitFor(screen::isFinishing);
        assertEquals("修改密码成功", lastToast());
        assertEquals("abc12345", user("pm01").get("Password").getAsString());
        assertTrue(SpUtil.getInstance().getToken().isSetPassword());
    }

    @Test
    public void managerBindsANewPhoneWithTheIssuedCode() {
        ActivityController<PInfoActivity> info = info("pm01");
        PInfoPhoneActivity screen = open(info, R.id.view_pinfo_phone, PInfoPhoneActivity.class);
        type(screen, R.id.act_bm_mobile, "13800000009");
        click(screen, R.id.act_bm_getcode);
        waitFor(() -> "验证码发送成功".equals(lastToast()));
        type(screen, R.id.act_bm_code, server.store().find("PhoneCode", "Phone", "13800000009").get("Code").getAsString());
        click(screen, R.id.act_bm_save);
        waitFor(screen::isFinishing);

        assertEquals("绑定成功", lastToast());
        assertEquals("13800000009", user("pm01").get("Phone").getAsString());
        info.pause().resume();
        assertEquals("13800000009", text(info, R.id.act_pinfo_phone));
    }

    @Test
    public void theCurrentPhoneIsRefused() {
        signIn("pm01");
        PInfoPhoneActivity screen = Robolectric.buildActivity(PInfoPhoneActivity.class).setup().get();
        type(screen, R.id.act_bm_mobile, "13800000001");
        click(screen, R.id.act_bm_getcode);

        assertRefusedBeforeAnyCall("请填写不同的手机号");
    }
}
