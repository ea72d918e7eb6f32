package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.progress.ProgressDelayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProgressDelayTest extends ScheduleTestCase {

    private ProgressDelayActivity open() {
        ProgressDelayActivity delay = Robolectric.buildActivity(ProgressDelayActivity.class, openTile("滞后管理", ProgressDelayActivity.class)).setup().get();
        waitFor(() -> list(delay, R.id.delay_list).getChildCount() > 0);
        return delay;
    }

    /** Picks an entry of the status drop-down (the first list of the menu) as a user would: open the tab, tap the row. */
    private static void pickStatus(ProgressDelayActivity delay, int position) {
        ViewGroup menu = delay.findViewById(R.id.act_delay_dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        ListView status = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(0);
        status.performItemClick(status.getAdapter().getView(position, null, status), position, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void redLightsFirstThenAllAndAFinishDateIsMoved() {
        ProgressDelayActivity delay = open();
        assertEquals(1, count(delay, R.id.delay_list));
        assertEquals("爆灯", text(list(delay, R.id.delay_list).getChildAt(0), R.id.item_delay_status));

        pickStatus(delay, 0);
        waitFor(() -> count(delay, R.id.delay_list) == 3);

        pickDate(row(delay, R.id.delay_list, "一层柱").findViewById(R.id.item_delay_plan_finish_lay), 2024, 5, 15);
        waitFor(() -> "更新成功".equals(lastToast()));

        assertEquals("2024-05-15", text(row(delay, R.id.delay_list, "一层柱"), R.id.item_delay_plan_finish));
        assertEquals("2024-05-15", server.store().byId("PlanDetail", PD11).get("EndTime").getAsString());
    }

    @Test
    public void withoutTheUpdatePermissionADateCellOpensNothing() {
        server.store().find("Menu", "Code", "BuilderMobile_Schedule_Delays").add("Permissions", new JsonArray());
        ProgressDelayActivity delay = open();

        row(delay, R.id.delay_list, "一层柱").findViewById(R.id.item_delay_plan_finish_lay).performClick();
        settle();

        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertFalse(server.requests().toString().contains("UpdatePlanDetail"));
    }
}
