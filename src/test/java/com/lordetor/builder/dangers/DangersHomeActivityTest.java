package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lordetor.builder.R;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.dangers.RiskSourceModel;
import com.lordetor.builder.model.dangers.RiskTaskModel;
import com.lordetor.builder.service.GetDangerCheckDataService;
import com.lordetor.builder.ui_v4.dangers.DangerRectifyActivity;
import com.lordetor.builder.ui_v4.dangers.DangersHomeActivity;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import q.rorbin.badgeview.QBadgeView;

public class DangersHomeActivityTest extends DangerTestCase {

    @Test
    public void dashboardShowsTheCountsAndTheToDoBadges() throws Exception {
        login("pm01", "123456");
        ActivityController<DangersHomeActivity> home = Robolectric.buildActivity(DangersHomeActivity.class).setup();
        runStartedServices();
        home.pause().resume();
        quiet();
        DangersHomeActivity act = home.get();

        assertEquals("安全管理", act.getTitle().toString());
        assertEquals("1", text(act, R.id.act_dangers_home_ProcessCount));
        assertEquals("1", text(act, R.id.act_dangers_home_ValidateCount));
        assertEquals("已排查隐患级别情况(总数:2)", text(act, R.id.act_dangers_home_total_count1));
        assertEquals("已排查隐患状态情况(总数:2)", text(act, R.id.act_dangers_home_total_count2));
        assertEquals("Ⅰ级", text(act, R.id.act_dangers_home_level1_name));
        assertEquals("0%", text(act, R.id.act_dangers_home_RectificationPercentage));
        assertEquals("0/周", text(act, R.id.act_dangers_home_WeekRecordCount));
        QBadgeView rectify = ReflectionHelpers.getField(act, "badgeRectify"), review = ReflectionHelpers.getField(act, "badgeReview"),
                check = ReflectionHelpers.getField(act, "badgeCheck");
        assertEquals("1", rectify.getText().toString());
        assertEquals(View.VISIBLE, rectify.getVisibility());
        assertEquals("1", review.getText().toString());
        assertEquals(View.GONE, check.getVisibility());

        // the reference data the other screens read offline
        assertEquals(3, db().selector(DangerOrgItemModel.class).count());
        assertEquals(2, db().selector(ProjectUserItemModel.class).count());
        assertEquals(4, db().selector(RiskTaskModel.class).count());
        assertEquals(2, db().selector(RiskSourceModel.class).count());
    }

    @Test
    public void eachEntryRefreshesBothToDoListsBeforeOpening() throws Exception {
        loginPm();
        DangersHomeActivity home = Robolectric.buildActivity(DangersHomeActivity.class).setup().get();
        runStartedServices();

        click(home, R.id.rectify_ll);

        List<Intent> started = runStartedServices();
        assertEquals(2, started.size());
        assertEquals(GetDangerCheckDataService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(1, started.get(0).getIntExtra("status", 0));
        assertEquals(2, started.get(1).getIntExtra("status", 0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DangerRectifyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("type", -1));
        TreeSet<Integer> statuses = new TreeSet<>();
        for (DangerCheckModel d : db().selector(DangerCheckModel.class).findAll()) statuses.add(d.getStatus());
        assertEquals("[1, 2]", statuses.toString());
    }
}
