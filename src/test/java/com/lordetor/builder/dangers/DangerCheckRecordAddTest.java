package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.dangers.DangerCheckActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckRecordAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

public class DangerCheckRecordAddTest extends DangerTestCase {

    private DangerCheckRecordAddActivity openForm(DangerCheckActivity checks) {
        click(checks, R.id.floatingButton);
        DangerCheckRecordAddActivity add = next(checks, DangerCheckRecordAddActivity.class);
        chooseOrg(add, "一号楼工程项目部", "钢筋班组");
        type(add, R.id.act_danger_check_add_wbs_wbs, "临时道路K0+100");
        return add;
    }

    @Test
    public void submittedRecordIsStoredAndListed() {
        loginPm();
        DangerCheckActivity checks = openRecords();
        DangerCheckRecordAddActivity add = openForm(checks);
        type(add, R.id.act_danger_check_add_desc_desc, "道路扬尘洒水记录");
        click(add, R.id.act_danger_check_add_choose_cate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("专项排查", text(add, R.id.act_danger_check_add_category_cate));
        click(add, R.id.act_danger_check_add_submit);
        waitFor(add::isFinishing);

        JsonObject record = server.store().find("DangerRecord", "Reamarks", "道路扬尘洒水记录");
        assertEquals("2", Json.str(record, "ScreeningType"));
        assertEquals("1", Json.str(record, "Status"));
        assertEquals("钢筋班组", Json.str(record, "Org"));
        assertEquals(Json.ZERO, Json.str(record, "WBSId"));
        assertEquals("10", Json.str(record, "TrackOrgType"));
        assertEquals("[]", Json.str(record, "PhotoIds"));
        quiet();
        assertTrue(rows(shownList(checks)).stream().anyMatch(r -> r.contains("施工检查") && r.contains("道路扬尘洒水记录")));
    }

    @Test
    public void emptyRemarkIsRefusedBeforeAnyCall() {
        loginPm();
        DangerCheckRecordAddActivity add = openForm(openRecords());

        click(add, R.id.act_danger_check_add_submit);

        assertEquals("请填写其他说明", lastToast());
        settle();
        assertFalse(server.requests().contains("POST /Api/Safe/HiddenTroubleInvestigationMobile/RecordAdd"));
        assertFalse(add.isFinishing());
    }
}
