package com.lordetor.builder.worktask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.common.chooser.ChooseProjectUserActivity;
import com.lordetor.builder.ui_v4.qrcode.ScanActivity;
import com.lordetor.builder.ui_v4.worktask.WorkDetailActivity;
import com.lordetor.builder.ui_v4.worktask.WorkListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Json;

public class WorkDetailTest extends WorkTaskTestCase {
    private static final String P1 = "a1000000-0000-4000-8000-000000000001";

    /** The new-work form the list's add button opens, its template loaded. */
    private static WorkDetailActivity add(WorkListActivity works) {
        click(works, R.id.act_work_add);
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, started(works, WorkDetailActivity.class)).setup().get();
        waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.act_work_detail_fields)).getChildCount() == 3);
        settle();
        return detail;
    }

    /** Picks 3#楼 in the 检查部位 option list. */
    private static void choosePlace(WorkDetailActivity detail, int which) {
        click(field(detail, "检查部位"));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the users of these names in the user chooser the control opened (from the screen or its task pane) and saves. */
    private static void chooseUsers(Activity host, View control, String... names) {
        click(control);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        ChooseProjectUserActivity users = Robolectric.buildActivity(ChooseProjectUserActivity.class, asked.intent).setup().get();
        for (String name : names) clickRow(users, R.id.act_org_list, name);
        click(users, R.id.view_actionbar_right);
        shadowOf(host).receiveResult(asked.intent, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        settle();
    }

    @Test
    public void aNewWorkIsSavedWithItsFieldsAndTaskResult() {
        ActivityController<WorkListActivity> works = openWorks();
        WorkDetailActivity detail = add(works.get());
        assertEquals("工作详情", text(detail, R.id.view_actionbar_title));
        type(detail, R.id.act_work_detail_name, "3#楼二层梁板钢筋隐蔽验收");
        choosePlace(detail, 2);
        assertEquals("3#楼", field(detail, "检查部位").getText().toString());
        click(field(detail, "检查日期"));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chooseUsers(detail, field(detail, "责任人"), "测试经理");
        assertEquals("测试经理", field(detail, "责任人").getText().toString());

        clickRow(detail, R.id.act_work_detail_items, "钢筋隐蔽验收");
        RecyclerView children = row(detail, R.id.act_work_detail_items, "钢筋隐蔽验收").findViewById(R.id.recyclerView);
        row(children, "板钢筋").performClick();
        settle();
        assertEquals("钢筋隐蔽验收/板钢筋", text(detail, R.id.name_tv));
        type(detail, R.id.frag_task_detail_result, "合格");
        click(detail, R.id.frag_task_detail_status);
        chooseUsers(detail, detail.findViewById(R.id.frag_task_detail_owner), "测试经理", "测试员工");
        assertEquals("测试经理,测试员工", text(detail, R.id.frag_task_detail_owner));

        click(detail, R.id.view_actionbar_right);
        waitFor(detail::isFinishing);
        JsonObject work = work("WorkName", "3#楼二层梁板钢筋隐蔽验收");
        assertEquals("3#楼", value(work.getAsJsonArray("FieldList"), PLACE, "Value"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), value(work.getAsJsonArray("FieldList"), "f5000000-0000-4000-8000-000000000163", "Value"));
        JsonObject board = work.getAsJsonArray("TaskList").get(0).getAsJsonObject().getAsJsonArray("Children").get(1).getAsJsonObject();
        assertEquals("板钢筋", Json.str(board, "FieldName"));
        assertEquals("合格", Json.str(board, "Value"));
        assertEquals("2", Json.str(board, "TaskStatus"));
        assertEquals(2, board.getAsJsonArray("UserList").size());

        works.pause().resume();
        waitFor(() -> row(works.get(), R.id.act_work_list, "3#楼二层梁板钢筋隐蔽验收") != null);
        assertEquals(3, count(works.get()));
    }

    @Test
    public void aListedWorkIsMarkedFinished() {
        ActivityController<WorkListActivity> works = openWorks();
        clickRow(works.get(), R.id.act_work_list, "2#楼三层柱钢筋验收");
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, started(works.get(), WorkDetailActivity.class)).setup().get();
        waitFor(() -> "2#楼三层柱钢筋验收".equals(text(detail, R.id.act_work_detail_name)));
        settle();
        assertEquals("2#楼", field(detail, "检查部位").getText().toString());
        click(detail, R.id.act_work_detail_status);
        click(detail, R.id.view_actionbar_right);
        waitFor(detail::isFinishing);
        assertEquals("2", Json.str(work("Id", WORK_2), "Status"));
        assertEquals(1, server.store().all("Work").stream().filter(w -> Json.str(w, "WorkName").equals("2#楼三层柱钢筋验收")).count());
    }

    @Test
    public void aWorkNeedsANameAndItsRequiredFields() {
        WorkDetailActivity detail = add(openWorks().get());
        type(detail, R.id.act_work_detail_name, "");
        click(detail, R.id.view_actionbar_right);
        assertEquals("请填写工作名称", lastToast());
        type(detail, R.id.act_work_detail_name, "3#楼二层梁板钢筋隐蔽验收");
        click(detail, R.id.view_actionbar_right);
        assertEquals("请选择", lastToast());
        settle();
        assertEquals(0, server.requests().stream().filter(r -> r.endsWith("/AddOrEditFieldValuesApp")).count());
    }

    @Test
    public void aScannedTemplateOpensItsWorksForCheckIn() {
        loginAs("pm01");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.onScanQRCodeSuccess("https://download.example/static/AppDownload/index.html?Key=QC1&epid=" + P1
                + "&tid=f5000000-0000-4000-8000-000000000152&tname=质量巡检&sitetype=50");
        WorkListActivity works = Robolectric.buildActivity(WorkListActivity.class, started(scan, WorkListActivity.class)).setup().get();
        waitFor(() -> count(works) == 2);
        assertEquals("质量巡检", text(works, R.id.view_actionbar_title));
        assertEquals(View.GONE, works.findViewById(R.id.act_work_add).getVisibility());

        clickRow(works, R.id.act_work_list, "2#楼三层柱钢筋验收");
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, started(works, WorkDetailActivity.class)).setup().get();
        waitFor(() -> "2#楼三层柱钢筋验收".equals(text(detail, R.id.act_work_detail_name)));
        assertEquals("签到", text(detail, R.id.view_actionbar_right));
        click(detail, R.id.view_actionbar_right);
        waitFor(() -> "签到成功".equals(lastToast()));
        AlertDialog order = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) order.findViewById(android.R.id.message)).getText().toString());
        assertEquals(P1, Json.str(server.store().all("QCCheckIn").get(0), "EPId"));
    }

    private static String value(JsonArray items, String templateFieldId, String key) {
        for (int i = 0; i < items.size(); i++)
            if (templateFieldId.equals(Json.str(items.get(i).getAsJsonObject(), "TemplateFieldId")))
                return Json.str(items.get(i).getAsJsonObject(), key);
        return null;
    }
}
