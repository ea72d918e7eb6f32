package com.lordetor.builder.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.ddshare.DDShareActivity;
import com.lordetor.builder.receiver.PushReceiver;
import com.lordetor.builder.service.GetMsgDataService;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QCheckDetailActivity;

import java.util.List;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.ex.DbException;

/** A push notification arriving and opened (a check's push opens the check), and DingTalk returning from a share. */
public class PushTest extends AppTestCase {
    private static final String P1 = "a1000000-0000-4000-8000-000000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    private static NotificationMessage push(int type, String messageId) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"projectid\": \"" + P1 + "\", \"messageid\": \"" + messageId + "\", \"messagetype\": " + type + "}";
        return message;
    }

    private static boolean stored(String messageId) {
        try {
            return JztApplication.getApplication().getDB().selector(MsgV2ItemModel.class).where("MessageId", "=", messageId).count() > 0;
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anArrivedNoticeIsFetchedAndADangerPushOpensTheRectification() {
        loginAs("pm01");
        new PushReceiver().onNotifyMessageArrived(app, push(6, "71000000-0000-4000-8000-000000000001"));
        runStarted(GetMsgDataService.class);
        waitFor(() -> stored("71000000-0000-4000-8000-000000000001"));

        // 隐患整改通知: its danger is in rectification (status 1) and pm01 is the rectifier
        new PushReceiver().onNotifyMessageOpened(app, push(1, "71000000-0000-4000-8000-000000000006"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DangerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("74000000-0000-4000-8000-000000000001", next.getStringExtra("id"));
    }

    @Test
    public void aCheckPushOpensTheCheckWithItsFields() {
        loginAs("worker01");
        new PushReceiver().onNotifyMessageOpened(app, push(3, "71000000-0000-4000-8000-000000000007"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QCheckDetailActivity.class.getName(), next.getComponent().getClassName());

        Activity check = Robolectric.buildActivity(QCheckDetailActivity.class, next).setup().get();
        waitFor(() -> texts(check.findViewById(R.id.act_q_d_code)).contains("GXZJ-20240511080000"));
        assertTrue(texts(check.getWindow().getDecorView()).containsAll(List.of("测试经理", "测试员工")));
    }

    @Test
    public void aPushWhileNobodyIsLoggedInIsIgnored() {
        // no saved "user": the push arrives and is tapped without a crash, and no screen opens
        new PushReceiver().onNotifyMessageArrived(app, push(6, "71000000-0000-4000-8000-000000000001"));
        new PushReceiver().onNotifyMessageOpened(app, push(1, "71000000-0000-4000-8000-000000000006"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dingTalkReturningFromAShareClosesItsScreen() throws Exception {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("ddshare://share?errCode=0")).setClassName(app, DDShareActivity.class.getName());
        assertTrue(app.getPackageManager().getActivityInfo(back.getComponent(), 0).exported);
        Activity screen = Robolectric.buildActivity(DDShareActivity.class, back).setup().get();
        assertTrue(screen.isFinishing());
    }
}
