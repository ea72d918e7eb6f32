package com.lordetor.builder.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.ui_v4.docs.album.AlbumActivity;
import com.lordetor.builder.ui_v4.docs.album.detail.AlbumDetaillActivity;
import com.lordetor.builder.ui_v4.docs.chooser.ChooseFolderActivity;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.db.sqlite.WhereBuilder;

import stubserver.Json;

/** Share (the photo loaded through the server setting), rename and delete in the viewer; choose two photos in the grid and move them. */
public class AlbumManageTest extends AlbumTestCase {

    @Test
    public void shareRenameThePhotoAndDeleteTheVideo() {
        AlbumActivity album = openAlbum();
        openFolder(album, "主体结构", "2021年06月05日");
        click(tile(album, 1));
        AlbumDetaillActivity viewer = next(album, AlbumDetaillActivity.class);

        PhotoView photo = viewer.findViewById(R.id.item_pager_image);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        click(viewer, R.id.act_photo_op_share);
        assertEquals(List.of("QQ", "微信", "钉钉"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();
        click(viewer, R.id.act_photo_op_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("三层梁板", ((EditText) rename.findViewById(R.id.dlg_input_edit)).getText().toString());
        ((EditText) rename.findViewById(R.id.dlg_input_edit)).setText("");
        click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("请填写名称", lastToast());

        click(viewer, R.id.act_photo_op_rename);
        rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dlg_input_edit)).setText("三层梁板-验收前");
        click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "重命名成功".equals(lastToast()));
        assertEquals("三层梁板-验收前", title(viewer));
        assertEquals("三层梁板-验收前", Json.str(server.store().byId("Repository", PHOTO), "Name"));

        ViewPager pager = viewer.findViewById(R.id.act_images_pager);
        pager.setCurrentItem(1);
        click(viewer, R.id.act_photo_op_delete);
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        click(delete.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "删除成功".equals(lastToast()));
        assertEquals(1, pager.getAdapter().getCount());
        assertNull(server.store().byId("Repository", VIDEO));
    }

    private static final String EAST = "e3000000-0000-4000-8000-000000000042", WEST = "e3000000-0000-4000-8000-000000000043";
    private AlbumActivity album;
    private Intent request;

    /** 三号楼's two photos, both chosen in the grid and sent to the folder chooser, which shows the album's root. */
    private ChooseFolderActivity moveTheTwoPhotos() {
        JsonObject folder = server.store().add("Repository", item("e3000000-0000-4000-8000-000000000041", Json.ZERO, 1, "三号楼", ""));
        server.store().add("Repository", item(EAST, Json.str(folder, "Id"), 2, "三号楼东立面", "jpg"));
        server.store().add("Repository", item(WEST, Json.str(folder, "Id"), 2, "三号楼西立面", "jpg"));
        // The disk's own root folders go, so the chooser's first screen holds the album's.
        for (String other : List.of("施工图纸", "现场照片", "质量缺陷"))
            server.store().remove("Repository", Json.str(server.store().find("Repository", "Name", other), "Id"));
        album = openAlbum();
        openFolder(album, "三号楼", "2021年06月08日");

        tile(album, 1).performLongClick();
        click(tile(album, 2));
        click(album, R.id.act_docs_op_move);
        request = shadowOf(album).getNextStartedActivityForResult().intent;
        ChooseFolderActivity chooser = Robolectric.buildActivity(ChooseFolderActivity.class, request).setup().get();
        waitFor(() -> texts(chooser.findViewById(R.id.act_docs_content)).contains("主体结构"));
        return chooser;
    }

    @Test
    public void twoPhotosChosenInTheGridMoveIntoAnotherFolder() {
        ChooseFolderActivity chooser = moveTheTwoPhotos();
        View list = chooser.findViewById(R.id.act_docs_content);
        assertEquals("选定：施工相册", text(chooser, R.id.act_d_c_f_confirm));
        clickText(list, "主体结构");
        waitFor(() -> "选定：主体结构".equals(text(chooser, R.id.act_d_c_f_confirm)));
        click(chooser, R.id.act_d_c_f_confirm);
        waitFor(chooser::isFinishing);
        assertEquals("移动成功", lastToast());
        shadowOf(album).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertEquals(MAIN_FOLDER, Json.str(server.store().byId("Repository", EAST), "ParentId"));
        assertEquals(MAIN_FOLDER, Json.str(server.store().byId("Repository", WEST), "ParentId"));
        assertEquals(View.GONE, album.findViewById(R.id.act_docs_op).getVisibility());
        waitFor(() -> texts(content(album)).contains("相册下暂无图片或视频"));
    }

    @Test
    public void aFolderMissingFromTheLocalCacheIsStillTheTarget() throws Exception {
        ChooseFolderActivity chooser = moveTheTwoPhotos();
        JztApplication.getApplication().getDB().delete(AlbumBean.class, WhereBuilder.b("F_Id", "=", MAIN_FOLDER));
        clickText(chooser.findViewById(R.id.act_docs_content), "主体结构");
        waitFor(() -> "选定：主体结构".equals(text(chooser, R.id.act_d_c_f_confirm)));
        click(chooser, R.id.act_d_c_f_confirm);
        waitFor(chooser::isFinishing);

        assertEquals(MAIN_FOLDER, Json.str(server.store().byId("Repository", EAST), "ParentId"));
    }

    @Test
    public void backFromAFolderInTheChooserMovesToTheTopLevel() {
        ChooseFolderActivity chooser = moveTheTwoPhotos();
        clickText(chooser.findViewById(R.id.act_docs_content), "主体结构");
        waitFor(() -> "选定：主体结构".equals(text(chooser, R.id.act_d_c_f_confirm)));
        // Back to the top level, then confirm there
        chooser.onBackPressed();
        waitFor(() -> "选定：施工相册".equals(text(chooser, R.id.act_d_c_f_confirm)));
        click(chooser, R.id.act_d_c_f_confirm);
        waitFor(chooser::isFinishing);

        assertEquals(Json.ZERO, Json.str(server.store().byId("Repository", EAST), "ParentId"));
        assertEquals(Json.ZERO, Json.str(server.store().byId("Repository", WEST), "ParentId"));
    }

    private static JsonObject item(String id, String parent, int type, String name, String suffix) {
        JsonObject item = Json.obj("Id", id, "ParentId", parent, "Type", type, "Name", name, "SuffixName", suffix, "Size", "645",
                "FileId", type == 1 ? "" : "e3000000-0000-4000-8000-000000000011", "SProjectId", "a1000000-0000-4000-8000-000000000001",
                "ProjectId", "a1000000-0000-4000-8000-000000000001", "SiteType", 40, "BelongingType", 2, "RourceType", 1,
                "PermissionType", 20, "CreateUserName", "测试经理", "CreateTime", "2021-06-08T09:00:00+08:00", "EditTime", "2021-06-08T09:00:00+08:00");
        return item;
    }

    private static String text(ChooseFolderActivity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
