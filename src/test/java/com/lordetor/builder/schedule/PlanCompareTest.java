package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.plan.PlanCompleteFrag;
import com.lordetor.builder.ui_v4.plan.PlanDetailActivity;
import com.lordetor.builder.ui_v4.plan.PlanDiffFrag;
import com.lordetor.builder.ui_v4.plan.PlanPlanFrag;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.TianbaoActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.XingxiangActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlanCompareTest extends ScheduleTestCase {

    private PlanDetailActivity start() {
        loginAs("pm01");
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("type", 3)).setup().get();
        pickPlan(detail, "2024年5月施工计划");
        return detail;
    }

    /** Taps the child of "1号楼" and returns the pane it opened, once its figures have arrived. */
    private static Fragment open(PlanDetailActivity detail, String child, Class<?> pane, int shownId) {
        waitFor(() -> row(detail, R.id.act_plan_detail_list, "1号楼") != null);
        RecyclerView children = row(detail, R.id.act_plan_detail_list, "1号楼").findViewById(R.id.act_plan_list);
        row(children, child).performClick();
        waitFor(() -> pane.isInstance(detail.getSupportFragmentManager().findFragmentById(R.id.act_plan_detail_content))
                && text(detail.getSupportFragmentManager().findFragmentById(R.id.act_plan_detail_content), shownId).length() > 0);
        return detail.getSupportFragmentManager().findFragmentById(R.id.act_plan_detail_content);
    }

    private static String text(Fragment pane, int id) {
        return ((TextView) pane.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void thePlanPaneComputesOutputAndDaysAndTheDiffPaneShowsTheBadge() {
        PlanDetailActivity detail = start();
        Fragment plan = open(detail, "一层柱", PlanPlanFrag.class, R.id.taizhang_OutputValue);
        assertEquals("42000.00", text(plan, R.id.taizhang_OutputValue));
        assertEquals("10", text(plan, R.id.taizhang_Days));
        assertEquals("无", text(plan, R.id.taizhang_PreTask));

        pickSpinner(detail, 2);
        Fragment diff = open(detail, "一层柱", PlanDiffFrag.class, R.id.taizhang_txt_PlanType);
        assertEquals("已计划未完成", text(diff, R.id.taizhang_txt_PlanType));
    }

    @Test
    public void theCompletePaneShowsAReportedAmountAgainstThePlan() {
        loginAs("pm01");
        loadProgressData();
        TianbaoActivity fill = pickForReport(Robolectric.buildActivity(XingxiangActivity.class).setup().get(), "一层柱");
        amount(fill, "一层柱", "18");
        submit(fill);

        PlanDetailActivity detail = start();
        pickSpinner(detail, 1);
        Fragment done = open(detail, "一层柱", PlanCompleteFrag.class, R.id.taizhang_ActualAccount);
        assertEquals("48", text(done, R.id.taizhang_ActualAccount));
        assertEquals("40%", text(done, R.id.taizhang_ActualPercentage));
        assertEquals("120", text(done, R.id.taizhang_PlanAccount));
    }

    @Test
    public void thePaneExitReturnsToTheList() {
        PlanDetailActivity detail = start();
        Fragment plan = open(detail, "一层柱", PlanPlanFrag.class, R.id.taizhang_OutputValue);
        plan.getView().findViewById(R.id.view_plan_taizhang_plan_exit).performClick();
        settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_plan_detail_list).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.act_plan_detail_lr).getVisibility());
    }
}
