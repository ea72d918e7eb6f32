package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.CreateWbsActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.XingxiangActivity;
import com.lordetor.builder.utils.ServerDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

public class CreateProgressItemTest extends ScheduleTestCase {

    /** The progress tile on a fresh DB: no progress WBS is stored yet, so it opens the new-item form. */
    private CreateWbsActivity open() {
        Intent create = openTile("节点完成情况", CreateWbsActivity.class);
        assertNotNull(create);
        return Robolectric.buildActivity(CreateWbsActivity.class, create).setup().get();
    }

    @Test
    public void aNewItemIsReportedAndListedAndKeptByTheNextSync() throws Exception {
        CreateWbsActivity form = open();
        type(form, R.id.act_xingxiang_create_wbs_name, "施工便道K0+000~K0+300");
        type(form, R.id.act_xingxiang_create_wbs_unit, "m");
        type(form, R.id.act_xingxiang_create_wbs_amount, "300");
        pickDate(form.findViewById(R.id.act_xingxiang_create_wbs_start), 2024, 5, 1);
        pickDate(form.findViewById(R.id.act_xingxiang_create_wbs_end), 2024, 5, 20);
        click(form, R.id.common_title_select);
        waitFor(form::isFinishing);

        JsonObject detail = server.store().all("Progress").get(0).getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("施工便道K0+000~K0+300", Json.str(detail, "WBSName"));
        assertEquals("m", Json.str(detail, "WBSUnit"));
        assertEquals("300", Json.str(detail, "CompletionAmount"));
        assertEquals("2024-05-01 00:00:00", Json.str(detail, "StartTime"));
        XingxiangActivity list = Robolectric.buildActivity(XingxiangActivity.class, started(form, XingxiangActivity.class)).setup().get();
        assertEquals(1, count(list, R.id.act_xingxiang_list));

        ServerDataUtil.loadPositionMarkWbsData(RuntimeEnvironment.getApplication());
        runServices();
        waitFor(() -> local(ProgressWbsModel.class) == 4);
        ProgressWbsModel item = JztApplication.getApplication().getDB().selector(ProgressWbsModel.class).where("Name", "=", "施工便道K0+000~K0+300").findFirst();
        assertEquals(300, item.getCompletionAmount(), 0);
    }

    @Test
    public void anEmptyNameIsRefused() {
        CreateWbsActivity form = open();
        type(form, R.id.act_xingxiang_create_wbs_unit, "m");
        click(form, R.id.common_title_select);
        settle();
        assertEquals("请填写部位名称", lastToast());
        assertFalse(server.requests().toString().contains("AddProgress"));
    }
}
