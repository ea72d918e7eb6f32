package com.lordetor.builder.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.ui_v4.plan.ChooseDutyUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The superseded duty-person chooser lists the project's users and returns the tapped one. */
public class SupersededScreensTest extends AppTestCase {

    @Test
    public void dutyUserChooserReturnsTheTappedUser() {
        loginAs("pm01");
        ChooseDutyUserActivity screen = Robolectric.buildActivity(ChooseDutyUserActivity.class).setup().get();
        assertEquals("选择责任人", screen.getTitle().toString());
        waitFor(() -> row(screen, R.id.act_person_list, "测试员工") != null);
        assertNotNull(row(screen, R.id.act_person_list, "测试经理"));

        clickRow(screen, R.id.act_person_list, "测试员工");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ProjectUserItemModel user = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("user"), ProjectUserItemModel.class);
        assertEquals("b0000000-0000-4000-8000-000000000002", user.getUid());
    }
}
