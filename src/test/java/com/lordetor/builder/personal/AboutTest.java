package com.lordetor.builder.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.personal.AboutActivity;
import com.lordetor.builder.ui_v4.personal.AppDownActivity;
import com.lordetor.builder.ui_v4.personal.VersionsActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.utils.AppUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 关于: update check, version history, invitation. */
public class AboutTest extends AppTestCase {
    private AboutActivity about;

    @Before
    public void openAbout() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        click(about, R.id.act_about_check_version);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("V2.0.1", ((TextView) update.findViewById(R.id.dlg_update_version)).getText().toString());
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.dlg_update_content)).getText().toString());

        clickText(update.getWindow().getDecorView(), "立即更新");
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getCacheDir(), "update/21051202.apk");
        assertEquals(FileProvider.getUriForFile(app, "com.lordetor.builder.fileprovider", apk), install.getData());
        assertArrayEquals(server.store().blob("builder/apk/builder-2.0.1.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void installedVersionIsTheNewest() {
        String installed = String.valueOf(AppUtil.getVersionCode(about));
        server.store().find("Version", "NumberName", "2.0.1").addProperty("Number", installed);
        click(about, R.id.act_about_check_version);
        waitFor(() -> "已是最新版本".equals(lastToast()));

        settle();
        assertFalse(server.requests().contains("POST /Api/Doc/File/GetSTSOssClient"));
    }

    @Test
    public void versionHistoryListsNewestFirst() {
        click(about, R.id.act_about_show_version);
        Intent next = shadowOf(about).getNextStartedActivity();
        VersionsActivity versions = Robolectric.buildActivity(VersionsActivity.class, next).setup().get();
        RecyclerView list = versions.findViewById(R.id.act_versions_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);

        TextView first = list.getChildAt(0).findViewById(R.id.item_version_name);
        assertEquals("V2.0.1", first.getText().toString());
    }

    private AppDownActivity inviteMenu(int item) throws Exception {
        click(about, R.id.act_about_down);
        AppDownActivity down = Robolectric.buildActivity(AppDownActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        click(down, R.id.view_actionbar_right);
        Field field = AppDownActivity.class.getDeclaredField("mPopupMenu");
        field.setAccessible(true);
        ((PopupMenu) field.get(down)).getMenu().performIdentifierAction(item, 0);
        return down;
    }

    @Test
    public void inviteLinkIsCopied() throws Exception {
        inviteMenu(R.id.menu_invite_link);

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/static/appdownload/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
    }

    @Test
    public void inviteBySmsPrefillsTheMessage() throws Exception {
        AppDownActivity down = inviteMenu(R.id.menu_invite_sms);

        Intent sms = shadowOf(down).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("测试经理邀请你加入建造通，请点击链接进行下载：https://app.example/static/appdownload/", sms.getStringExtra("sms_body"));
    }
}
