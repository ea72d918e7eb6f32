package com.lordetor.builder.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.docs.album.AlbumActivity;
import com.lordetor.builder.ui_v4.docs.album.detail.AlbumDetaillActivity;
import com.lordetor.builder.view.DarkDialog;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Browse the album's folders, a folder's days, and view a photo and a video. */
public class AlbumBrowseTest extends AlbumTestCase {

    @Test
    public void foldersDaysPhotoAndVideo() {
        AlbumActivity album = openAlbum();
        assertTrue(texts(content(album)).containsAll(List.of("主体结构", "基础工程")));

        openFolder(album, "主体结构", "2021年06月05日");
        assertEquals(List.of("2021年06月05日", "2021年06月06日"), texts(content(album)));
        click(tile(album, 1));

        AlbumDetaillActivity viewer = next(album, AlbumDetaillActivity.class);
        assertEquals("三层梁板", title(viewer));
        click(viewer.getSupportActionBar().getCustomView().findViewById(R.id.view_actionbar_right));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DarkDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("三层梁板", "一号楼/主体结构/三层", "测试经理", "一号楼东侧", "梁板钢筋隐蔽验收前")));
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewPager) viewer.findViewById(R.id.act_images_pager)).setCurrentItem(1);
        StandardGSYVideoPlayer player = find(((ViewPager) viewer.findViewById(R.id.act_images_pager)).getChildAt(1), StandardGSYVideoPlayer.class);
        waitFor(() -> ReflectionHelpers.getField(player, "url") != null);
        assertEquals("混凝土浇筑", title(viewer));
        assertEquals(server.url() + "/builder/repository/" + VIDEO + ".mp4", ReflectionHelpers.getField(player, "url"));
    }

    @Test
    public void tappingADateHeaderDoesNothing() {
        AlbumActivity album = openAlbum();
        openFolder(album, "主体结构", "2021年06月05日");
        click(tile(album, 0));

        // the folder's days stay on show and no viewer opens
        assertEquals(List.of("2021年06月05日", "2021年06月06日"), texts(content(album)));
        assertNull(started(album, AlbumDetaillActivity.class));
    }
}
