package com.lordetor.builder.qtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.qtest.QTestActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailAddActivity;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the quality screens' tests: the home tile into QTestActivity, the recorded cache services, list rows. */
@Config(qualifiers = "w360dp-h740dp")
public abstract class QTestCase extends AppTestCase {
    protected static final String PM = "b0000000-0000-4000-8000-000000000001";
    protected static final String WORKER = "b0000000-0000-4000-8000-000000000002";
    protected static final String W11 = "e4000000-0000-4000-8000-000000000011";

    /** Logs pm01 in, lets the home grid load the menu and taps the tile; the list screen it opens, its services run. */
    protected QTestActivity openFromHome(String tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("pm01", "123456")).setup().get();
        waitFor(() -> row(main, R.id.frag_home_all_grid, tile) != null);
        row(main, R.id.frag_home_all_grid, tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the home screen's own loads are not these jobs'
        }
        QTestActivity list = Robolectric.buildActivity(QTestActivity.class, next).setup().get();
        runServices();
        return list;
    }

    /** The screen the activity started last, checked to be of this class, built and shown. */
    protected static <A extends Activity> A next(Activity from, Class<A> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps the control that opens a chooser, lets pick finish the chooser, and hands its result back. */
    protected static <A extends Activity> void choose(Activity from, View control, Class<A> cls, Consumer<A> pick) {
        settle(); // out of xUtils' 300 ms double-tap guard
        control.performClick();
        settle();
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        A chooser = next(from, cls);
        pick.accept(chooser);
        waitFor(chooser::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
    }

    protected static <A extends Activity> void choose(Activity from, int control, Class<A> cls, Consumer<A> pick) {
        choose(from, from.findViewById(control), cls, pick);
    }

    /** Hands back, for the WBS picker the control opened, the local WBS node with this id (what the picker returns). */
    protected static void chooseWbs(Activity from, int control, String wbsId) throws Exception {
        click(from, control);
        Intent request = shadowOf(from).getNextStartedActivity();
        assertEquals(WbsWrapActivity.class.getName(), request.getComponent().getClassName());
        WbsModel node = JztApplication.getApplication().getDB().selector(WbsModel.class).where("WBS_Id", "=", wbsId).findFirst();
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", new Gson().toJson(node)));
        settle();
    }

    /** Writes a detail (problem, result, record) in QTestDetailAddActivity and saves it with the action-bar icon. */
    protected static void write(QTestDetailAddActivity add, String text) {
        type(add, R.id.act_q_d_a_content, text);
        add.findViewById(R.id.view_actionbar_right).performClick();
    }

    /** Taps the row of the list that shows this text (the nearest view around the text that takes clicks). */
    protected static void tapRow(Activity activity, int listId, String text) {
        waitFor(() -> row(activity, listId, text) != null);
        View v = withText(row(activity, listId, text), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** AppTestCase.waitFor with the looper's clock moved on 20 ms a step, so screens lay out what changed (list rows). */
    protected static void waitFor(BooleanSupplier cond) {
        AppTestCase.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }

    /** The new-record screen the list's action-bar "+" opens. */
    protected static <A extends Activity> A plus(QTestActivity list, Class<A> cls) {
        click(list, R.id.view_actionbar_right);
        return next(list, cls);
    }

    /** Runs every service the app started (Robolectric only records startService), until no more are started. */
    @SuppressWarnings("unchecked")
    protected static void runServices() {
        settle();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            settle();
        }
    }

    /** The row of the list that shows this text, or null. */
    protected static View row(Activity activity, int listId, String text) {
        return row((RecyclerView) activity.findViewById(listId), text);
    }

    protected static View row(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    /** The list of the pager's page at this position (its fragment's RecyclerView). */
    protected static RecyclerView page(QTestActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.act_qtest_pager)).setCurrentItem(position);
        settle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.act_qtest_pager + ":" + position)
                .getView().findViewById(R.id.work_list);
    }

    /** The texts of a row's view with this id, one per row of the list. */
    protected static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(v.getText().toString());
        }
        return out;
    }

    /** Long-presses the row and picks the entry of the FloatMenu it opens. */
    protected static void menu(View row, String entry) {
        row.performLongClick();
        settle();
        View item = withText(popup().getContentView(), entry);
        assertNotNull(entry, item);
        item.performClick();
        settle();
    }

    /** The popup menu that is showing, or null. */
    protected static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** Taps the positive button of the confirmation dialog that is showing. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The status a list row with this code shows, or null. */
    protected static String status(RecyclerView list, String code) {
        View row = row(list, code);
        return row == null ? null : ((TextView) row.findViewById(R.id.item_qtest_v4_status)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.view_actionbar_title)).getText().toString();
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return v;
        return null;
    }

    protected JsonObject stored(String table, String id) {
        return server.store().byId(table, id);
    }
}
