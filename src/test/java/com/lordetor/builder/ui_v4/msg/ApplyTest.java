package com.lordetor.builder.ui_v4.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.home.ApplyListActivity;
import com.lordetor.builder.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Reviewing a request to join the project. */
public class ApplyTest extends AppTestCase {
    private static final String APPLY = "76000000-0000-4000-8000-000000000001";

    /** Opens the picker the button starts, taps the entry and hands its result back. */
    private static void choose(Activity screen, int button, String entry) {
        click(screen, button);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ApplyChooseActivity choose = Robolectric.buildActivity(ApplyChooseActivity.class, pick).setup().get();
        clickText(choose.findViewById(R.id.data_rv), entry);
        shadowOf(screen).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void agreeingMakesTheApplicantAMember() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        ApplyInfoActivity info = Robolectric.buildActivity(ApplyInfoActivity.class, new Intent().putExtra("id", APPLY)).setup().get();
        waitFor(() -> info.findViewById(R.id.agree_btn).isShown() && server.requests().contains("POST /Api/BaseInfo/ProjectTeamsInfo/GetDutyListByProjectId"));
        settle();

        choose(info, R.id.department_btn, "项目经理部/工程部");
        choose(info, R.id.duty_btn, "施工员");
        click(info, R.id.agree_btn);
        TextView status = info.findViewById(R.id.status_tv);
        waitFor(() -> "已同意".equals(status.getText().toString()));

        JsonObject apply = server.store().byId("UserApply", APPLY);
        assertEquals(2, apply.get("Status").getAsInt());
        assertEquals("施工员", apply.get("DutyName").getAsString());
        assertFalse(info.findViewById(R.id.agree_btn).isShown());
    }

    @Test
    public void aMemberWithoutTheReviewRightCannotOpenARequest() {
        SpUtil.getInstance().saveString("user", server.loginToken("worker01").toString());
        ApplyListActivity list = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
        waitFor(() -> withText(list.findViewById(R.id.data_rv), "新用户") != null);

        click(list, R.id.status_tv);

        assertEquals("您未获取到审核权限，请联系项目管理员处理", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
