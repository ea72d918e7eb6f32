package com.lordetor.builder.unreached;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_old.BindMobileActivity;
import com.lordetor.builder.ui_old.ModifyPwdActivity;
import com.lordetor.builder.ui_v4.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old UI's phone binding screen checks the new number before asking for a code; its password screen changes the password. */
public class OldUiTest extends AppTestCase {

    @Test
    public void bindMobileChecksTheNumber() {
        loginAs("pm01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class).putExtra("mobile", "13800138000");
        BindMobileActivity screen = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        assertEquals("绑定手机", screen.getTitle().toString());

        type(screen, R.id.act_bm_mobile, "1380013800");
        click(screen, R.id.act_bm_getcode);
        assertEquals("请填写正确的手机号", lastToast());

        type(screen, R.id.act_bm_mobile, "13800138000");
        click(screen, R.id.act_bm_getcode);
        assertEquals("请填写不同的手机号", lastToast());
    }

    @Test
    public void modifyPwdChangesThePasswordTheNextLoginTakes() {
        loginAs("pm01");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(screen, R.id.modify_pwd_old, "123456");
        type(screen, R.id.modify_pwd_new1, "654321");
        type(screen, R.id.modify_pwd_new2, "654321");
        click(screen, R.id.modify_pwd_save);
        waitFor(screen::isFinishing);

        assertEquals("修改密码成功", lastToast());
        assertEquals(MainActivity.class.getName(), login("pm01", "654321").getComponent().getClassName());
    }
}
