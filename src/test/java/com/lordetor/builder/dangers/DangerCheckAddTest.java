package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.dangers.DangerCheckActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.utils.SpUtil;

import java.util.List;

import org.junit.Test;

import stubserver.Json;

public class DangerCheckAddTest extends DangerTestCase {

    @Test
    public void submittedCheckIsStoredWithItsPeopleAndPlace() {
        loginPm();
        DangerCheckActivity checks = openChecks();
        click(checks, R.id.floatingButton);
        DangerCheckAddActivity add = next(checks, DangerCheckAddActivity.class);

        chooseOrg(add, "一号楼工程项目部", "一标段项目部");
        chooseUser(add, R.id.act_danger_check_add_choose_user_zg, "测试员工");
        type(add, R.id.act_danger_check_add_wbs_wbs, "3号楼2层楼梯口");
        type(add, R.id.act_danger_check_add_desc_desc, "楼梯口临边防护栏杆缺失");
        click(add, R.id.act_danger_check_add_submit);
        waitFor(add::isFinishing);

        List<JsonObject> added = server.store().where("HiddenDanger", "WBSName", "3号楼2层楼梯口");
        added.removeIf(d -> Json.same(d.get("Id"), H1));
        assertEquals(1, added.size());
        JsonObject check = added.get(0);
        assertEquals("1", Json.str(check, "Status"));
        assertEquals("71000000-0000-4000-8000-000000000002", Json.str(check, "OrgId"));
        assertEquals("一标段项目部", Json.str(check, "Org"));
        assertEquals(WORKER, Json.str(check, "ProcessSysUserId"));
        assertEquals(PM, Json.str(check, "ValidateSysUserId"));
        assertEquals(Json.ZERO, Json.str(check, "WBSId"));
        assertEquals("10", Json.str(check, "TrackOrgType"));
        assertTrue(Json.str(check, "Code").matches("YHPC-\\d{17}-\\d{4}"));
        JsonObject track = check.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject();
        assertEquals("楼梯口临边防护栏杆缺失", Json.str(track, "Remark"));
        assertEquals("[]", Json.str(track, "PhotoIds"));
        assertEquals(1, SpUtil.getInstance().getInteger("KEY_DANGER_CATEGORY"));
        quiet();
        assertTrue(rows(checks.findViewById(R.id.frag_danger_check_list)).stream().anyMatch(r -> r.contains("待整改") && r.contains("3号楼2层楼梯口")));
    }

    @Test
    public void untouchedFormIsRefusedBeforeAnyCall() {
        loginPm();
        DangerCheckActivity checks = openChecks();
        click(checks, R.id.floatingButton);
        DangerCheckAddActivity add = next(checks, DangerCheckAddActivity.class);

        click(add, R.id.act_danger_check_add_submit);

        assertEquals("请选择受检单位", lastToast());
        settle();
        assertFalse(server.requests().contains("POST /Api/Safe/HiddenTroubleInvestigationMobile/TrackAdd"));
        assertFalse(add.isFinishing());
    }
}
