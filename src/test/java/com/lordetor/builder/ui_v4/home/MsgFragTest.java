package com.lordetor.builder.ui_v4.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.service.GetMsgDataService;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Messages tab: the list, its search, removing a message and opening a business message's record. */
@Config(qualifiers = "w360dp-h740dp")
public class MsgFragTest extends AppTestCase {
    private static final String B1 = "71000000-0000-4000-8000-000000000005", B1_RECEIVER = "72000000-0000-4000-8000-000000000005";
    private MainActivity main;

    /** MainActivity on the messages tab as the account, after the message service it starts has run. */
    private void openMessages(String account) {
        SpUtil.getInstance().saveString("user", server.loginToken(account).toString());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.action_msg);
        runStarted(GetMsgDataService.class);
        waitFor(() -> titles().contains("隐患整改通知"));
    }

    private RecyclerView list() {
        return main.findViewById(R.id.frag_msgs);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.item_msg_title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    private static List<MsgV2ItemModel> stored() throws Exception {
        List<MsgV2ItemModel> rows = JztApplication.getApplication().getDB().selector(MsgV2ItemModel.class).findAll();
        return rows == null ? List.of() : rows;
    }

    @Test
    public void theListGroupsNoticesAndSearchFindsMessages() {
        openMessages("pm01");
        assertEquals(List.of("隐患整改通知", "通知公告", "质量缺陷整改通知", "新成员申请申请", "系统消息"), titles());
        View notices = (View) withText(list(), "通知公告").getParent().getParent().getParent();
        assertTrue(notices.findViewById(R.id.item_msg_read_status).isShown());

        ((TextView) list().findViewById(R.id.frag_msgs_search)).setText("整改");
        settle();
        assertEquals(List.of("隐患整改通知", "质量缺陷整改通知"), titles());
    }

    @Test
    public void theNextFetchAsksOnlyForWhatChangedSinceTheLast() throws Exception {
        openMessages("pm01");
        LoginToken token = SpUtil.getInstance().getToken();
        assertFalse(SpUtil.getInstance().getString(token.getUId() + "-" + token.getProjectId() + "-LAST_MSG_V2_START_TIME").isEmpty());
        JztApplication.getApplication().getDB().delete(MsgV2ItemModel.class);
        server.store().add("Message", JsonParser.parseString("{\"Id\": \"71000000-0000-4000-8000-000000000099\", \"Title\": \"新的整改通知\","
                + " \"Content\": \"\", \"Type\": 1, \"ProId\": \"\", \"Status\": 0}").getAsJsonObject());
        server.store().add("MessageReceiver", JsonParser.parseString("{\"MessageId\": \"71000000-0000-4000-8000-000000000099\","
                + " \"MessageReceiveUserId\": \"" + token.getUId() + "\", \"IsRemind\": true, \"IsLook\": false}").getAsJsonObject());

        ServerDataUtil.loadMsgData(main);
        runStarted(GetMsgDataService.class);
        waitFor(() -> titles().contains("新的整改通知"));
        assertEquals(1, stored().size());
    }

    /** Long-presses the row, picks "移除该消息" in the menu and confirms. */
    private void remove(String title) {
        View row = withText(list(), title);
        while (!row.hasOnLongClickListeners()) row = (View) row.getParent();
        row.performLongClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "移除该消息");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aRemovedMessageLeavesTheListAndTheServer() throws Exception {
        openMessages("pm01");
        remove("质量缺陷整改通知");
        waitFor(() -> "移除成功".equals(lastToast()));

        assertFalse(titles().contains("质量缺陷整改通知"));
        assertTrue(stored().stream().noneMatch(m -> m.getId().equals(B1)));
        assertEquals(3, server.store().byId("MessageReceiver", B1_RECEIVER).get("Status").getAsInt());
    }

    @Test
    public void aRemovalTheServerRefusesIsQueuedAndTheRowStillGoes() throws Exception {
        openMessages("pm01");
        server.store().remove("MessageReceiver", B1_RECEIVER);
        remove("质量缺陷整改通知");
        waitFor(() -> !titles().contains("质量缺陷整改通知"));

        List<SyncModel> queued = JztApplication.getApplication().getDB().selector(SyncModel.class).findAll();
        assertEquals(1, queued.size());
        assertEquals("/Api/BaseInfo/MessageMobile/SetMessageDel", queued.get(0).getREQ_URL());
        assertTrue(queued.get(0).getREQ_PARAM().contains(B1_RECEIVER));
        assertTrue(stored().stream().noneMatch(m -> m.getId().equals(B1)));
    }

    @Test
    public void aQualityMessageOpensItsDefect() {
        openMessages("pm01");
        clickText(list(), "质量缺陷整改通知");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(QTestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("type", 0));
        JsonObject defect = JsonParser.parseString(detail.getStringExtra("data")).getAsJsonObject();
        assertEquals("7c000000-0000-4000-8000-000000000001", defect.get("Id").getAsString());
        assertTrue(server.store().byId("MessageReceiver", B1_RECEIVER).get("IsLook").getAsBoolean());
    }

    @Test
    public void aDangerMessageOpensTheScreenOfTheUsersPart() {
        String h1 = "74000000-0000-4000-8000-000000000001";
        openMessages("pm01");
        clickText(list(), "隐患整改通知");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent processor = shadowOf(main).getNextStartedActivity();
        assertEquals(DangerDetailActivity.class.getName(), processor.getComponent().getClassName());
        assertEquals(h1, processor.getStringExtra("id"));

        openMessages("worker01");
        clickText(list(), "隐患整改通知");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(DangerCheckDetailActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(h1, other.getStringExtra("id"));
        assertEquals(1, other.getIntExtra("type", 0));
    }
}
