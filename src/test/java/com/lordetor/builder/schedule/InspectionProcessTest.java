package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.ui_v4.qtest.QCheckDetailActivity;
import com.lordetor.builder.ui_v4.wbs.WbsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

public class InspectionProcessTest extends ScheduleTestCase {
    private QCheckDetailActivity check;
    private ShadowActivity.IntentForResult asked;

    /** A new quality check with 位置 "1号楼 > 一层" chosen opens 检验内容 and switches it to 关联工序. */
    private WbsActivity openLinked() throws Exception {
        loginAs("pm01");
        loadWbsData();
        check = Robolectric.buildActivity(QCheckDetailActivity.class).setup().get();
        click(check, R.id.act_q_d_wbs);
        WbsModel w11 = JztApplication.getApplication().getDB().selector(WbsModel.class).where("WBS_Id", "=", W11).findFirst();
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", new Gson().toJson(w11)));
        click(check, R.id.act_q_d_process);
        asked = shadowOf(check).getNextStartedActivityForResult();
        WbsActivity processes = Robolectric.buildActivity(WbsActivity.class, asked.intent).setup().get();
        pickSpinner(processes, 1);
        waitFor(() -> row(processes, R.id.act_wbs_process, "钢筋安装") != null);
        return processes;
    }

    @Test
    public void aLinkedProcessIsPickedForTheCheck() throws Exception {
        WbsActivity processes = openLinked();
        // The process already linked to the location opens checked, so saving keeps it.
        assertTrue(((CheckBox) row(processes, R.id.act_wbs_process, "钢筋安装").findViewById(R.id.item_wbs_check)).isChecked());
        click(processes, R.id.view_actionbar_right);
        assertTrue(processes.isFinishing());

        shadowOf(check).receiveResult(asked.intent, shadowOf(processes).getResultCode(), shadowOf(processes).getResultIntent());
        assertEquals("钢筋安装", ((TextView) check.findViewById(R.id.act_q_d_process)).getText().toString());
    }

    @Test
    public void aNewProcessIsLinkedToTheLocationButNotWithoutAName() throws Exception {
        WbsActivity processes = openLinked();
        click(processes, R.id.act_wbs_create);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请填写工序名称", lastToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.dlg_input_edit)).setText("模板安装");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(processes, R.id.act_wbs_process) == 2);
        JsonObject created = server.store().find("WbsProcess", "Name", "模板安装");
        assertEquals(W11, Json.str(created, "WBSId"));
        assertEquals("新增工序成功", lastToast());
    }
}
