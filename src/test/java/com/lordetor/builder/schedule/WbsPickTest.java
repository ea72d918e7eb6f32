package com.lordetor.builder.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.wbs.AllWbsFrag;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WbsPickTest extends ScheduleTestCase {
    private DangerCheckAddActivity form;
    private ShadowActivity.IntentForResult asked;
    private WbsWrapActivity picker;
    private RecyclerView wbs;

    /** A new 隐患排查 form opens the location picker; its "全部" tab once the root is listed. */
    private Fragment openPicker() {
        loginAs("pm01");
        loadWbsData();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DangerCheckAddActivity.start(list, new DangerCheckModel(), 0);
        form = Robolectric.buildActivity(DangerCheckAddActivity.class, started(list, DangerCheckAddActivity.class)).setup().get();
        click(form, R.id.act_danger_check_add_wbs_choose);
        asked = shadowOf(form).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(WbsWrapActivity.class, asked.intent).setup().get();
        Fragment all = fragment(picker, AllWbsFrag.class);
        wbs = all.getView().findViewById(R.id.act_xingxiang_wbs_list);
        waitFor(() -> row(wbs, "1号楼") != null);
        return all;
    }

    private void tickAndConfirm(Fragment all, String name) {
        waitFor(() -> row(wbs, name) != null);
        row(wbs, name).findViewById(R.id.item_wbs_check).performClick();
        click(all.getView().findViewById(R.id.frag_xingxiang_wbs_confirm));
    }

    @Test
    public void aPickedLocationIsShownLockedOnTheForm() {
        Fragment all = openPicker();
        row(wbs, "1号楼").performClick();
        tickAndConfirm(all, "一层");

        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView shown = form.findViewById(R.id.act_danger_check_add_wbs_wbs);
        assertEquals("1号楼 > 一层", shown.getText().toString());
        assertFalse(shown.isEnabled());
    }

    @Test
    public void aSearchFindsALocationAtAnyDepth() {
        Fragment all = openPicker();
        ((EditText) all.getView().findViewById(R.id.act_wbs_search)).setText("二层");
        waitFor(() -> row(wbs, "二层") != null && row(wbs, "1号楼") == null);
        tickAndConfirm(all, "二层");

        WbsModel picked = new Gson().fromJson(shadowOf(picker).getResultIntent().getStringExtra("data"), WbsModel.class);
        assertEquals(W12, picked.getId());
    }
}
