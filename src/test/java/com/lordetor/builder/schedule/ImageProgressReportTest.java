package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.RangeSelectActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.TianbaoActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.XingxiangActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Json;

public class ImageProgressReportTest extends ScheduleTestCase {
    private ActivityController<XingxiangActivity> list;

    private XingxiangActivity reportList() {
        loginAs("pm01");
        loadProgressData();
        list = Robolectric.buildActivity(XingxiangActivity.class).setup();
        return list.get();
    }

    private TianbaoActivity pick(String... ticks) {
        return pickForReport(reportList(), ticks);
    }

    /** The report list once it is shown again, and the status of its first row. */
    private String firstStatus() {
        list.pause().resume();
        settle();
        return ((TextView) list(list.get(), R.id.act_xingxiang_list).getChildAt(0).findViewById(R.id.item_xingxiang_status)).getText().toString();
    }

    @Test
    public void twoRowsAreReportedWithAmountsAndDates() {
        TianbaoActivity fill = pick("1号楼");
        amount(fill, "一层柱", "20");
        amount(fill, "一层梁", "15");
        click(row(fill, R.id.act_xingxiang_wbs_list, "1号楼").findViewById(R.id.item_wbs_check));
        click(fill, R.id.act_xingxiang_tianbao_choose_date);
        Intent asked = shadowOf(fill).getNextStartedActivityForResult().intent;
        RangeSelectActivity range = Robolectric.buildActivity(RangeSelectActivity.class, asked).setup().get();
        pickDate(range.findViewById(R.id.act_range_start), 2024, 5, 6);
        pickDate(range.findViewById(R.id.act_range_end), 2024, 5, 10);
        click(range, R.id.act_range_confirm);
        shadowOf(fill).receiveResult(asked, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());

        click(fill, R.id.view_actionbar_right);
        submit(fill);

        List<JsonObject> reports = server.store().all("Progress");
        assertEquals(1, reports.size());
        assertEquals("1", Json.str(reports.get(0), "Status"));
        assertEquals("测试经理", Json.str(reports.get(0), "ReportUser"));
        JsonArray details = reports.get(0).getAsJsonArray("Data");
        assertEquals(2, details.size());
        for (int i = 0; i < 2; i++) {
            JsonObject d = details.get(i).getAsJsonObject();
            assertEquals(W11.equals(Json.str(d, "WBSId")) ? "20" : "15", Json.str(d, "CompletionAmount"));
            assertEquals("2024-05-06 00:00:00", Json.str(d, "StartTime"));
            assertEquals("2024-05-10 00:00:00", Json.str(d, "EndTime"));
        }
        assertEquals("50", Json.str(server.store().find("ProgressWbs", "Id", W1).getAsJsonArray("Children").get(0).getAsJsonObject(), "CompletionAmount"));
        assertEquals("已上报", firstStatus());
    }

    @Test
    public void aDraftIsKeptLocallyAndReopensWithItsAmount() {
        TianbaoActivity fill = pick("一层梁");
        amount(fill, "一层梁", "10");
        click(fill, R.id.act_xingxiang_tianbao_save);
        waitFor(fill::isFinishing);

        assertEquals("0", Json.str(server.store().all("Progress").get(0), "Status"));
        assertEquals("草稿", firstStatus());
        list(list.get(), R.id.act_xingxiang_list).getChildAt(0).performClick();
        TianbaoActivity draft = Robolectric.buildActivity(TianbaoActivity.class, started(list.get(), TianbaoActivity.class)).setup().get();
        settle();
        assertEquals("10", ((TextView) subRow(draft, "一层梁").findViewById(R.id.item_wbs_nums)).getText().toString());

        Fragment all = reportPicker(draft);
        tickUnder(all, "一层柱");
        click(all.getView().findViewById(R.id.frag_xingxiang_wbs_confirm));
        settle();
        assertEquals(2, subCount(draft));
        assertEquals("10", ((TextView) subRow(draft, "一层梁").findViewById(R.id.item_wbs_nums)).getText().toString());
    }

    @Test
    public void aRowTickedAndThenWithItsParentIsReportedOnce() {
        assertEquals(2, subCount(pick("一层梁", "1号楼")));
    }

    @Test
    public void rowsTickedInASearchStayTickedWhenTheSearchChanges() {
        Fragment all = reportPicker(reportList());
        EditText key = all.getView().findViewById(R.id.act_wbs_search);
        key.setText("一层");
        for (String name : new String[] {"一层柱", "一层梁"}) {
            waitFor(() -> row(wbsList(all), name) != null);
            row(wbsList(all), name).findViewById(R.id.item_xingxiang_wbs_folder2_check).performClick();
        }
        key.setText("层");
        settle();
        assertEquals(2, subCount(confirmReport(all)));
    }
}
