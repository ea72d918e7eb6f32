package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.plan.PlanDetailActivity;
import com.lordetor.builder.ui_v4.plan.PlanFormFrag;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlanFormTest extends ScheduleTestCase {

    private PlanDetailActivity start() {
        loginAs("pm01");
        return Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("type", 1)).setup().get();
    }

    @Test
    public void aPickedPlanListsItsGroupsAndAChildOpensItsFormPane() {
        PlanDetailActivity detail = start();
        pickPlan(detail, "2024年5月施工计划");
        waitFor(() -> row(detail, R.id.act_plan_detail_list, "1号楼") != null);
        RecyclerView children = row(detail, R.id.act_plan_detail_list, "1号楼").findViewById(R.id.act_plan_list);
        assertEquals(2, children.getAdapter().getItemCount());
        assertEquals("2024年5月施工计划", ((TextView) detail.findViewById(R.id.view_actionbar_title)).getText().toString());

        row(children, "一层柱").performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.act_plan_detail_content) != null);
        Fragment pane = detail.getSupportFragmentManager().findFragmentById(R.id.act_plan_detail_content);
        assertTrue(pane instanceof PlanFormFrag);
        assertEquals(PD11, pane.getArguments().getString("planDetailId"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_plan_detail_lr).getVisibility());
        waitFor(() -> "一层柱".equals(((TextView) pane.getView().findViewById(R.id.plan_form_wbs)).getText().toString()));
        assertNotNull(row(detail, R.id.act_plan_detail_list_left, "一层柱"));

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void cancellingThePlanPickerClosesTheScreen() {
        PlanDetailActivity detail = start();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(detail.isFinishing());
    }
}
