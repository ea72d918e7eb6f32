package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A new folder from the add button. */
public class AddFolderTest extends CloudDiskTestCase {

    /** The add button, the sheet's "新建文件夹", the name typed into the dialog and its "确定": the dialog, still open or not. */
    private static Dialog newFolder(CloudDiskActivity disk, String name) {
        click(disk, R.id.act_add);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_bottom_folder));
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("新建文件夹", ((TextView) input.findViewById(R.id.common_dialog_title)).getText().toString());
        ((TextView) input.findViewById(R.id.common_dialog_input)).setText(name);
        click(input.findViewById(R.id.common_dialog_right));
        return input;
    }

    @Test
    public void aFolderMadeAtTheRootIsStoredAndListed() {
        CloudDiskActivity disk = open("pm01");
        newFolder(disk, "隐蔽验收资料");

        waitFor(() -> "添加成功".equals(lastToast()));
        shows(disk, "施工图纸", "现场照片", "质量缺陷", "主体结构", "基础工程", "隐蔽验收资料");
        List<JsonObject> stored = stored(ZERO, "隐蔽验收资料");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).get("Type").getAsInt());
        assertEquals("a1000000-0000-4000-8000-000000000001", stored.get(0).get("ProjectId").getAsString());
    }

    @Test
    public void aFolderNeedsAName() {
        CloudDiskActivity disk = open("pm01");
        Dialog input = newFolder(disk, "");

        assertEquals("请填写文件夹名称", lastToast());
        assertTrue(input.isShowing());
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("/FolderAdd")));
    }
}
