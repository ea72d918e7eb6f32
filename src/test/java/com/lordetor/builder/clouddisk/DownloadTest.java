package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.ui_v4.clouddisk.DownLoadActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** A file downloaded from the row menu, followed in the transfer list. */
public class DownloadTest extends CloudDiskTestCase {
    private final File pdf = new File(Environment.getExternalStoragePublicDirectory("jzt"), "1#楼结构施工图.pdf");

    private CloudDiskActivity disk;

    /** 下载 from the menu of the pdf's row in "施工图纸": the transfer list, once it shows the finished download. */
    private DownLoadActivity download() {
        if (disk == null) {
            disk = open("pm01");
            tapRow(disk, "施工图纸");
            shows(disk, "1#楼结构施工图.pdf", "基础平面布置图.dwg");
        }
        pick(list(disk), "1#楼结构施工图.pdf", R.id.menu_download);
        DownLoadActivity transfers = next(disk, DownLoadActivity.class);
        waitFor(() -> texts(transfers.findViewById(R.id.act_qtest_pager)).containsAll(List.of("下载完成", "(1)", "1#楼结构施工图.pdf")));
        return transfers;
    }

    private List<DownLoadBean> rows() throws Exception {
        return JztApplication.getApplication().getDB().selector(DownLoadBean.class).findAll();
    }

    @Test
    public void theFileIsWrittenToThePublicFolder() throws Exception {
        DownLoadActivity transfers = download();

        byte[] object = server.store().blob("builder/repository/e2000000-0000-4000-8000-000000000004.pdf");
        waitFor(() -> pdf.length() == object.length);
        assertArrayEquals(object, Files.readAllBytes(pdf.toPath()));
        assertEquals(5, rows().get(0).getState());
        assertTrue(texts(transfers.findViewById(R.id.act_qtest_pager)).contains("文件下载至：手机 > " + pdf.getParent()));

        click(disk, R.id.view_actionbar_right1);
        DownLoadActivity list = next(disk, DownLoadActivity.class);
        waitFor(() -> texts(list.findViewById(R.id.act_qtest_pager)).containsAll(List.of("下载完成", "(1)", "1#楼结构施工图.pdf")));
    }

    @Test
    public void downloadingAnUnchangedFileAgainKeepsItsCopy() throws Exception {
        download();
        waitFor(() -> pdf.length() > 0);

        download();
        settle();
        assertEquals(1, rows().size());
        assertTrue(pdf.exists());
    }
}
