package com.lordetor.builder.qtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.common.chooser.ChooseOrgActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseQuestionTypeActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.ui_v4.qtest.QTestActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailAddActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class QualityDefectRecordTest extends QTestCase {
    private static final String PROBLEM = "一层3号柱柱脚蜂窝麻面约0.2㎡";
    private static final String RESULT = "已凿除松散混凝土并用高一级砂浆修补";

    @Test
    public void defectIsRecordedThenProcessed() throws Exception {
        QTestActivity list = openFromHome("质量缺陷");
        QTestDetailActivity detail = plus(list, QTestDetailActivity.class);
        assertEquals("新增质量缺陷", title(detail));
        String code = text(detail, R.id.act_q_d_code);
        choose(detail, R.id.act_q_d_type_lay, ChooseQuestionTypeActivity.class, c -> tapRow(c, R.id.act_qtype_list, "蜂窝麻面"));
        choose(detail, R.id.act_q_d_org_lay, ChooseOrgActivity.class, c -> tapRow(c, R.id.act_org_list, "钢筋班组"));
        chooseWbs(detail, R.id.act_q_d_wbs_lay, W11);
        choose(detail, R.id.act_q_d_process_lay, ChooseUserActivity.class, c -> tapRow(c, R.id.act_person_list, "测试经理"));
        choose(detail, R.id.act_q_d_validate_lay, ChooseUserActivity.class, c -> {
            tapRow(c, R.id.act_person_list, "查看更多");
            tapRow(c, R.id.act_person_list, "测试员工");
        });
        click(detail, R.id.act_qs_select_rectify_3);
        choose(detail, R.id.act_q_d_op_lay, QTestDetailAddActivity.class, a -> write(a, PROBLEM));
        click(detail, R.id.act_q_d_submit);
        waitFor(detail::isFinishing);

        JsonObject defect = server.store().find("QualityDefect", "Code", code);
        assertEquals(1, defect.get("Status").getAsInt());
        assertEquals(PM, defect.get("TrackPersonId").getAsString());
        assertEquals(PM, defect.get("ProcessPersonId").getAsString());
        assertEquals(WORKER, defect.get("ValidatePersonId").getAsString());
        assertEquals("蜂窝麻面", defect.get("QuestionType").getAsString());
        assertEquals("钢筋班组", defect.get("Org").getAsString());
        assertEquals(W11, defect.get("WBSId").getAsString());
        assertEquals("一层", defect.get("WBSName").getAsString());
        assertTrue(defect.get("RectifyDate").getAsString().startsWith(LocalDate.now().plusDays(3).toString()));
        JsonObject track = defect.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject();
        assertEquals(PROBLEM, track.get("Remark").getAsString());
        assertEquals("[]", track.get("PhotoIds").getAsString());

        runServices();
        RecyclerView pending = page(list, 0);
        waitFor(() -> "待我处理".equals(status(pending, code)));
        tapRow(list, R.id.work_list, code);
        QTestDetailActivity processing = next(list, QTestDetailActivity.class);
        choose(processing, row(processing, R.id.act_qtest_detail_list, PROBLEM).findViewById(R.id.item_qtest_track_op_lay),
                QTestDetailAddActivity.class, a -> write(a, RESULT));
        click(processing, R.id.act_q_d_submit);
        waitFor(processing::isFinishing);

        defect = server.store().find("QualityDefect", "Code", code);
        assertEquals(2, defect.get("Status").getAsInt());
        assertNotNull(defect.get("ProcessDate").getAsString());
        track = defect.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject();
        assertEquals(RESULT, track.getAsJsonArray("ProcessList").get(0).getAsJsonObject().get("Remark").getAsString());
        assertEquals(1, track.getAsJsonArray("ProcessList").size());
        runServices();
        RecyclerView validating = page(list, 1);
        waitFor(() -> "待测试员工验证".equals(status(validating, code)));
    }

    @Test
    public void submitWithoutTypeSendsNothing() {
        QTestActivity list = openFromHome("质量缺陷");
        QTestDetailActivity detail = plus(list, QTestDetailActivity.class);
        List<String> sent = new ArrayList<>(server.requests());
        click(detail, R.id.act_q_d_submit);
        settle();
        assertEquals("请选择问题类别", lastToast());
        assertEquals(sent, server.requests());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void processingNeedsAResult() {
        QTestActivity list = openFromHome("质量缺陷");
        tapRow(list, R.id.work_list, "ZLQX-20240510093000");
        QTestDetailActivity detail = next(list, QTestDetailActivity.class);
        click(detail, R.id.act_q_d_submit);
        assertEquals("请至少添加一条处理结果", lastToast());
        assertFalse(detail.isFinishing());
    }
}
