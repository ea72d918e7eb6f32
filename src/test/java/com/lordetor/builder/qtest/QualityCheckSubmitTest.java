package com.lordetor.builder.qtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.ui_v4.qtest.QCheckDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QTestActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailAddActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class QualityCheckSubmitTest extends QTestCase {
    private static final String RECORD = "钢筋间距、保护层厚度抽检合格";
    private static final String OPINION = "验收合格，同意进入下道工序";

    @Test
    public void checkIsSubmittedThenPassed() throws Exception {
        QTestActivity list = openFromHome("合格检查");
        QCheckDetailActivity check = plus(list, QCheckDetailActivity.class);
        assertEquals("新增工序质检", title(check));
        assertEquals("测试经理", text(check, R.id.act_q_d_submit_person));
        String code = text(check, R.id.act_q_d_code);
        chooseWbs(check, R.id.act_q_d_wbs, W11);
        assertEquals("1号楼 > 一层", text(check, R.id.act_q_d_wbs));
        assertEquals("钢筋安装", text(check, R.id.act_q_d_process));
        choose(check, R.id.act_q_d_validate, ChooseUserActivity.class, c -> tapRow(c, R.id.act_person_list, "测试经理"));
        type(check, R.id.act_q_d_completed, "80");
        check.findViewById(R.id.act_q_d_iscomplete).performClick();
        choose(check, R.id.act_q_d_center_lay, QTestDetailAddActivity.class, a -> write(a, RECORD));
        click(check, R.id.act_q_d_submit);
        waitFor(check::isFinishing);

        JsonObject stored = server.store().find("QualityChecking", "Code", code);
        assertEquals(2, stored.get("Status").getAsInt());
        assertEquals(PM, stored.get("TrackPersonId").getAsString());
        assertEquals(W11, stored.get("WBSId").getAsString());
        assertEquals("e7000000-0000-4000-8000-000000000001", stored.get("ProcessId").getAsString());
        assertEquals("钢筋安装", stored.get("ProcessName").getAsString());
        assertEquals(80, stored.get("PercentageCompleted").getAsDouble(), 0);
        assertTrue(stored.get("IsCompleted").getAsBoolean());
        assertEquals(PM, stored.get("ValidatePersonId").getAsString());
        assertEquals(RECORD, stored.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject().get("Remark").getAsString());

        runServices();
        tapRow(list, R.id.work_list, code);
        QCheckDetailActivity validating = next(list, QCheckDetailActivity.class);
        assertEquals("通过", text(validating, R.id.act_q_d_submit));
        type(validating, R.id.act_q_d_remark, OPINION);
        click(validating, R.id.act_q_d_submit);
        waitFor(validating::isFinishing);

        stored = server.store().find("QualityChecking", "Code", code);
        assertEquals(3, stored.get("Status").getAsInt());
        assertEquals(OPINION, stored.get("ValidateRemark").getAsString());
        assertNotNull(stored.get("ProcessDate").getAsString());
    }

    @Test
    public void passingNeedsAnOpinion() {
        JsonObject qc1 = server.store().find("QualityChecking", "Code", "GXZJ-20240511080000");
        qc1.addProperty("ValidatePersonId", PM);
        QTestActivity list = openFromHome("合格检查");
        tapRow(list, R.id.work_list, "GXZJ-20240511080000");
        QCheckDetailActivity check = next(list, QCheckDetailActivity.class);
        List<String> sent = new ArrayList<>(server.requests());
        click(check, R.id.act_q_d_submit);
        assertEquals("请填写验收意见", lastToast());
        assertEquals(sent, server.requests());
        assertFalse(check.isFinishing());
    }
}
