package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Rename and delete from a row's menu; what the menu offers. */
public class ManageTest extends CloudDiskTestCase {

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void renameAFolderAndDeleteAFile() {
        CloudDiskActivity disk = open("pm01");
        pick(list(disk), "施工图纸", R.id.menu_edit);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_input_edit)).setText("施工图纸（第二版）");
        confirm();
        waitFor(() -> "修改成功".equals(lastToast()));
        shows(disk, "施工图纸（第二版）", "现场照片", "质量缺陷", "主体结构", "基础工程");
        assertEquals("施工图纸（第二版）", server.store().byId("Repository", DRAWINGS).get("Name").getAsString());

        tapRow(disk, "施工图纸（第二版）");
        shows(disk, "1#楼结构施工图.pdf", "基础平面布置图.dwg");
        pick(list(disk), "基础平面布置图.dwg", R.id.menu_delete);
        assertEquals("是否删除该文件？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        waitFor(() -> "删除成功".equals(lastToast()));
        shows(disk, "1#楼结构施工图.pdf");
        assertTrue(stored(DRAWINGS, "基础平面布置图").isEmpty());
    }

    @Test
    public void aSystemFolderCannotBeRenamedOrDeleted() {
        CloudDiskActivity disk = open("pm01");
        List<Integer> offered = new ArrayList<>();
        for (MenuItem item : menu(list(disk), "质量缺陷")) offered.add(item.getItemId());

        assertEquals(List.of(R.id.menu_detail, R.id.menu_copy), offered);
    }
}
