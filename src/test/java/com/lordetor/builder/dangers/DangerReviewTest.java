package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerRectifyActivity;
import com.lordetor.builder.ui_v4.dangers.DangersHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

public class DangerReviewTest extends DangerTestCase {

    @Test
    public void passingTheReviewQualifiesTheDanger() {
        loginPm();
        DangersHomeActivity home = Robolectric.buildActivity(DangersHomeActivity.class).setup().get();
        runStartedServices();
        click(home, R.id.review_ll);
        runStartedServices();
        DangerRectifyActivity review = next(home, DangerRectifyActivity.class);
        quiet();
        assertEquals("隐患复查", review.getTitle().toString());

        tapRow(DangerRectifyTest.tab(review, 0), "已整改完成");
        DangerDetailActivity detail = next(review, DangerDetailActivity.class);
        assertEquals("隐患复查记录", detail.getTitle().toString());
        assertEquals("复查说明", text(detail, R.id.tv));
        assertEquals("合格", text(detail, R.id.submit_tv));
        assertEquals("已整改完成", text(detail, R.id.rectify_content_tv));
        type(detail, R.id.review_content_et, "复查合格");
        click(detail, R.id.submit_tv);
        waitFor(detail::isFinishing);

        JsonObject h2 = danger(H2);
        assertEquals("3", Json.str(h2, "Status"));
        assertNotNull(Json.str(h2, "ValidateDate"));
        JsonArray tracks = h2.getAsJsonArray("QsTrackDeatilelModels");
        assertEquals("3", Json.str(tracks.get(tracks.size() - 1).getAsJsonObject(), "Type"));
    }

    @Test
    public void sendingBackToTheRectifierReopensTheRectification() {
        String h4 = "74000000-0000-4000-8000-000000000004";
        JsonObject copy = danger(H2).deepCopy();
        copy.addProperty("Id", h4);
        server.store().add("HiddenDanger", copy);
        loginPm();
        Robolectric.buildActivity(DangersHomeActivity.class).setup();
        runStartedServices();
        DangerDetailActivity detail = Robolectric.buildActivity(DangerDetailActivity.class, new Intent().putExtra("id", h4)).setup().get();

        click(detail, R.id.back_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tuihui_process_lay).performClick();
        quiet();

        assertEquals("1", Json.str(danger(h4), "Status"));
        assertTrue(detail.isFinishing());
        assertTrue(server.store().where("HiddenDangerLog", "HDID", h4).stream().anyMatch(l -> "测试经理退回测试员工".equals(Json.str(l, "Remark"))));
    }
}
