package com.lordetor.builder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import stubserver.StubServer;

/**
 * Shared test helpers: a fresh stub server per test with the builder.server setting pointing at it,
 * login through the app's own login screen, and running the main looper until an answer arrives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("builder.server", server.url());
        // xUtils keeps the first test's Application (so its data directory) and every database it opened for the
        // whole JVM: each test gets its own, so no test sees the rows of another.
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        // The FileProvider keeps the first test's directories (its roots) for the JVM as well.
        ReflectionHelpers.<Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        Map<?, DbManager> open = ReflectionHelpers.getStaticField(DbManagerImpl.class, "DAO_MAP");
        for (DbManager db : new ArrayList<>(open.values())) {
            try {
                db.close();
            } catch (Exception e) {
                // out of the map already; its file went with the test that opened it
            }
        }
    }

    @After
    public void stopServer() {
        System.clearProperty("builder.server");
        server.stop();
        // The screens of this test stay registered on the default bus: the next test gets a bus of its own.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * xUtils keeps each opened database in a static map, and its files under the first test's app (x.app() is set once):
     * close and delete them, so each test starts empty.
     */
    @After
    public void deleteDatabases() throws Exception {
        Field open = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
        open.setAccessible(true);
        for (Object db : new ArrayList<>(((Map<?, ?>) open.get(null)).values())) {
            File file = new File(((DbManager) db).getDatabase().getPath());
            ((DbManager) db).close();
            SQLiteDatabase.deleteDatabase(file);
        }
    }

    /** Runs the main looper until cond holds: server answers arrive on worker threads. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            frame();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper, moving its clock on by the 20 ms a real wait takes (screens lay out then). */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Gives the server a moment to answer calls that may be in flight, then runs what arrived. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through LoginActivity and returns the screen it started. */
    protected Intent login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.act_login_account, account);
        type(login, R.id.act_login_pwd, password);
        click(login, R.id.act_login_submit);
        waitFor(login::isFinishing);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in without the login screen (a seeded account's token saved as LoginActivity would). */
    protected void loginAs(String account) {
        SpUtil.getInstance().saveString("user", server.loginToken(account).toString());
    }

    /** Logs pm01 in (saved token), opens MainActivity and taps this tile of the home grid; the Intent the tile started. */
    protected Intent tapHomeTile(String tile) {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View grid = main.findViewById(R.id.frag_home_all_grid);
        waitFor(() -> texts(grid).contains(tile));
        clickText(grid, tile);
        return shadowOf(main).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long lastTap;

    /** Clicks the view as a user's tap: xUtils drops an @Event click that comes within 300 ms of the one before. */
    private static void tap(View view) {
        try {
            Thread.sleep(Math.max(0, lastTap + 350 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** The texts the view shows: every shown TextView's text (or hint when empty), depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) out.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The shown TextView whose text is this, or null. */
    protected static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks what the user taps to hit this text: the text's nearest view that handles clicks (a list row, a tile). */
    protected static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) fail("no \"" + text + "\" in " + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
        frame();
    }

    /** Opens the more menu of the screen's action bar (its right icon) and picks the item. */
    protected static void pickFromBarMenu(Activity screen, int item) {
        pickFromBarMenu(screen, R.id.view_actionbar_right, item);
    }

    /** Opens the popup menu of this action-bar control and picks the item. */
    protected static void pickFromBarMenu(Activity screen, int control, int item) {
        pickFromMenu(screen.findViewById(control), item);
    }

    /** Taps the control that opens a popup menu (a bar icon, a row's menu button) and picks the item. */
    protected static void pickFromMenu(View control, int item) {
        click(control);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) menu.performItemClick(null, i, i);
        }
        frame();
    }

    /** Runs the started services of this class (Robolectric records startService without running it); drops the others. */
    protected static void runStarted(Class<? extends Service> cls) {
        List<Intent> run = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) run.add(i);
        }
        for (Intent i : run) Robolectric.buildService(cls, i).create().startCommand(0, 1);
    }

    /** The row of the list that shows this text, or null. */
    protected static View row(Activity activity, int listId, String text) {
        return row((RecyclerView) activity.findViewById(listId), text);
    }

    /** The row of this list (e.g. one nested in a row of another) that shows the text, or null. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    protected static void clickRow(Activity activity, int listId, String text) {
        waitFor(() -> row(activity, listId, text) != null);
        row(activity, listId, text).performClick();
        settle();
    }

    /** The next screen the activity started of this class (others started before it are skipped), or null. */
    protected static Intent started(Activity activity, Class<?> cls) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    /** Builds and starts every service the app asked to start (Robolectric only records them), until none is left. */
    @SuppressWarnings("unchecked")
    protected static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
                Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
