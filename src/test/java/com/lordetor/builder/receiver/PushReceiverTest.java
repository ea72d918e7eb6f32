package com.lordetor.builder.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.msg.NoticeDetailActivity;
import com.lordetor.builder.utils.SpUtil;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Tapping a push notification. */
public class PushReceiverTest extends AppTestCase {
    private static final String N1 = "71000000-0000-4000-8000-000000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
    }

    private Intent open(int type, String project) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"messagetype\": " + type + ", \"messageid\": \"" + N1 + "\", \"projectid\": \"" + project
                + "\", \"enterpriseid\": \"e0000000-0000-4000-8000-000000000001\", \"messagebusinesstype\": \"Safe\"}";
        new PushReceiver().onNotifyMessageOpened(app, message);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNoticeOfTheCurrentProjectOpensItsDetail() {
        Intent next = open(6, "a1000000-0000-4000-8000-000000000001");

        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(N1, next.getStringExtra("msgId"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void aPushOfAnotherProjectOnlyEntersTheApp() {
        String other = "a1000000-0000-4000-8000-000000000003";
        Intent next = open(6, other);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(N1, next.getStringExtra("msgId"));
        assertEquals(other, next.getStringExtra("projectid"));
        assertEquals(6, next.getIntExtra("Type", 0));
    }
}
