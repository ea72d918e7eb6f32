package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.WelcomeActivity;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.ui_v4.clouddisk.DownLoadActivity;
import com.lordetor.builder.ui_v4.clouddisk.UpPhotoVideoActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A photo another app shared into the launcher (a content:// uri), saved to the project disk from the home screen. */
public class SharedFileTest extends CloudDiskTestCase {

    @Test
    public void aSharedPhotoIsSavedAtTheProjectRoot() throws Exception {
        loginAs("pm01");
        // Granted before: the disk's permission prompt would start from a worker thread, racing the shared file's screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/塔吊基础验收.jpg");
        photo.getParentFile().mkdirs();
        byte[] jpeg = "jpeg tower crane base".getBytes("UTF-8");
        Files.write(photo.toPath(), jpeg);
        Uri shared = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.lordetor.builder.fileprovider", photo);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, share).setup().get();
        MainActivity main = next(welcome, MainActivity.class);
        waitFor(() -> texts(main.findViewById(R.id.frag_home_all_grid)).contains("云盘"));
        CloudDiskActivity disk = next(main, CloudDiskActivity.class);
        UpPhotoVideoActivity save = next(disk, UpPhotoVideoActivity.class);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory("jzt"), "塔吊基础验收.jpg").getAbsolutePath(), ((SharedFileModel) save.getIntent().getSerializableExtra("file")).getUri());
        assertNull(JztApplication.getApplication().getDB().selector(SharedFileModel.class).findFirst());

        click(save, R.id.act_submit);
        next(save, DownLoadActivity.class);
        waitFor(() -> stored(ZERO, "塔吊基础验收").size() == 1);
        assertEquals("a1000000-0000-4000-8000-000000000001", stored(ZERO, "塔吊基础验收").get(0).get("ProjectId").getAsString());
        assertArrayEquals(jpeg, server.store().blob("builder/" + stored(ZERO, "塔吊基础验收").get(0).get("OssKey").getAsString()));
    }
}
