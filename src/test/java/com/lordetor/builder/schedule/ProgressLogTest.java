package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateRecordActivity;
import com.lordetor.builder.ui_v4.wbs.AllWbsFrag;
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
}
