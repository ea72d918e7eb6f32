package com.lordetor.builder.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.clouddisk.DownLoadActivity;
import com.lordetor.builder.ui_v4.clouddisk.FolderAddActivity;
import com.lordetor.builder.ui_v4.docs.album.AlbumActivity;

import java.util.List;
import java.util.Set;

import org.junit.Test;

import stubserver.Json;

/** A new album folder, and photos uploaded into it. */
public class AlbumUploadTest extends AlbumTestCase {

    @Test
    public void newFolderThenTwoPhotosUploadedIntoIt() throws Exception {
        AlbumActivity album = openAlbum();
        pickFromBarMenu(album, R.id.view_actionbar_right0, R.id.menu_doc_add_dir);
        FolderAddActivity add = next(album, FolderAddActivity.class);
        assertEquals("施工相册", text(add, R.id.add_folder_tv));
        type(add, R.id.name_et, "三号楼");
        type(add, R.id.desc_et, "主体施工过程");
        click(add, R.id.save_tv);
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        JsonObject folder = server.store().find("Repository", "Name", "三号楼");
        assertEquals(Json.ZERO, Json.str(folder, "ParentId"));
        assertEquals("主体施工过程", Json.str(folder, "Describe"));
        waitFor(() -> texts(content(album)).contains("三号楼"));

        openFolder(album, "三号楼", "相册下暂无图片或视频");
        pickFromBarMenu(album, R.id.view_actionbar_right0, R.id.menu_doc_add_photo);
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, picked("三号楼东立面.jpg", "三号楼西立面.jpg"));

        next(album, DownLoadActivity.class);
        waitFor(() -> server.store().where("Repository", "ParentId", Json.str(folder, "Id")).size() == 2
                && files(album).getAdapter().getItemCount() == 3);
        List<JsonObject> stored = server.store().where("Repository", "ParentId", Json.str(folder, "Id"));
        assertEquals(Set.of("三号楼东立面.jpg", "三号楼西立面.jpg"), Set.of(Json.str(stored.get(0), "Name") + "." + Json.str(stored.get(0), "SuffixName"),
                Json.str(stored.get(1), "Name") + "." + Json.str(stored.get(1), "SuffixName")));
        assertTrue(texts(content(album)).get(0).endsWith("日"));
    }

    @Test
    public void aFolderNeedsAName() {
        AlbumActivity album = openAlbum();
        pickFromBarMenu(album, R.id.view_actionbar_right0, R.id.menu_doc_add_dir);
        FolderAddActivity add = next(album, FolderAddActivity.class);
        click(add, R.id.save_tv);

        assertEquals("请填写文件夹名称", lastToast());
        assertFalse(server.requests().contains("POST /Api/Doc/RepositoryMobile/FolderAdd"));
    }

    private static RecyclerView files(AlbumActivity album) {
        return content(album).findViewById(R.id.frag_photos_files);
    }

    private static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
