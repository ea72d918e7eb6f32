package com.lordetor.builder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordetor.builder.ui_v4.regist.LoginActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static long lastClick;

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A click as a user makes it: xUtils drops an @Event click that comes within 300 ms of the one before. */
    protected static void click(View view) {
        long wait = lastClick + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lastClick = System.currentTimeMillis();
    }

    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
