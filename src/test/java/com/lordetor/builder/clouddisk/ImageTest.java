package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.ui_v4.clouddisk.FileDetailActivity;
import com.luck.picture.lib.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** An image opened from its row. */
public class ImageTest extends CloudDiskTestCase {

    @Test
    public void theImageIsFetchedKeptAndShown() throws Exception {
        CloudDiskActivity disk = open("pm01");
        tapRow(disk, "现场照片");
        shows(disk, "基坑东侧.jpg", "塔吊安装.mp4");
        tapRow(disk, "基坑东侧.jpg");
        FileDetailActivity image = next(disk, FileDetailActivity.class);
        click(image, R.id.act_photo_op_share);
        assertEquals("尚未下载完成，请等待", lastToast());

        waitFor(() -> ((PhotoView) image.findViewById(R.id.img_pv)).getDrawable() instanceof BitmapDrawable);
        DownLoadBean kept = JztApplication.getApplication().getDB().selector(DownLoadBean.class).findFirst();
        assertEquals(5, kept.getState());
        click(image, R.id.act_photo_op_share);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
