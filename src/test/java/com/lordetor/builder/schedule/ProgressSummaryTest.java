package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.plan.PlanDetailActivity;
import com.lordetor.builder.ui_v4.plan.PlanHuizongFrag;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProgressSummaryTest extends ScheduleTestCase {

    private PlanDetailActivity start() {
        loginAs("pm01");
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("type", 2)).setup().get();
        waitFor(() -> row(detail, R.id.act_plan_detail_list, "1号楼") != null);
        return detail;
    }

    @Test
    public void theWbsListOpensTheSummaryOfATappedItem() {
        PlanDetailActivity detail = start();
        assertEquals("进度汇总", ((TextView) detail.findViewById(R.id.view_actionbar_title)).getText().toString());
        RecyclerView children = row(detail, R.id.act_plan_detail_list, "1号楼").findViewById(R.id.act_plan_list);
        assertEquals(2, children.getAdapter().getItemCount());

        row(children, "一层柱").performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.act_plan_detail_content) != null);
        Fragment pane = detail.getSupportFragmentManager().findFragmentById(R.id.act_plan_detail_content);
        assertTrue(pane instanceof PlanHuizongFrag);
        assertEquals(W11, pane.getArguments().getString("wbsId"));
        waitFor(() -> "一层柱".equals(((TextView) pane.getView().findViewById(R.id.plan_huizong_name)).getText().toString()));
        assertEquals("25%", ((TextView) pane.getView().findViewById(R.id.plan_huizong_percentage)).getText().toString());
    }

    @Test
    public void theSummaryNeedsNoPlanSoItsFilterIconIsHidden() {
        PlanDetailActivity detail = start();
        assertEquals(View.GONE, detail.findViewById(R.id.view_actionbar_right).getVisibility());
    }
}
