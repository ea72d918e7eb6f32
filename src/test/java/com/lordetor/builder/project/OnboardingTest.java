package com.lordetor.builder.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.enterprise.SelectTypeActivity;
import com.lordetor.builder.utils.TokenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

public class OnboardingTest extends ProjectTestCase {

    private ActivityController<SelectTypeActivity> open(String account) {
        loginAs(account);
        return Robolectric.buildActivity(SelectTypeActivity.class, new Intent().putExtra("isInApp", true)).setup();
    }

    @Test
    public void configuredProjectIsOfferedAndEntered() {
        JsonObject p = server.store().add("Project", Json.obj("Name", "五号楼工程", "CreateBy", NEWBIE, "InitStatus", 10));
        String id = p.get("Id").getAsString();
        p.addProperty("SystemPrjId", id);
        server.store().add("ProjectUser", Json.obj("ProjectId", id, "UserId", NEWBIE, "Urole", 10));
        ActivityController<SelectTypeActivity> controller = open("newbie01");
        SelectTypeActivity select = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ((TextView) select.findViewById(R.id.act_e_select_ExamineCount)).length() > 0);

        assertEquals("您有1个项目已申请加入，正在等待管理员审核", ((TextView) select.findViewById(R.id.act_e_select_ExamineCount)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您创建的项目：五号楼工程项目已经配置成功，是否前往该项目首页？", ((TextView) dialog.findViewById(R.id.dlg_content)).getText().toString());
        dialog.findViewById(R.id.dlg_confirm).performClick();
        waitFor(select::isFinishing);

        assertEquals(id, TokenUtil.getKey("gpid"));
        Intent main = started(select, MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.pause().stop();
    }

    @Test
    public void projectStillConfiguringBlocksCreate() {
        ActivityController<SelectTypeActivity> controller = open("waiting01");
        waitFor(() -> server.requests().toString().contains("IsCreateSuccess"));
        settle();
        click(controller.get(), R.id.act_e_select_create);

        assertEquals("系统正在生成配置，请稍等", lastToast());
        controller.pause().stop();
    }
}
