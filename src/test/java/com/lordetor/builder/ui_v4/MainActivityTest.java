package com.lordetor.builder.ui_v4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.service.GetMsgDataService;
import com.lordetor.builder.ui_v4.home.AddressBookFrag;
import com.lordetor.builder.ui_v4.home.HomeFrag;
import com.lordetor.builder.ui_v4.home.MsgFrag;
import com.lordetor.builder.ui_v4.home.MyFrag;
import com.lordetor.builder.ui_v4.home.WorkFragV4;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w360dp-h740dp")
public class MainActivityTest extends AppTestCase {

    /** The one fragment of the shell that is not hidden. */
    private static Fragment shown(MainActivity main) {
        Fragment out = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.act_main_content && !f.isHidden()) {
                assertEquals(null, out);
                out = f;
            }
        }
        return out;
    }

    private static List<String> select(MainActivity main, int item, Class<? extends Fragment> frag) {
        click(main, item);
        settle();
        assertEquals(frag, shown(main).getClass());
        return texts(shown(main).getView());
    }

    @Test
    public void launcherOpensTheFiveTabsAtHome() {
        login("pm01", "123456");
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        long modules = server.store().all("Menu").stream().filter(m -> !"Builder_PrjTeam".equals(m.get("Code").getAsString())).count();
        RecyclerView grid = main.findViewById(R.id.frag_home_all_grid);
        waitFor(() -> grid.getAdapter().getItemCount() == modules);
        assertEquals(HomeFrag.class, shown(main).getClass());
        List<String> home = texts(shown(main).getView());
        assertTrue(home.contains("一号楼工程"));
        assertTrue(home.containsAll(List.of("隐患管理", "相册拍照")));
        assertFalse(home.contains("项目团队"));

        select(main, R.id.action_msg, MsgFrag.class);
        runStarted(GetMsgDataService.class);
        waitFor(() -> texts(shown(main).getView()).containsAll(List.of("通知公告", "安全生产月通知", "系统消息", "新成员申请申请",
                "质量缺陷整改通知", "隐患整改通知")));

        assertTrue(select(main, R.id.action_work, WorkFragV4.class).contains("统计"));
        assertTrue(select(main, R.id.action_contact, AddressBookFrag.class).contains("一号楼工程"));
        assertTrue(select(main, R.id.action_my, MyFrag.class).contains("测试经理"));
    }

    @Test
    public void theUpdateOfferedAtTheStartIsDownloadedFromTheServer() throws Exception {
        login("pm01", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("V2.0.1", ((TextView) update.findViewById(R.id.dlg_update_version)).getText().toString());

        clickText(update.getWindow().getDecorView(), "立即更新");
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getCacheDir(), "update/V2.0.1.apk");
        assertEquals(FileProvider.getUriForFile(app, "com.lordetor.builder.fileprovider", apk), install.getData());
        assertArrayEquals(server.store().blob("apk/builder-2.0.1.apk"), Files.readAllBytes(apk.toPath()));
    }
}
