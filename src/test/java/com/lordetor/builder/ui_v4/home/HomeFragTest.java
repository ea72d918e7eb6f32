package com.lordetor.builder.ui_v4.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.HomeMenuItemModel;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.common.CommonX5WebViewActivity;
import com.lordetor.builder.ui_v4.docs.album.AlbumActivity;
import com.lordetor.builder.utils.SpUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Home tab: the module grid and the recent grid. */
public class HomeFragTest extends AppTestCase {
    private MainActivity main;
    private View grid;

    @Before
    public void openHome() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.frag_home_all_grid);
        waitFor(() -> texts(grid).contains("测试模块"));
    }

    private static List<HomeMenuItemModel> history() throws Exception {
        List<HomeMenuItemModel> rows = JztApplication.getApplication().getDB().selector(HomeMenuItemModel.class).findAll();
        return rows == null ? List.of() : rows;
    }

    @Test
    public void aTileOpensItsModuleAndEntersTheRecentGrid() throws Exception {
        assertTrue(texts(grid).containsAll(List.of("相册拍照", "传染病填报", "隐患管理")));
        assertFalse(texts(grid).contains("项目团队"));
        assertFalse(SpUtil.getInstance().getString("KEY_ALL_MENU").contains("项目团队"));

        clickText(grid, "相册拍照");

        assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, history().size());
        assertEquals(List.of("相册拍照"), texts(main.findViewById(R.id.frag_home_his_grid)));
    }

    @Test
    public void aTileShowsItsModuleIconFromTheAssets() {
        ImageView icon = ((View) withText(grid, "隐患管理").getParent()).findViewById(R.id.item_home_menu_icon);

        waitFor(() -> icon.getDrawable() != null);
        Drawable shown = icon.getDrawable();
        assertTrue(shown.getIntrinsicWidth() > 0 && shown.getIntrinsicHeight() > 0);
    }

    @Test
    public void theBannerShowsTheProjectPictureFromTheServer() {
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.frag_home_img)).getChildAt(0);

        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertTrue(server.requests().contains("GET /Api/Doc/File/PreviewFileDownload"));
    }

    @Test
    public void aModuleTheAppDoesNotKnowIsNotOpened() throws Exception {
        clickText(grid, "测试模块");

        assertEquals("暂未开放此功能", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(history().isEmpty());
    }

    @Test
    public void healthRegistrationOpensItsPageWithoutAToken() {
        clickText(grid, "传染病填报");

        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://builder.example/link/epidemic-app/index.html", web.getStringExtra("url"));
        assertFalse(web.getBooleanExtra("hasAppNavi", true));
        assertFalse(web.getBooleanExtra("changeToken", true));
        CommonX5WebViewActivity page = Robolectric.buildActivity(CommonX5WebViewActivity.class, web).setup().get();
        settle();
        WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("https://builder.example/link/epidemic-app/index.html", shadowOf(view).getLastLoadedUrl());
        assertFalse(server.requests().contains("POST /Api/Auth/Account/ExchangeToken"));
    }
}
