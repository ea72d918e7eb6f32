package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateActivity;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateFirstActivity;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateRecordActivity;
import com.lordetor.builder.ui_v4.wbs.AllWbsFrag;
import com.lordetor.builder.ui_v4.wbs.WbsActivity;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProgressLogTest extends ScheduleTestCase {

    @Test
    public void theCompletionIconOfALocationListsItsLogs() {
        loginAs("pm01");
        loadWbsData();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WbsWrapActivity.open(host, 1, 3, "", "", "", "", false, 895);
        WbsWrapActivity picker = Robolectric.buildActivity(WbsWrapActivity.class, started(host, WbsWrapActivity.class)).setup().get();
        Fragment all = fragment(picker, AllWbsFrag.class);
        RecyclerView wbs = all.getView().findViewById(R.id.act_xingxiang_wbs_list);
        waitFor(() -> row(wbs, "1号楼") != null);
        row(wbs, "1号楼").performClick();
        waitFor(() -> row(wbs, "一层") != null);
        row(wbs, "一层").findViewById(R.id.item_wbs_complete).performClick();

        ProgressUpdateRecordActivity logs = Robolectric.buildActivity(ProgressUpdateRecordActivity.class,
                started(picker, ProgressUpdateRecordActivity.class)).setup().get();
        waitFor(() -> count(logs, R.id.act_progress_update_record__list) == 2);
        assertNotNull(row(logs, R.id.act_progress_update_record__list, "备注：一层完工"));
        assertEquals("进度更新记录", ((TextView) logs.findViewById(R.id.view_actionbar_title)).getText().toString());
    }

    /** 进度完成情况 (WbsActivity by its own Intent): "1号楼" > "二层" is started, then updated as complete with an amount; its record lists both. */
    @Test
    public void workStartedAndCompletedOnALocationIsLogged() {
        loginAs("pm01");
        WbsActivity progress = Robolectric.buildActivity(WbsActivity.class).setup().get();
        tapWbs(progress, "1号楼");
        tapWbs(progress, "二层");
        click(progress, R.id.act_wbs_update);
        ProgressUpdateFirstActivity start = Robolectric.buildActivity(ProgressUpdateFirstActivity.class,
                started(progress, ProgressUpdateFirstActivity.class)).setup().get();
        pickDate(start.findViewById(R.id.act_p_u_fact_start_lay), 2024, 5, 8);
        type(start, R.id.act_p_u_remark, "二层开工");
        click(start, R.id.act_p_u_save);
        waitFor(start::isFinishing);

        click(progress, R.id.act_wbs_update);
        ProgressUpdateActivity update = Robolectric.buildActivity(ProgressUpdateActivity.class, started(progress, ProgressUpdateActivity.class)).setup().get();
        type(update, R.id.act_p_u_completed, "35");
        ((CompoundButton) update.findViewById(R.id.act_p_u_iscomplete)).setChecked(true);
        pickDate(update.findViewById(R.id.act_p_u_fact_finish), 2024, 5, 18);
        type(update, R.id.act_p_u_remark, "二层完工");
        click(update, R.id.act_p_u_save);
        waitFor(update::isFinishing);

        click(update, R.id.view_actionbar_right);
        ProgressUpdateRecordActivity logs = Robolectric.buildActivity(ProgressUpdateRecordActivity.class,
                started(update, ProgressUpdateRecordActivity.class)).setup().get();
        waitFor(() -> count(logs, R.id.act_progress_update_record__list) == 2);
        assertNotNull(row(logs, R.id.act_progress_update_record__list, "备注：二层开工"));
        assertNotNull(row(logs, R.id.act_progress_update_record__list, "实际完成工程量：35.0"));
    }

    /** Taps the row of that name in the WBS list the screen shows now, once it is listed. */
    private static void tapWbs(WbsActivity screen, String name) {
        waitFor(() -> {
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.act_wbs_container);
            return shown.getView() != null && row((RecyclerView) shown.getView().findViewById(R.id.frag_wbs_list), name) != null;
        });
        RecyclerView list = screen.getSupportFragmentManager().findFragmentById(R.id.act_wbs_container).getView().findViewById(R.id.frag_wbs_list);
        row(list, name).performClick();
        settle();
    }
}
