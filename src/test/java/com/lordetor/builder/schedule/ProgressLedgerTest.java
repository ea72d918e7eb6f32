package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.xingxiang.jindu.DetailFrag;
import com.lordetor.builder.ui_v4.xingxiang.jindu.JinDuActivity;
import com.lordetor.builder.ui_v4.xingxiang.jindu.JinDuChartActivity;
import com.lordetor.builder.ui_v4.xingxiang.jindu.LoadDataEvent;
import com.lordetor.builder.ui_v4.xingxiang.jindu.ListFrag;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.routes.ScheduleRoutes;

public class ProgressLedgerTest extends ScheduleTestCase {
    private static final String LEDGER = "/Api/Schedule/Progress/AppProgressLedger";

    private static String name(RecyclerView list, int position) {
        return text(list.getChildAt(position), R.id.item_wbs_name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theLedgerOpensAFolderAndDetailsAnItem() {
        loginAs("pm01");
        JinDuActivity ledger = Robolectric.buildActivity(JinDuActivity.class).setup().get();
        RecyclerView rows = fragment(ledger, ListFrag.class).getView().findViewById(R.id.act_xingxiang_wbs_list);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("1号楼", name(rows, 0));

        rows.getChildAt(0).performClick();
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("一层柱", name(rows, 0));
        assertEquals("一层梁", name(rows, 1));

        click(ledger, R.id.view_actionbar_right);
        View detail = fragment(ledger, DetailFrag.class).getView();
        waitFor(() -> row((RecyclerView) detail.findViewById(R.id.frag_xingxiang_jindu_detail_list_left), "一层柱") != null);
        row((RecyclerView) detail.findViewById(R.id.frag_xingxiang_jindu_detail_list_left), "一层柱").performClick();
        waitFor(() -> "25.0%".equals(text(detail, R.id.frag_xingxiang_jindu_detail_right_CompletePercentage)));
        assertEquals("30m³", text(detail, R.id.frag_xingxiang_jindu_detail_right_TotalCompletionCount));
        assertEquals("90m³", text(detail, R.id.frag_xingxiang_jindu_detail_right_SurplusCount));
    }

    @Test
    public void theDetailSurvivesItsViewRebuiltAndALateReply() throws Exception {
        loginAs("pm01");
        ActivityController<JinDuActivity> screen = Robolectric.buildActivity(JinDuActivity.class).setup();
        JinDuActivity ledger = screen.get();
        Fragment detail = fragment(ledger, DetailFrag.class);
        ledger.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
        ledger.getSupportFragmentManager().beginTransaction().attach(detail).commitNow();
        RecyclerView rows = fragment(ledger, ListFrag.class).getView().findViewById(R.id.act_xingxiang_wbs_list);
        waitFor(() -> rows.getChildCount() == 1);

        // the detail's next ledger reply is held until the screen is gone
        CountDownLatch left = new CountDownLatch(1);
        server.router().post(LEDGER, q -> {
            left.await(10, TimeUnit.SECONDS);
            ScheduleRoutes.register(q.server.router());
            return q.server.router().call(q, LEDGER, q.body.toString());
        });
        long asked = server.requests().stream().filter(r -> r.endsWith(LEDGER)).count();
        EventBus.getDefault().post(new LoadDataEvent(null));
        screen.pause().stop().destroy();
        left.countDown();
        waitFor(() -> server.requests().stream().filter(r -> r.endsWith(LEDGER)).count() == asked + 1);
        settle();
    }

    @Test
    public void anEmptyChartGivesWayToTheList() {
        server.store().all("ProgressWbs").clear();
        loginAs("pm01");
        JinDuChartActivity chart = Robolectric.buildActivity(JinDuChartActivity.class).setup().get();
        waitFor(chart::isFinishing);
        assertNotNull(started(chart, JinDuActivity.class));
        assertTrue(chart.isFinishing());
    }
}
