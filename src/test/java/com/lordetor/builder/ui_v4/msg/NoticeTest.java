package com.lordetor.builder.ui_v4.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.service.GetMsgDataService;
import com.lordetor.builder.ui_v4.HtmlActivity;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.WelcomeActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Notices and system messages: the list screen with its bulk actions, and a notice's detail. */
public class NoticeTest extends AppTestCase {
    private static final String N1 = "71000000-0000-4000-8000-000000000001";

    /** pm01's messages fetched into the local table, as the main screen does. */
    @Before
    public void fetchMessages() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        ServerDataUtil.loadMsgData(RuntimeEnvironment.getApplication());
        runStarted(GetMsgDataService.class);
        waitFor(() -> notices().size() == 2);
    }

    private static List<MsgV2ItemModel> notices() {
        try {
            List<MsgV2ItemModel> rows = JztApplication.getApplication().getDB().selector(MsgV2ItemModel.class).where("Type", "=", 6).findAll();
            return rows == null ? List.of() : rows;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void readAllMarksTheNoticesRead() {
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("flag", 0)).setup().get();
        assertTrue(texts(screen.findViewById(R.id.act_notices)).containsAll(List.of("安全生产月通知", "项目部", "安全管理", "节前检查安排")));

        pickFromBarMenu(screen, R.id.menu_notice_op_read);
        waitFor(() -> "已读成功".equals(lastToast()));

        assertTrue(notices().stream().allMatch(MsgV2ItemModel::isLook));
        for (String receiver : List.of("72000000-0000-4000-8000-000000000001", "72000000-0000-4000-8000-000000000002"))
            assertTrue(server.store().byId("MessageReceiver", receiver).get("IsLook").getAsBoolean());
    }

    @Test
    public void bulkReadWithNothingCheckedIsRefused() {
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("flag", 0)).setup().get();
        pickFromBarMenu(screen, R.id.menu_notice_op_mult);
        int calls = server.requests().size();

        click(screen, R.id.act_notice_op_read);

        assertEquals("尚未选择消息", lastToast());
        settle();
        assertEquals(calls, server.requests().size());
    }

    @Test
    public void aNoticeShowsItsContentAndAttachmentsAndIsMarkedRead() {
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("msgId", N1)).setup().get();
        waitFor(() -> texts(detail.findViewById(R.id.act_notice_files)).size() == 4);

        List<String> shown = texts(detail.findViewById(R.id.content_nsv));
        assertTrue(shown.toString(), shown.containsAll(List.of("安全生产月通知", "业务", "安全管理", "项目部", "附件", "安全生产月方案", "值班表")));
        assertTrue(server.store().byId("MessageReceiver", "72000000-0000-4000-8000-000000000001").get("IsLook").getAsBoolean());
    }

    /** The notice's attachment (File record fileId) tapped: saved under its own name with the stored bytes, and opened. */
    private void savedAndOpened(String notice, String name, String fullName, String fileId) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("msgId", notice)).setup().get();
        waitFor(() -> texts(detail.findViewById(R.id.act_notice_files)).contains(name));
        shadowOf(detail).clearNextStartedActivities();
        clickText(detail.findViewById(R.id.act_notice_files), name);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent view = shadowOf(detail).getNextStartedActivity();
        File saved = new File(Environment.getExternalStoragePublicDirectory("jzt"), fullName);
        assertEquals(Uri.fromFile(saved), view.getData());
        assertArrayEquals(server.store().blob("files/" + fileId), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void anAttachmentIsSavedUnderItsOwnNameAndOpened() throws Exception {
        savedAndOpened(N1, "安全生产月方案", "安全生产月方案.pdf", "74000000-0000-4000-8000-000000000002");
    }

    @Test
    public void aSystemNoticesAttachmentIsSavedUnderItsOwnName() throws Exception {
        savedAndOpened("71000000-0000-4000-8000-000000000003", "升级说明", "升级说明.pdf", "74000000-0000-4000-8000-000000000004");
    }

    @Test
    public void anAttachmentTheSiteCannotPreviewIsDownloaded() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> SpUtil.getInstance().getInteger("MAX_FILE_SIZE") > 0);
        savedAndOpened("71000000-0000-4000-8000-000000000002", "检查表", "检查表.zip", "74000000-0000-4000-8000-000000000005");
    }

    @Test
    public void anAttachmentTheSiteCanPreviewOpensInThePreview() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> SpUtil.getInstance().getInteger("MAX_FILE_SIZE") > 0);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("msgId", N1)).setup().get();
        waitFor(() -> texts(detail.findViewById(R.id.act_notice_files)).size() == 4);
        clickText(detail.findViewById(R.id.act_notice_files), "安全生产月方案");

        waitFor(() -> started(detail, HtmlActivity.class) != null);
    }

    @Test
    public void aNoticeOpenedFromALinkGoesBackToTheMainScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("builder://notice?msgId=" + N1));
        assertEquals(NoticeDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, link).setup().get();
        TextView title = detail.findViewById(R.id.act_notice_detail_title);
        waitFor(() -> "安全生产月通知".equals(title.getText().toString()));

        detail.onBackPressed();
        Intent main = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void anUnknownNoticeSaysSo() {
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("msgId", "unknown")).setup().get();
        TextView gone = detail.findViewById(R.id.del_tv);
        waitFor(gone::isShown);

        assertEquals("通知不存在", gone.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.content_nsv).getVisibility());
    }
}
