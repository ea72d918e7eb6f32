package com.lordetor.builder.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.google.gson.JsonObject;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ConsHistoryDataModel;
import com.lordetor.builder.ui_v4.construction.ConsListActivity;
import com.lordetor.builder.ui_v4.construction.ConsRecordActivity;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.Json;

/** A record filled in from a template, for a place chosen in the WBS picker. */
public class ConsRecordFillTest extends ConsTestCase {
    @Test
    public void aNewRecordIsSavedForTheChosenPlace() {
        ConsListActivity list = openList("混凝土浇筑记录");
        ConsRecordActivity record = plus(list);
        assertEquals("混凝土浇筑记录", title(record));
        assertEquals(List.of("气温(℃)", "浇筑说明", "浇筑日期"), names(record));
        choose(record, R.id.act_cons_wbs_choose, WbsWrapActivity.class, picker -> {
            tapListRow(picker, R.id.act_xingxiang_wbs_list, "1号楼");
            tapListRow(picker, R.id.act_xingxiang_wbs_list, "三层");
            click(picker, R.id.frag_xingxiang_wbs_confirm);
        });
        assertEquals("1号楼 > 三层", text(record.findViewById(R.id.act_cons_wbs)));
        type(value(record, "气温(℃)"), "26.5");
        type(value(record, "浇筑说明"), "C30混凝土浇筑，坍落度180mm");
        pickDate((View) value(record, "浇筑日期").getParent(), 2024, 5, 12);
        assertEquals("2024-05-12", text(value(record, "浇筑日期")));
        click(record, R.id.act_cons_save);
        waitFor(record::isFinishing);

        assertEquals("保存成功", lastToast());
        JsonObject saved = server.store().find("ConstructionRecord", "WbsId", W13);
        assertEquals(T1, saved.get("TemplateId").getAsString());
        assertEquals("三层", saved.get("WbsName").getAsString());
        assertEquals(PM, saved.get("CreateUser").getAsString());
        assertEquals("测试经理", saved.get("CreateBy").getAsString());
        assertEquals("26.5", value(saved, C1));
        assertEquals("2024-05-12", value(saved, "e1000000-0000-4000-8000-000000000303"));
        runServices();
        waitFor(() -> column(records(list), R.id.item_cons_wbs).contains("三层"));
    }

    @Test
    public void savingWithoutAPlaceIsRefused() {
        ConsRecordActivity record = plus(openList("混凝土浇筑记录"));
        settle();
        List<String> sent = new ArrayList<>(server.requests());
        click(record, R.id.act_cons_save);
        assertEquals("请填写或选择具体部位", lastToast());
        assertEquals(sent, server.requests());
        assertFalse(record.isFinishing());
    }

    @Test
    public void aTypedPlaceIsSavedAndSuggestedLater() throws Exception {
        ConsRecordActivity record = plus(openList("混凝土浇筑记录"));
        type(record, R.id.act_cons_wbs, "临时道路K0+100");
        tapRow(record, R.id.act_cons_history, "临时道路K0+100");
        type(value(record, "浇筑说明"), "路面硬化C25");
        click(record, R.id.act_cons_save);
        waitFor(record::isFinishing);

        JsonObject saved = server.store().find("ConstructionRecord", "WbsName", "临时道路K0+100");
        assertEquals(Json.ZERO, saved.get("WbsId").getAsString());
        assertEquals("路面硬化C25", value(saved, "e1000000-0000-4000-8000-000000000302"));
        ConsHistoryDataModel typed = JztApplication.getApplication().getDB().selector(ConsHistoryDataModel.class).findFirst();
        assertEquals("临时道路K0+100", typed.getContent());
    }

    @Test
    public void editingARecordSendsOnlyTheChangedValue() {
        ConsListActivity list = openList("混凝土浇筑记录");
        tapRow(list, R.id.act_cons_list, "一层");
        ConsRecordActivity record = next(list, ConsRecordActivity.class);
        waitFor(() -> text(value(record, "气温(℃)")).equals("25"));
        assertEquals("C30浇筑", text(value(record, "浇筑说明")));
        JsonObject r1 = server.store().byId("ConstructionRecord", R1);
        r1.getAsJsonArray("LstContent").get(1).getAsJsonObject().addProperty("Value", "C35浇筑"); // changed meanwhile by someone else
        type(value(record, "气温(℃)"), "27");
        click(record, R.id.act_cons_save);
        waitFor(record::isFinishing);

        assertEquals("27", value(r1, C1));
        assertEquals("C35浇筑", value(r1, "e1000000-0000-4000-8000-000000000302"));
    }

    private static ConsRecordActivity plus(ConsListActivity list) {
        click(list, R.id.view_actionbar_right);
        return next(list, ConsRecordActivity.class);
    }
}
