package com.lordetor.builder.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.PositionMarkModel;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.db.WbsProcessModel;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.progress.PlanListActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.AllWbsFrag;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.TianbaoActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.WbsActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.XingxiangActivity;
import com.lordetor.builder.utils.ServerDataUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.xutils.ex.DbException;

/** Helpers of the schedule screens' tests: the seed's plan and WBS ids, tiles opened from the home grid. */
public abstract class ScheduleTestCase extends AppTestCase {
    protected static final String PL1 = "e1000000-0000-4000-8000-000000000001";
    protected static final String PD11 = "e2000000-0000-4000-8000-000000000011";
    protected static final String W1 = "e4000000-0000-4000-8000-000000000001";
    protected static final String W11 = "e4000000-0000-4000-8000-000000000011";
    protected static final String W12 = "e4000000-0000-4000-8000-000000000012";

    /** Logs in as pm01, lets HomeFrag load the menu, taps the tile and returns the screen it started (of cls). */
    protected Intent openTile(String tile, Class<?> cls) {
        loginAs("pm01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickRow(main, R.id.frag_home_all_grid, tile);
        return started(main, cls);
    }

    /** From the report list: "+", the WBS picker's "全部" tab, a tap on "1号楼", the ticks (the row "1号楼" itself or rows under it, in order), confirm; the fill-in screen that opens. */
    protected static TianbaoActivity pickForReport(XingxiangActivity list, String... ticks) {
        Fragment all = reportPicker(list);
        tickUnder(all, ticks);
        return confirmReport(all);
    }

    /** "+" on the report list or a fill-in screen opens the WBS picker; its "全部" tab once "1号楼" is listed. */
    protected static Fragment reportPicker(Activity from) {
        click(from, R.id.view_actionbar_right);
        WbsActivity picker = Robolectric.buildActivity(WbsActivity.class, started(from, WbsActivity.class)).setup().get();
        Fragment all = fragment(picker, AllWbsFrag.class);
        waitFor(() -> row(wbsList(all), "1号楼") != null);
        return all;
    }

    protected static RecyclerView wbsList(Fragment all) {
        return all.getView().findViewById(R.id.act_xingxiang_wbs_list);
    }

    /** A tap on "1号楼", then the ticks in order: the row "1号楼" itself or rows under it. */
    protected static void tickUnder(Fragment all, String... ticks) {
        row(wbsList(all), "1号楼").performClick();
        for (String name : ticks) {
            View parent = row(wbsList(all), "1号楼");
            if (name.equals("1号楼")) parent.findViewById(R.id.item_xingxiang_wbs_folder2_check).performClick();
            else row((RecyclerView) parent.findViewById(R.id.item_xingxiang_wbs_folder2_subs), name).findViewById(R.id.item_wbs_check).performClick();
            settle();
        }
    }

    /** The picker's confirm; the fill-in screen it opened. */
    protected static TianbaoActivity confirmReport(Fragment all) {
        click(all.getView().findViewById(R.id.frag_xingxiang_wbs_confirm));
        return Robolectric.buildActivity(TianbaoActivity.class, started(all.getActivity(), TianbaoActivity.class)).setup().get();
    }

    /** The fill-in rows under "1号楼". */
    protected static int subCount(TianbaoActivity fill) {
        return ((RecyclerView) row(fill, R.id.act_xingxiang_wbs_list, "1号楼").findViewById(R.id.item_wbs_sub)).getAdapter().getItemCount();
    }

    /** The fill-in row of that name under "1号楼". */
    protected static View subRow(TianbaoActivity fill, String name) {
        return row((RecyclerView) row(fill, R.id.act_xingxiang_wbs_list, "1号楼").findViewById(R.id.item_wbs_sub), name);
    }

    protected static void amount(TianbaoActivity fill, String name, String value) {
        ((TextView) subRow(fill, name).findViewById(R.id.item_wbs_nums)).setText(value);
    }

    /** Submits the report (报出, confirmed) and waits until the screen closes. */
    protected static void submit(TianbaoActivity fill) {
        click(fill, R.id.act_xingxiang_tianbao_finish);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(fill::isFinishing);
    }

    /** Answers the plan picker the host opened for a result: the plan of that name is tapped in PlanListActivity and its result handed back. */
    protected static void pickPlan(Activity host, String name) {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        PlanListActivity picker = Robolectric.buildActivity(PlanListActivity.class, asked.intent).setup().get();
        clickRow(picker, R.id.act_plan_list, name);
        shadowOf(host).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks an entry of the screen's NiceSpinner as a user would: a tap opens its list, a tap on the entry picks it. */
    protected static void pickSpinner(Activity activity, int position) {
        activity.findViewById(R.id.nice_spinner).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        settle();
    }

    /** Rows of a local table in the current user's and project's DB. */
    protected static long local(Class<?> table) {
        try {
            return JztApplication.getApplication().getDB().selector(table).count();
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the three progress cache services (reports, position marks, progress WBS) as the progress tiles start them, until their rows are stored. */
    protected static void loadProgressData() {
        Context app = RuntimeEnvironment.getApplication();
        ServerDataUtil.loadProgressData(app);
        ServerDataUtil.loadPositionMarkData(app);
        ServerDataUtil.loadPositionMarkWbsData(app);
        runServices();
        waitFor(() -> local(ProgressWbsModel.class) == 3 && local(PositionMarkModel.class) == 2);
        settle();
    }

    /** Runs the WBS cache service (locations, processes, their links) as the start-up load does, then the progress services for the mark tabs. */
    protected static void loadWbsData() {
        ServerDataUtil.loadWBSData(RuntimeEnvironment.getApplication());
        runServices();
        waitFor(() -> local(WbsModel.class) == 7 && local(WbsProcessModel.class) == 1);
        loadProgressData();
    }

    /** The first fragment of this class the activity holds (e.g. a pager's page). */
    protected static Fragment fragment(FragmentActivity activity, Class<?> cls) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    /** Taps a date cell, sets its DatePickerDialog to the day (month 1-12) and presses OK (the dialog answers through the main looper). */
    protected static void pickDate(View cell, int year, int month, int day) {
        click(cell);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The rows a list holds (not only those laid out on the small test screen). */
    protected static int count(Activity activity, int id) {
        return list(activity, id).getAdapter().getItemCount();
    }
}
