package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.dangers.DangerCheckActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerFilterActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

public class DangerCheckListTest extends DangerTestCase {
    static final String H5 = "74000000-0000-4000-8000-000000000005", H6 = "74000000-0000-4000-8000-000000000006";

    @Before
    public void seed() {
        addDanger(H5, 0, PM, "测试经理", "2号楼外架", "2号楼外架踢脚板缺失");
        addDanger(H6, 1, WORKER, "测试员工", "5号楼电梯井口", "电梯井口未封闭");
        server.store().remove("HiddenDanger", H1);
        server.store().remove("HiddenDanger", H2);
        loginPm();
    }

    @Test
    public void listFiltersByStatusAndDeletesOwnDrafts() throws Exception {
        DangerCheckActivity checks = openChecks();
        RecyclerView list = checks.findViewById(R.id.frag_danger_check_list);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.stream().anyMatch(r -> r.contains("待整改") && r.contains("电梯井口未封闭")));
        assertTrue(rows.stream().anyMatch(r -> r.contains("待提交") && r.contains("2号楼外架踢脚板缺失")));
        assertEquals("2", text(checks, R.id.act_danger_check_DangerCount));
        assertEquals("0%", text(checks, R.id.act_danger_check_RectificationPercentage));

        click(checks, R.id.view_actionbar_right);
        DangerFilterActivity filter = next(checks, DangerFilterActivity.class);
        quiet();
        click(filter, R.id.rectify_rb);
        click(filter, R.id.confirm_tv);
        quiet();
        assertEquals("待整改", text(checks, R.id.status_tv));
        rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("电梯井口未封闭"));

        click(checks, R.id.status_ll);
        quiet();
        assertEquals(2, rows(list).size());

        Dialog before = ShadowDialog.getLatestDialog();
        longPressRow(list, "电梯井口未封闭");
        assertSame(before, ShadowDialog.getLatestDialog());
        longPressRow(list, "2号楼外架踢脚板缺失");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        quiet();
        assertEquals("删除成功", lastToast());
        assertNull(danger(H5));
        assertEquals(1, rows(list).size());
    }

    @Test
    public void copyOfAnotherUsersCheckIsANewCheck() {
        DangerCheckActivity checks = openChecks();
        tapRow(checks.findViewById(R.id.frag_danger_check_list), "电梯井口未封闭");
        DangerCheckDetailActivity detail = next(checks, DangerCheckDetailActivity.class);
        assertEquals("电梯井口未封闭", text(detail, R.id.danger_tv));

        click(detail, R.id.view_actionbar_right);
        DangerCheckAddActivity copy = next(detail, DangerCheckAddActivity.class);
        assertEquals("", text(copy, R.id.act_danger_check_add_desc_desc));
        type(copy, R.id.act_danger_check_add_desc_desc, "电梯井口防护门缺失");
        click(copy, R.id.act_danger_check_add_submit);
        waitFor(copy::isFinishing);

        List<JsonObject> all = server.store().all("HiddenDanger");
        assertEquals(3, all.size());
        JsonObject made = all.get(2);
        assertNotEquals(H6, Json.str(made, "Id"));
        assertEquals(Json.str(danger(H6), "OrgId"), Json.str(made, "OrgId"));
        assertNotEquals(Json.str(danger(H6), "Code"), Json.str(made, "Code"));
        assertEquals(Json.str(danger(H6), "ProcessSysUserId"), Json.str(made, "ProcessSysUserId"));
        assertEquals("电梯井口防护门缺失", Json.str(made.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject(), "Remark"));
        assertEquals(1, made.getAsJsonArray("QsTrackDeatilelModels").size());
        assertEquals("电梯井口未封闭", Json.str(danger(H6).getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject(), "Remark"));
        assertFalse(Json.same(danger(H6).get("Status"), 0));
    }
}
