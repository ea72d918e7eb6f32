package com.lordetor.builder.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.construction.ConsRecordActivity;
import com.lordetor.builder.ui_v4.construction.ConsTemplateActivity;
import com.lordetor.builder.ui_v4.qtest.QCheckDetailActivity;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A construction record filled in from a new quality check, for the check's place and day. */
public class ConsForCheckTest extends ConsTestCase {
    @Test
    public void aRecordIsFilledInForTheCheck() throws Exception {
        openModule(); // templates and places reach the local database
        QCheckDetailActivity check = Robolectric.buildActivity(QCheckDetailActivity.class).setup().get();
        chooseWbs(check, R.id.act_q_d_wbs, W11);
        pickDate(check.findViewById(R.id.act_q_d_submit_time), 2024, 5, 15);
        click(check, R.id.act_q_d_lay_cons);
        ConsTemplateActivity templates = next(check, ConsTemplateActivity.class);
        assertEquals("施工记录", title(templates));
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.act_cons_template_choose_list);
        waitFor(() -> row(sheet, "钢筋安装记录") != null);
        row(sheet, "混凝土浇筑记录").performClick();
        ConsRecordActivity record = next(templates, ConsRecordActivity.class);
        assertTrue(text(record.findViewById(R.id.act_cons_date)).startsWith("2024-05-15"));
        assertEquals(List.of("气温(℃)", "浇筑说明", "验收部位"), names(record));
        // the record's saved values (none yet) are painted over the rows when their answer arrives
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("/GetRecordDataByWbsId")));
        settle();
        type(value(record, "气温(℃)"), "24");
        type(value(record, "浇筑说明"), "柱混凝土浇筑完成");
        choose(record, (View) value(record, "验收部位").getParent(), WbsWrapActivity.class, picker -> {
            tapListRow(picker, R.id.act_xingxiang_wbs_list, "1号楼");
            tapListRow(picker, R.id.act_xingxiang_wbs_list, "一层");
            click(picker, R.id.frag_xingxiang_wbs_confirm);
        });
        click(record, R.id.act_cons_save);
        waitFor(record::isFinishing);

        String checkId = record.getIntent().getStringExtra("checkId");
        JsonObject saved = server.store().find("ConstructionRecord", "CheckId", checkId);
        assertEquals(T1, saved.get("TemplateId").getAsString());
        assertEquals(W11, saved.get("WbsId").getAsString());
        assertEquals("24", value(saved, C1));
        assertEquals(W11, value(saved, "e1000000-0000-4000-8000-000000000304"));
        assertTrue(saved.get("RecordTime").getAsString().startsWith("2024-05-15"));
        assertEquals("已填报", text(check, R.id.act_q_d_lay_cons_status));
        click(check, R.id.act_q_d_save);
        waitFor(check::isFinishing);
        JsonObject draft = server.store().byId("QualityChecking", checkId);
        assertEquals(T1, draft.get("ConstructionTemId").getAsString());
        assertEquals(W11, draft.get("ConstructionWbsId").getAsString());
    }

    @Test
    public void theRecordNeedsThePlaceFirst() {
        openModule();
        QCheckDetailActivity check = Robolectric.buildActivity(QCheckDetailActivity.class).setup().get();
        click(check, R.id.act_q_d_lay_cons);
        assertEquals("请选择位置", lastToast());
        assertNull(shadowOf(check).getNextStartedActivity());
    }
}
