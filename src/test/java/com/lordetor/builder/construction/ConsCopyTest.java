package com.lordetor.builder.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.ui_v4.construction.ConsListActivity;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;

import java.util.List;

import org.junit.Test;

import stubserver.Json;

/** A record copied to other places picked in the WBS picker; places that have one already are skipped. */
public class ConsCopyTest extends ConsTestCase {
    private static final String W12 = "e4000000-0000-4000-8000-000000000012";

    @Test
    public void aRecordIsCopiedToThePlacesWithoutOne() {
        ConsListActivity list = openList("混凝土浇筑记录");
        WbsWrapActivity picker = copyPicker(list, "一层");
        tapListRow(picker, R.id.act_xingxiang_wbs_list, "1号楼");
        tapListRow(picker, R.id.act_xingxiang_wbs_list, "二层");
        tapListRow(picker, R.id.act_xingxiang_wbs_list, "四层");
        click(picker, R.id.frag_xingxiang_wbs_confirm);
        waitFor(() -> "共选择2条记录,成功1条,过滤1条".equals(lastToast()));

        JsonObject copy = server.store().find("ConstructionRecord", "WbsId", W14);
        assertEquals("四层", copy.get("WbsName").getAsString());
        assertEquals(PM, copy.get("CreateUser").getAsString());
        assertEquals("25", value(copy, C1));
        List<JsonObject> atW12 = server.store().where("ConstructionRecord", "WbsId", W12);
        assertEquals(1, atW12.size());
        assertEquals("e1000000-0000-4000-8000-000000000402", atW12.get(0).get("Id").getAsString());
        runServices();
        waitFor(() -> column(records(list), R.id.item_cons_wbs).contains("四层"));
    }

    @Test
    public void atMostNinePlacesAreTicked() {
        String parent = server.store().add("Wbs", Json.obj("ParentId", Json.ZERO, "Name", "2号楼", "Type", 0, "HasChildren", true, "RourceType", 0,
                "SQAdd", false, "PrjId", "a1000000-0000-4000-8000-000000000001")).get("Id").getAsString();
        for (int i = 1; i <= 10; i++) {
            server.store().add("Wbs", Json.obj("ParentId", parent, "Name", i + "段", "Type", 0, "HasChildren", false, "RourceType", 0,
                    "SQAdd", false, "PrjId", "a1000000-0000-4000-8000-000000000001"));
        }
        WbsWrapActivity picker = copyPicker(openList("混凝土浇筑记录"), "一层");
        tapListRow(picker, R.id.act_xingxiang_wbs_list, "2号楼");
        for (int i = 1; i <= 9; i++) tapListRow(picker, R.id.act_xingxiang_wbs_list, i + "段");
        assertEquals(9, ticked(picker));
        assertNull(lastToast());
        tapListRow(picker, R.id.act_xingxiang_wbs_list, "10段");
        assertEquals("一次最多复制九个！", lastToast());
        assertEquals(9, ticked(picker));
    }

    /** Taps the 复制 entry of the row's more menu: the multi-select WBS picker it opens. */
    private static WbsWrapActivity copyPicker(ConsListActivity list, String place) {
        waitFor(() -> row(records(list), place) != null);
        row(records(list), place).findViewById(R.id.iv_more).performClick();
        settle();
        withText(popup().getContentView(), "复制").performClick();
        settle();
        return next(list, WbsWrapActivity.class);
    }

    private static int ticked(WbsWrapActivity picker) {
        RecyclerView list = picker.findViewById(R.id.act_xingxiang_wbs_list);
        int n = 0;
        for (Object wbs : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) if (((WbsModel) wbs).isChecked()) n++;
        return n;
    }
}
