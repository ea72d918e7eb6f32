package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.clouddisk.ChooseFileActivity;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;

import org.junit.Test;

/** Items copied and moved through the folder chooser. */
public class CopyMoveTest extends CloudDiskTestCase {

    /** Opens the chooser's folders along the path and confirms the last one. */
    private static void choose(ChooseFileActivity chooser, String... path) {
        for (String name : path) {
            waitFor(() -> titles(targets(chooser)).contains(name));
            click(row(targets(chooser), name));
            settle();
        }
        assertEquals("选定：" + path[path.length - 1], chooser.<android.widget.Button>findViewById(R.id.act_choose_file_confirm).getText().toString());
        click(chooser, R.id.act_choose_file_confirm);
        waitFor(chooser::isFinishing);
    }

    @Test
    public void aFileIsCopiedAndAnotherMoved() {
        String hidden = folder(ZERO, "隐蔽验收资料").get("Id").getAsString();
        String structure = folder(DRAWINGS, "结构").get("Id").getAsString();
        CloudDiskActivity disk = open("pm01");
        tapRow(disk, "施工图纸");
        shows(disk, "1#楼结构施工图.pdf", "基础平面布置图.dwg", "结构");

        pick(list(disk), "1#楼结构施工图.pdf", R.id.menu_copy);
        choose(next(disk, ChooseFileActivity.class), "隐蔽验收资料");
        assertEquals("复制成功", lastToast());
        assertEquals(1, stored(hidden, "1#楼结构施工图").size());
        assertEquals(1, stored(DRAWINGS, "1#楼结构施工图").size());

        pick(list(disk), "基础平面布置图.dwg", R.id.menu_mobile);
        ChooseFileActivity chooser = next(disk, ChooseFileActivity.class);
        choose(chooser, "施工图纸", "结构");
        assertEquals("移动成功", lastToast());
        assertEquals(1, stored(structure, "基础平面布置图").size());
        shows(disk, "1#楼结构施工图.pdf", "结构");
        tapRow(disk, "结构");
        shows(disk, "基础平面布置图.dwg");
    }

    /** Items chosen together move with the bottom bar's button (choose mode is set directly: no menu of the screen opens it). */
    @Test
    public void chosenItemsMoveTogether() {
        String structure = folder(DRAWINGS, "结构").get("Id").getAsString();
        CloudDiskActivity disk = open("pm01");
        tapRow(disk, "施工图纸");
        disk.setChooseMode(true);
        settle();
        click(row(list(disk), "1#楼结构施工图.pdf"));
        settle();
        click(row(list(disk), "基础平面布置图.dwg"));
        settle();
        click(disk, R.id.act_docs_op_move);
        Intent pick = shadowOf(disk).peekNextStartedActivityForResult().intent;
        ChooseFileActivity chooser = next(disk, ChooseFileActivity.class);
        choose(chooser, "施工图纸", "结构");
        shadowOf(disk).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitFor(() -> "移动成功".equals(lastToast()));
        assertEquals(1, stored(structure, "1#楼结构施工图").size());
        assertEquals(1, stored(structure, "基础平面布置图").size());
    }
}
