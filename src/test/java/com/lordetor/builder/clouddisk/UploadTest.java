package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.lfilepickerlibrary.ui.LFilePickerActivity;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.ui_v4.clouddisk.ChooseFileActivity;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.ui_v4.clouddisk.DownLoadActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Photos from the gallery into a folder, through the transfer list. */
public class UploadTest extends CloudDiskTestCase {
    private CloudDiskActivity disk;

    /** In "现场照片", the add sheet's "上传图片" answered by the gallery with these photos (written to the device first): the transfer list. */
    private DownLoadActivity uploadPhotos(String... names) throws Exception {
        disk = open("pm01");
        tapRow(disk, "现场照片");
        shows(disk, "基坑东侧.jpg", "塔吊安装.mp4");
        click(disk, R.id.act_add);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_bottom_image));
        ShadowActivity.IntentForResult gallery = shadowOf(disk).getNextStartedActivityForResult();
        assertEquals(996, gallery.requestCode);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        ClipData picked = null;
        for (String name : names) {
            File photo = new File(dir, name);
            Files.write(photo.toPath(), ("jpeg " + name).getBytes("UTF-8"));
            if (picked == null) picked = ClipData.newRawUri("", Uri.fromFile(photo));
            else picked.addItem(new ClipData.Item(Uri.fromFile(photo)));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(disk).receiveResult(gallery.intent, Activity.RESULT_OK, result);
        return next(disk, DownLoadActivity.class);
    }

    @Test
    public void twoPhotosLandInTheFolder() throws Exception {
        DownLoadActivity transfers = uploadPhotos("3号楼东立面.jpg", "3号楼西立面.jpg");

        waitFor(() -> stored(PHOTOS, "3号楼东立面").size() == 1 && stored(PHOTOS, "3号楼西立面").size() == 1);
        assertEquals("jpg", stored(PHOTOS, "3号楼东立面").get(0).get("SuffixName").getAsString());
        // the two uploads run side by side: either may be registered first
        waitFor(() -> titles(list(disk)).size() == 4 && titles(list(disk)).containsAll(List.of("3号楼东立面.jpg", "3号楼西立面.jpg")));
        waitFor(() -> texts(transfers.findViewById(R.id.act_qtest_pager)).containsAll(List.of("上传完成", "(2)", "3号楼东立面.jpg", "3号楼西立面.jpg")));
    }

    @Test
    public void aNameTheFolderHoldsIsRefusedAndListedAsAClash() throws Exception {
        DownLoadActivity transfers = uploadPhotos("基坑东侧.jpg");

        waitFor(() -> "此位置已经包含同名文件".equals(lastToast()));
        settle();
        assertEquals(1, stored(PHOTOS, "基坑东侧").size());
        List<DownLoadBean> rows = JztApplication.getApplication().getDB().selector(DownLoadBean.class).findAll();
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).getState());
        waitFor(() -> texts(transfers.findViewById(R.id.act_qtest_pager)).containsAll(List.of("上传完成", "(1)", "基坑东侧.jpg", "此位置已经包含同名文件")));
    }

    @Test
    public void aCheckRefusedForAnotherReasonStillShowsTheTransferList() throws Exception {
        server.router().post("/Api/Doc/RepositoryMobile/GetWhetherUploadFile", q -> {
            throw q.fail("无上传权限");
        });
        DownLoadActivity transfers = uploadPhotos("3号楼东立面.jpg");

        waitFor(() -> "无上传权限".equals(lastToast()));
        waitFor(() -> texts(transfers.findViewById(R.id.act_qtest_pager)).containsAll(List.of("正在上传", "(0)", "上传完成")));
    }

    /** The file picker from the add sheet at the root of the account's 项目 disk, its target button tapped. */
    private LFilePickerActivity picker(String account) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        disk = open(account);
        click(disk, R.id.act_add);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_bottom_file));
        LFilePickerActivity picker = next(disk, LFilePickerActivity.class);
        settle();
        assertEquals("项目盘", ((TextView) picker.findViewById(R.id.btn_addbook)).getText().toString());
        click(picker, R.id.btn_addbook);
        return picker;
    }

    @Test
    public void aFileTickedInThePickerLandsInTheFolderChosenForIt() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "混凝土配合比.xlsx").toPath(), "PK mix".getBytes("UTF-8"));
        LFilePickerActivity picker = picker("pm01");
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, request.intent).setup().get();
        waitFor(() -> titles(targets(chooser)).contains("施工图纸"));
        click(row(targets(chooser), "施工图纸"));
        settle();
        click(chooser, R.id.act_choose_file_confirm);
        shadowOf(picker).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(2, shadowOf(chooser).getResultIntent().getIntExtra("source", 0));
        assertEquals("施工图纸", ((TextView) picker.findViewById(R.id.btn_addbook)).getText().toString());

        click(picker, R.id.btn_addbook2);
        assertEquals("请选择文件", lastToast());
        clickText(picker.findViewById(R.id.recylerview), "混凝土配合比.xlsx");
        click(picker, R.id.btn_addbook2);
        next(picker, DownLoadActivity.class);

        waitFor(() -> stored(DRAWINGS, "混凝土配合比").size() == 1);
    }

    @Test
    public void anEmptyDiskOffersItsRootAsTarget() {
        LFilePickerActivity picker = picker("solo01");
        ChooseFileActivity chooser = next(picker, ChooseFileActivity.class);

        waitFor(() -> texts(targets(chooser)).equals(List.of("文件夹下暂无文件")));
        assertEquals("选定：项目盘", ((TextView) chooser.findViewById(R.id.act_choose_file_confirm)).getText().toString());
    }
}
