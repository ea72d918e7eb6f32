package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The three disks, folder by folder. */
public class BrowseTest extends CloudDiskTestCase {

    @Test
    public void theHomeTileOpensTheDisksAndFoldersOpenInPlace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("pm01", "123456")).setup().get();
        waitFor(() -> texts(main.findViewById(R.id.frag_home_all_grid)).contains("云盘"));
        clickText(main.findViewById(R.id.frag_home_all_grid), "云盘");
        CloudDiskActivity disk = next(main, CloudDiskActivity.class);

        shows(disk, "施工图纸", "现场照片", "质量缺陷", "主体结构", "基础工程");
        assertEquals("云盘", ((TextView) disk.findViewById(R.id.view_actionbar_title)).getText().toString());
        tapRow(disk, "施工图纸");
        shows(disk, "1#楼结构施工图.pdf", "基础平面布置图.dwg");
        RecyclerView drawings = list(disk);
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date.from(OffsetDateTime.parse("2021-06-02T10:30:00+08:00").toInstant()));
        assertEquals(created, ((TextView) row(drawings, "1#楼结构施工图.pdf").findViewById(R.id.item_doc_desc)).getText().toString());

        tab(disk, 2);
        shows(disk, "监理共享资料");
        tapRow(disk, "监理共享资料");
        shows(disk, "监理周报第12期.docx");
    }

    @Test
    public void aProjectWithoutEnterpriseLinkShowsTheServersHintOnTheRelationTabs() {
        CloudDiskActivity disk = open("solo01");
        assertEquals(List.of("文件夹下暂无文件"), texts(list(disk)));

        tab(disk, 1);
        waitFor(() -> texts(list(disk)).equals(List.of("项目没有关联建企通!")));
    }
}
