package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.model.dangers.DangerCheckRecordModel;
import com.lordetor.builder.ui_v4.dangers.DangerCheckActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckRecordAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckRecordDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerFilterActivity;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.routes.HiddenDangerRoutes;

public class DangerCheckRecordListTest extends DangerTestCase {
    static final String R1 = "75000000-0000-4000-8000-000000000001", R2 = "75000000-0000-4000-8000-000000000002";

    @Before
    public void seed() {
        JsonObject r2 = server.store().byId("DangerRecord", R1).deepCopy();
        r2.addProperty("Id", R2);
        r2.addProperty("CreateUser", WORKER);
        r2.addProperty("TrackUserRealName", "测试员工");
        r2.addProperty("ScreeningType", 2);
        r2.addProperty("Org", "钢筋班组");
        r2.addProperty("WBSName", "1号楼三层");
        r2.addProperty("Reamarks", "脚手架连墙件检查，未见异常");
        r2.addProperty("TrackDate", "2024-05-12T08:30:00+08:00");
        server.store().add("DangerRecord", r2);
        loginPm();
    }

    @Test
    public void recordsFilterByTypeShowDetailsAndDeleteOwn() {
        DangerCheckActivity checks = openRecords();
        RecyclerView list = shownList(checks);
        assertEquals(2, rows(list).size());

        click(checks, R.id.view_actionbar_right);
        DangerFilterActivity filter = next(checks, DangerFilterActivity.class);
        quiet();
        click(filter, R.id.special_rb);
        click(filter, R.id.confirm_tv);
        quiet();
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("脚手架连墙件检查，未见异常"));

        tapRow(list, "脚手架连墙件检查，未见异常");
        DangerCheckRecordDetailActivity detail = next(checks, DangerCheckRecordDetailActivity.class);
        assertEquals("排查记录详情", detail.getTitle().toString());
        assertTrue(text(detail, R.id.act_dangers_checkrecord_detail_time).matches("排查：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d    测试员工"));
        assertEquals("施工", text(detail, R.id.act_dangers_checkrecord_detail_orgtype));
        assertEquals("钢筋班组", text(detail, R.id.act_dangers_checkrecord_detail_org));
        assertEquals("专项排查", text(detail, R.id.act_dangers_checkrecord_detail_screentype));
        assertEquals("1号楼三层", text(detail, R.id.act_dangers_checkrecord_detail_wbs));
        click(detail, R.id.view_actionbar_right);
        DangerCheckRecordAddActivity copy = next(detail, DangerCheckRecordAddActivity.class);
        assertEquals("", text(copy, R.id.act_danger_check_add_desc_desc));
        assertEquals("钢筋班组", text(copy, R.id.act_danger_check_add_choose_org_org));

        click(shownTab(checks).findViewById(R.id.type_ll));
        quiet();
        longPressRow(list, "每日巡查，未见异常");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        quiet();
        assertEquals("删除成功", lastToast());
        assertNull(server.store().byId("DangerRecord", R1));
    }

    @Test
    public void offlineRecordsComeFirst() throws Exception {
        DangerCheckRecordModel local = new DangerCheckRecordModel();
        local.setId("75000000-0000-4000-8000-0000000000ff");
        local.setLocal(true);
        local.setTrackDate(new Date());
        local.setTrackUserRealName("测试经理");
        local.setReamarks("离线排查记录");
        local.setCreateUser(PM);
        db().save(local);

        List<String> rows = rows(shownList(openRecords()));

        assertEquals(3, rows.size());
        assertTrue(rows.get(0).contains("离线排查记录"));
        assertTrue(rows.get(1).contains("脚手架连墙件检查，未见异常"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        for (int i = 3; i <= 12; i++) {
            JsonObject record = server.store().byId("DangerRecord", R1).deepCopy();
            record.addProperty("Id", String.format("75000000-0000-4000-8000-%012d", i));
            server.store().add("DangerRecord", record);
        }
        RecyclerView list = shownList(openRecords());
        assertEquals(10, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        server.router().post("/Api/Safe/HiddenTroubleInvestigationMobile/GetRecordPageList", q -> {
            throw q.fail("网络异常");
        });
        list.scrollToPosition(9);
        quiet();
        HiddenDangerRoutes.register(server.router());
        // scrolled up and down again, far enough that the last row is drawn anew
        for (int position : new int[]{0, 5, 9}) {
            list.scrollToPosition(position);
            quiet();
        }
        assertEquals(12, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void aRebuiltRecordPageListsAgain() {
        View page = rebuiltView(openRecords().getSupportFragmentManager(), 1);
        quiet();
        assertEquals(2, rows(page.findViewById(R.id.frag_danger_check_list)).size());
    }
}
