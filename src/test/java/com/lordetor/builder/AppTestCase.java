package com.lordetor.builder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
    }

    @After
    public void stopServer() {
        System.clearProperty("builder.server");
        server.stop();
    }

    /** Runs the main looper until cond holds: server answers arrive on worker threads. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives the server a moment to answer calls that may be in flight, then runs what arrived. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static long lastClick;

    /** Clicks at least 350 ms apart: xUtils drops an @Event click that follows another within 300 ms. */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view (e.g. one inside a fragment or a list row) the same way. */
    protected static void click(View view) {
        try {
            Thread.sleep(Math.max(0, lastClick + 350 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
