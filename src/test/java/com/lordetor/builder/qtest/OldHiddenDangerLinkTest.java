package com.lordetor.builder.qtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OldHiddenDangerLinkTest extends QTestCase {
    private static final String HD1 = "78000000-0000-4000-8000-000000000001";

    private QTestDetailActivity openLink() {
        login("pm01", "123456");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("x://x?source=1&id=" + HD1))
                .setClass(RuntimeEnvironment.getApplication(), QTestDetailActivity.class);
        QTestDetailActivity detail = Robolectric.buildActivity(QTestDetailActivity.class, link).setup().get();
        waitFor(() -> "AQYH-20240510100000".equals(text(detail, R.id.act_q_d_code)));
        assertEquals("安全隐患", title(detail));
        return detail;
    }

    @Test
    public void linkedDangerIsProcessed() {
        QTestDetailActivity detail = openLink();
        choose(detail, row(detail, R.id.act_qtest_detail_list, "模板支撑立杆间距过大").findViewById(R.id.item_qtest_track_op_lay),
                QTestDetailAddActivity.class, a -> write(a, "已加密立杆并复测合格"));
        click(detail, R.id.act_q_d_submit);
        waitFor(detail::isFinishing);

        JsonObject hd1 = stored("HiddenDangerV4", HD1);
        assertEquals(2, hd1.get("Status").getAsInt());
        assertNotNull(hd1.get("ProcessDate").getAsString());
        assertMainOnTop(detail);
    }

    @Test
    public void backFromTheLinkGoesHome() {
        QTestDetailActivity detail = openLink();
        detail.onBackPressed();
        assertMainOnTop(detail);
    }

    private static void assertMainOnTop(QTestDetailActivity detail) {
        Intent main = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
