package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerRectifyActivity;
import com.lordetor.builder.ui_v4.dangers.DangersHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

public class DangerRectifyTest extends DangerTestCase {

    @Test
    public void rectifyingMovesTheDangerOnToReview() throws Exception {
        DangerRectifyActivity rectify = openRectify();
        assertEquals("隐患整改", rectify.getTitle().toString());
        RecyclerView todo = tab(rectify, 0);
        assertEquals(1, rows(todo).size());

        tapRow(todo, "楼梯口临边防护栏杆缺失");
        DangerDetailActivity detail = next(rectify, DangerDetailActivity.class);
        assertEquals("隐患整改记录", detail.getTitle().toString());
        assertEquals("整改说明", text(detail, R.id.tv));
        assertEquals("提交", text(detail, R.id.submit_tv));
        type(detail, R.id.review_content_et, "已按要求补装1.2米防护栏杆");
        click(detail, R.id.submit_tv);
        waitFor(detail::isFinishing);

        JsonObject h1 = danger(H1);
        assertEquals("2", Json.str(h1, "Status"));
        assertNotNull(Json.str(h1, "ProcessDate"));
        JsonArray tracks = h1.getAsJsonArray("QsTrackDeatilelModels");
        JsonObject last = tracks.get(tracks.size() - 1).getAsJsonObject();
        assertEquals("2", Json.str(last, "Type"));
        assertEquals("已按要求补装1.2米防护栏杆", Json.str(last, "Remark"));
        assertEquals(H1, Json.str(last, "HDID"));
        assertNull(db().selector(DangerCheckModel.class).where("Id", "=", H1).findFirst());

        runStartedServices();
        assertEquals(0, rows(todo).size());
        ((ViewPager) rectify.findViewById(R.id.view_pager)).setCurrentItem(1);
        quiet();
        assertTrue(rows(tab(rectify, 1)).get(0).contains("已按要求补装1.2米防护栏杆"));
    }

    @Test
    public void emptyNoteIsRefusedBeforeAnyCall() {
        loginPm();
        Robolectric.buildActivity(DangersHomeActivity.class).setup();
        runStartedServices();
        DangerDetailActivity detail = Robolectric.buildActivity(DangerDetailActivity.class,
                new android.content.Intent().putExtra("id", H1)).setup().get();

        click(detail, R.id.submit_tv);

        assertEquals("请填写整改说明", lastToast());
        settle();
        assertFalse(server.requests().contains("POST /Api/Safe/HiddenTroubleInvestigationMobile/ProcessValidateAdd"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aReopenedDraftShowsItsNoteAndTheSubmitKeepsTheInspection() {
        DangerRectifyActivity rectify = openRectify();
        tapRow(tab(rectify, 0), "3号楼2层楼梯口");
        DangerDetailActivity detail = next(rectify, DangerDetailActivity.class);
        type(detail, R.id.review_content_et, "防护栏杆已订货");
        click(detail, R.id.save_tv);
        waitFor(detail::isFinishing);
        runStartedServices();

        tapRow(tab(rectify, 0), "3号楼2层楼梯口");
        detail = next(rectify, DangerDetailActivity.class);
        assertEquals("防护栏杆已订货", text(detail, R.id.review_content_et));
        type(detail, R.id.review_content_et, "已补装防护栏杆");
        click(detail, R.id.submit_tv);
        waitFor(detail::isFinishing);

        JsonArray tracks = danger(H1).getAsJsonArray("QsTrackDeatilelModels");
        assertEquals("楼梯口临边防护栏杆缺失", Json.str(tracks.get(0).getAsJsonObject(), "Remark"));
        assertEquals("已补装防护栏杆", Json.str(tracks.get(tracks.size() - 1).getAsJsonObject(), "Remark"));
    }

    @Test
    public void aRebuiltPageViewListsAgain() {
        View page = rebuiltView(openRectify().getSupportFragmentManager(), 0);
        quiet();
        assertEquals(1, rows(page.findViewById(R.id.data_rv)).size());
    }

    /** pm01's dashboard → 整改: the rectify screen with its lists loaded. */
    private DangerRectifyActivity openRectify() {
        loginPm();
        DangersHomeActivity home = Robolectric.buildActivity(DangersHomeActivity.class).setup().get();
        runStartedServices();
        click(home, R.id.rectify_ll);
        runStartedServices();
        DangerRectifyActivity rectify = next(home, DangerRectifyActivity.class);
        quiet();
        return rectify;
    }

    static RecyclerView tab(DangerRectifyActivity rectify, int page) {
        return rectify.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.data_rv);
    }
}
