package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.clouddisk.ChooseFileActivity;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.utils.SpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Helpers of the cloud disk tests: the screen opened with pm01's token, the lists of its tabs, row menus, the stub's items. */
@Config(qualifiers = "w360dp-h740dp")
public abstract class CloudDiskTestCase extends AppTestCase {
    protected static final String ZERO = "00000000-0000-0000-0000-000000000000";
    protected static final String DRAWINGS = "e2000000-0000-4000-8000-000000000001";
    protected static final String PHOTOS = "e2000000-0000-4000-8000-000000000002";

    /** CloudDiskActivity for the account (its token saved as the app does at login), its first list loaded. */
    protected CloudDiskActivity open(String account) {
        SpUtil.getInstance().saveString("user", server.loginToken(account).toString());
        CloudDiskActivity disk = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
        waitFor(() -> list(disk).getAdapter().getItemCount() > 0);
        return disk;
    }

    /** The list the current tab shows (its top folder's). */
    protected static RecyclerView list(CloudDiskActivity disk) {
        ViewPager pager = disk.findViewById(R.id.cloud_disk_vp);
        Fragment tab = disk.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.cloud_disk_vp + ":" + pager.getCurrentItem());
        List<Fragment> stack = tab.getChildFragmentManager().getFragments();
        return stack.get(stack.size() - 1).getView().findViewById(R.id.cloud_disk_rv);
    }

    /** The list the chooser's current tab shows. */
    protected static RecyclerView targets(ChooseFileActivity chooser) {
        ViewPager pager = chooser.findViewById(R.id.act_choose_file_vp);
        Fragment tab = chooser.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.act_choose_file_vp + ":" + pager.getCurrentItem());
        List<Fragment> stack = tab.getChildFragmentManager().getFragments();
        return stack.get(stack.size() - 1).getView().findViewById(R.id.cloud_disk_rv);
    }

    protected static void tab(CloudDiskActivity disk, int position) {
        ((ViewPager) disk.findViewById(R.id.cloud_disk_vp)).setCurrentItem(position);
        settle();
    }

    /** The titles of the rows of the list. */
    protected static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_doc_title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    /** Waits until the current list shows exactly these titles. */
    protected static void shows(CloudDiskActivity disk, String... titles) {
        try {
            waitFor(() -> titles(list(disk)).equals(List.of(titles)));
        } catch (AssertionError e) {
            throw new AssertionError("shows " + titles(list(disk)), e);
        }
    }

    protected static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_doc_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /** Taps the row (a folder opens, a file is previewed). */
    protected static void tapRow(CloudDiskActivity disk, String title) {
        click(row(list(disk), title));
        settle();
    }

    /** Opens the row's menu: the entries it shows. */
    protected static List<MenuItem> menu(RecyclerView list, String title) {
        click(row(list, title).findViewById(R.id.item_doc_menu));
        List<MenuItem> out = new ArrayList<>();
        for (int i = 0; i < shownMenu().getAdapter().getCount(); i++) out.add((MenuItem) shownMenu().getAdapter().getItem(i));
        return out;
    }

    /** Opens the row's menu and picks the entry. */
    protected static void pick(RecyclerView list, String title, int item) {
        click(row(list, title).findViewById(R.id.item_doc_menu));
        pick(item);
    }

    /** Picks the entry of the popup menu that is showing. */
    protected static void pick(int item) {
        ListView menu = shownMenu();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) menu.performItemClick(null, i, i);
        settle();
    }

    private static ListView shownMenu() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    }

    /** The screen the activity started last, checked to be of this class, built and shown. */
    protected static <A extends Activity> A next(Activity from, Class<A> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The stub's items named so (Name without suffix) under the parent. */
    protected List<JsonObject> stored(String parent, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : server.store().where("Repository", "ParentId", parent))
            if (name.equals(row.get("Name").getAsString())) out.add(row);
        return out;
    }

    /** A folder added to the stub as the app would have made it. */
    protected JsonObject folder(String parent, String name) {
        JsonObject f = server.store().byId("Repository", DRAWINGS).deepCopy();
        f.addProperty("Id", "");
        f.addProperty("ParentId", parent);
        f.addProperty("Name", name);
        return server.store().add("Repository", f);
    }

    /** AppTestCase.waitFor with the looper's clock moved on a step, so lists lay out what changed. */
    protected static void waitFor(BooleanSupplier cond) {
        AppTestCase.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }
}
