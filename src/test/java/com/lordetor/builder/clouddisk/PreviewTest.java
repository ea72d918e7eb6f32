package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.HtmlActivity;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.ui_v4.clouddisk.VideoDetailActivity;
import com.lordetor.builder.utils.SpUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Documents previewed online when the preview settings allow, videos played. */
public class PreviewTest extends CloudDiskTestCase {
    private static final String PDF = "e2000000-0000-4000-8000-000000000004";

    /** pm01 logged in (the start fetches the site's preview settings), the pdf's row in "施工图纸" tapped. */
    private CloudDiskActivity tapPdf() {
        login("pm01", "123456");
        waitFor(() -> SpUtil.getInstance().getInteger("MAX_FILE_SIZE") > 0);
        CloudDiskActivity disk = open("pm01");
        tapRow(disk, "施工图纸");
        shows(disk, "1#楼结构施工图.pdf", "基础平面布置图.dwg");
        tapRow(disk, "1#楼结构施工图.pdf");
        return disk;
    }

    @Test
    public void aSmallDocumentOpensInThePreviewAndAVideoInThePlayer() {
        CloudDiskActivity disk = tapPdf();

        Intent preview = shadowOf(disk).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1#楼结构施工图", preview.getStringExtra("title"));
        assertTrue(preview.getStringExtra("url").contains("fileid=" + PDF + "&"));
        assertTrue(preview.getStringExtra("url").endsWith("&token=" + SpUtil.getInstance().getToken().getToken()));

        clickText(disk.findViewById(R.id.cloud_disk_vp), "项目盘");
        shows(disk, "施工图纸", "现场照片", "质量缺陷", "主体结构", "基础工程");
        tapRow(disk, "现场照片");
        shows(disk, "基坑东侧.jpg", "塔吊安装.mp4");
        tapRow(disk, "塔吊安装.mp4");
        VideoDetailActivity video = next(disk, VideoDetailActivity.class);
        settle();
        StandardGSYVideoPlayer player = video.findViewById(R.id.video_player);
        assertEquals(server.url() + "/builder/repository/e2000000-0000-4000-8000-000000000007.mp4", ReflectionHelpers.getField(player, "url"));
        assertTrue(texts(player).contains("视频"));
    }

    @Test
    public void aDocumentOverTheSizeLimitIsOfferedForDownload() {
        server.store().byId("Repository", PDF).addProperty("Size", "20480000");
        CloudDiskActivity disk = tapPdf();

        assertEquals("确认下载查看？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
