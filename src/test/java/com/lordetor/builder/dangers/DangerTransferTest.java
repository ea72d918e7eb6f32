package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangersHomeActivity;
import com.lordetor.builder.ui_v4.qtest.ZhuanjiaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

public class DangerTransferTest extends DangerTestCase {
    private DangerDetailActivity detail;
    private ZhuanjiaoActivity transfer;

    @Before
    public void openTransfer() {
        loginPm();
        Robolectric.buildActivity(DangersHomeActivity.class).setup();
        runStartedServices();
        detail = Robolectric.buildActivity(DangerDetailActivity.class, new Intent().putExtra("id", H1)).setup().get();
        click(detail, R.id.action_btn);
        transfer = next(detail, ZhuanjiaoActivity.class);
    }

    @Test
    public void handingOverChangesTheRectifier() {
        tapRow(transfer.findViewById(R.id.act_q_z_list), "测试员工");
        click(transfer, R.id.act_q_z_save);
        quiet();

        assertEquals(WORKER, Json.str(danger(H1), "ProcessSysUserId"));
        assertEquals("测试员工", Json.str(danger(H1), "ProcessRealName"));
        assertEquals("施工员", Json.str(danger(H1), "ProcessPersonDuty"));
        assertEquals("测试经理转交测试员工", Json.str(server.store().find("HiddenDangerLog", "HDID", H1), "Remark"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void nobodyTickedIsRefused() {
        assertEquals(1, rows(transfer.findViewById(R.id.act_q_z_list)).size());

        click(transfer, R.id.act_q_z_save);

        assertEquals("请选择用户", lastToast());
        settle();
        assertFalse(server.requests().contains("POST /Api/Safe/HiddenTroubleInvestigationMobile/Transfer"));
        assertFalse(transfer.isFinishing());
        assertFalse(detail.isFinishing());
    }
}
