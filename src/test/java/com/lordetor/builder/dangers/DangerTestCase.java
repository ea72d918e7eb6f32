package com.lordetor.builder.dangers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.common.chooser.ChooseDangerOrgActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangersHomeActivity;
import com.lordetor.builder.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

/**
 * Hidden-danger tests: pm01 is logged in, the services the screens start are run as the device would, and the
 * answers are awaited until the server is quiet.
 */
public abstract class DangerTestCase extends AppTestCase {
    protected static final String PM = "b0000000-0000-4000-8000-000000000001", WORKER = "b0000000-0000-4000-8000-000000000002";
    protected static final String H1 = "74000000-0000-4000-8000-000000000001", H2 = "74000000-0000-4000-8000-000000000002";

    protected void loginPm() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
    }

    /** Runs every service started so far (Robolectric only records the start), then waits for their calls. */
    protected List<Intent> runStartedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent);
            try {
                Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        quiet();
        return started;
    }

    /** Runs the main looper until no new request reached the server for a while. */
    protected void quiet() {
        int seen;
        do {
            seen = server.requests().size();
            settle();
        } while (seen != server.requests().size());
    }

    /** Dashboard → 排查: the check screen, after the reference data and the to-do lists are loaded. */
    protected DangerCheckActivity openChecks() {
        DangersHomeActivity home = Robolectric.buildActivity(DangersHomeActivity.class).setup().get();
        runStartedServices();
        click(home, R.id.act_dangers_home_check);
        runStartedServices();
        DangerCheckActivity checks = next(home, DangerCheckActivity.class);
        quiet();
        return checks;
    }

    /** Taps + on the check screen: the new check's form with 一标段项目部, rectifier 测试员工, the place and the description filled. */
    protected DangerCheckAddActivity newCheck(DangerCheckActivity checks, String place, String remark) {
        click(checks, R.id.floatingButton);
        DangerCheckAddActivity add = next(checks, DangerCheckAddActivity.class);
        chooseOrg(add, "一号楼工程项目部", "一标段项目部");
        chooseUser(add, R.id.act_danger_check_add_choose_user_zg, "测试员工");
        type(add, R.id.act_danger_check_add_wbs_wbs, place);
        type(add, R.id.act_danger_check_add_desc_desc, remark);
        return add;
    }

    /** The check screen on its second tab, 排查记录. */
    protected DangerCheckActivity openRecords() {
        DangerCheckActivity checks = openChecks();
        ((ViewPager) checks.findViewById(R.id.act_dange_check_pager)).setCurrentItem(1);
        quiet();
        return checks;
    }

    /** The view of the pager's page, destroyed and built again while its fragment lives on. */
    protected static View rebuiltView(FragmentManager fragments, int page) {
        Fragment fragment = fragments.getFragments().get(page);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    /** The list of the tab on show. */
    protected static RecyclerView shownList(DangerCheckActivity checks) {
        return shownTab(checks).findViewById(R.id.frag_danger_check_list);
    }

    /** The view of the tab on show (both tabs hold the same ids). */
    protected static View shownTab(DangerCheckActivity checks) {
        int page = ((ViewPager) checks.findViewById(R.id.act_dange_check_pager)).getCurrentItem();
        return checks.getSupportFragmentManager().getFragments().get(page).getView();
    }

    /** Taps 受检单位 and walks the org tree by the names given; the chooser's answer goes back to the form. */
    protected void chooseOrg(Activity form, String... path) {
        click(form, R.id.act_danger_check_add_choose_org);
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        ChooseDangerOrgActivity chooser = Robolectric.buildActivity(ChooseDangerOrgActivity.class, request).setup().get();
        for (String name : path) {
            shadowOf(Looper.getMainLooper()).idle();
            tapRow(chooser.findViewById(R.id.data_rv), name);
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(form).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Taps a person field and picks the person by name in ChooseUserActivity. */
    protected void chooseUser(Activity form, int field, String name) {
        click(form, field);
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        ChooseUserActivity chooser = Robolectric.buildActivity(ChooseUserActivity.class, request).setup().get();
        tapRow(chooser.findViewById(R.id.act_person_list), name);
        shadowOf(form).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    protected <A extends Activity> A next(Activity from, Class<A> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A stored danger like H1 with another id, status, creator (also its tracker), place and remark. */
    protected JsonObject addDanger(String id, int status, String creator, String creatorName, String place, String remark) {
        JsonObject d = danger(H1).deepCopy();
        d.addProperty("Id", id);
        d.addProperty("Status", status);
        d.addProperty("CreateUser", creator);
        d.addProperty("TrackPersonId", creator);
        d.addProperty("TrackSysUserId", creator);
        d.addProperty("TrackUserRealName", creatorName);
        d.addProperty("WBSName", place);
        JsonObject track = d.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject();
        track.addProperty("QsTrackDeatileID", id.replace("74", "7f"));
        track.addProperty("HDID", id);
        track.addProperty("Remark", remark);
        return server.store().add("HiddenDanger", d);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static DbManager db() {
        return JztApplication.getApplication().getDB();
    }

    protected JsonObject danger(String id) {
        return server.store().byId("HiddenDanger", id);
    }

    /** The texts of each data row a list shows (laid out so the adapter has bound them), one string per row. */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(list)) out.add(rowText(row));
        return out;
    }

    /** Taps the first row showing the text; fails when none does. */
    protected static void tapRow(RecyclerView list, String text) {
        rowShowing(list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void longPressRow(RecyclerView list, String text) {
        rowShowing(list, text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View rowShowing(RecyclerView list, String text) {
        for (View row : rowViews(list)) if (rowText(row).contains(text)) return row;
        throw new AssertionError("no row shows " + text + " in " + rows(list));
    }

    private static List<View> rowViews(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // header, footer and empty rows are boxes of the adapter's own view types
            int type = list.getChildViewHolder(list.getChildAt(i)).getItemViewType();
            if (type != 0x111 && type != 0x333 && type != 0x555) out.add(list.getChildAt(i));
        }
        return out;
    }

    private static String rowText(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = rowText(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(t);
            }
        return sb.toString();
    }
}
