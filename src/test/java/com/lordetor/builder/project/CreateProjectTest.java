package com.lordetor.builder.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.project.CreateProjectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CreateProjectTest extends ProjectTestCase {

    private CreateProjectActivity open() {
        loginAs("pm01");
        CreateProjectActivity create = Robolectric.buildActivity(CreateProjectActivity.class).setup().get();
        waitFor(() -> server.requests().toString().contains("GetDicItemByDicCode"));
        settle();
        return create;
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(null, position, position);
        settle();
    }

    @Test
    public void createdProjectIsStoredWithTypeAndRegion() {
        CreateProjectActivity create = open();
        click(create, R.id.act_create_project_type_lay);
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        type(create, R.id.act_create_project_name, "五号楼工程");
        type(create, R.id.act_create_project_code, "HT-2024-005");
        type(create, R.id.act_create_project_ename, "示范建设集团");
        click(create, R.id.act_create_project_addr_lay);
        Dialog picker = ShadowDialog.getLatestDialog();
        for (int level = 0; level < 3; level++) pick(findList(picker), 0);
        type(create, R.id.act_create_project_addr_detail, "北环路88号");
        click(create, R.id.act_create_project_create);
        waitFor(create::isFinishing);

        assertEquals("创建成功", lastToast());
        JsonObject p = server.store().find("Project", "Name", "五号楼工程");
        assertEquals("1", p.get("Type").getAsString());
        assertEquals("HT-2024-005", p.get("ContractCode").getAsString());
        assertEquals(E1, p.get("EnterpriseId").getAsString());
        assertTrue(p.get("BelongAddress").getAsString().contains("\"Name\":\"东城区\""));
        assertEquals("110101", p.get("Code").getAsString());
    }

    @Test
    public void projectWithoutTypeIsRefused() {
        CreateProjectActivity create = open();
        type(create, R.id.act_create_project_name, "五号楼工程");
        click(create, R.id.act_create_project_create);

        assertEquals("请选择项目类型", lastToast());
        settle();
        assertFalse(create.isFinishing());
        assertNull(server.store().find("Project", "Name", "五号楼工程"));
    }

    private static ListView findList(Dialog dialog) {
        return findIn(dialog.getWindow().getDecorView());
    }

    private static ListView findIn(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findIn(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
