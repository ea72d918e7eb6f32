package com.lordetor.builder.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.monitor.MonitorActivity;
import com.lordetor.builder.ui_v4.monitor.MonitorsActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Json;

/** The camera list, playing an online camera and its zoom commands reaching the server. */
public class MonitorTest extends AppTestCase {
    private static final String TOWER_CRANE = "e3000000-0000-4000-8000-000000000021", EAST_GATE = "e3000000-0000-4000-8000-000000000023";
    private ActivityController<MonitorActivity> player;

    @After
    public void closePlayer() {
        // A camera page keeps timers running until its screen is gone.
        if (player != null) player.pause().stop().destroy();
    }

    private View openList() {
        Intent intent = tapHomeTile("监控");
        assertEquals(MonitorsActivity.class.getName(), intent.getComponent().getClassName());
        MonitorsActivity monitors = Robolectric.buildActivity(MonitorsActivity.class, intent).setup().get();
        View list = monitors.findViewById(R.id.act_monitors_list);
        waitFor(() -> texts(list).containsAll(List.of("塔吊监控", "1#塔吊", "2#塔吊", "出入口", "东大门")));
        return list;
    }

    /** Taps the camera and opens the player screen it starts; waits for the camera's stream to reach the player. */
    private View play(View list, String camera) {
        clickText(list, camera);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        ViewPager pager = player.get().findViewById(R.id.act_images_pager);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor(() -> page(pager, camera) != null && page(pager, camera).findViewById(R.id.control_ll).getVisibility() == View.VISIBLE);
        return page(pager, camera);
    }

    @Test
    public void anOnlineGateCameraPlaysAndZooms() {
        View list = openList();
        clickText(list, "2#塔吊");
        assertEquals("当前监控不在线", lastToast());

        View page = play(list, "东大门");
        JsonObject gate = server.store().byId("Monitor", EAST_GATE);
        assertTrue(gate.has("PlayStartTime"));
        assertEquals(server.url() + "/live/34020000001320000001.flv", url(page));

        press(page.findViewById(R.id.add_btn));
        assertEquals(List.of("zoomin", "stop", "stop"), sent(gate, "Command"));
    }

    @Test
    public void aTowerCraneCameraMovesByAxisAndSwitchesClarity() {
        View page = play(openList(), "1#塔吊");
        // The page asks for the streams twice at once (its own call and its refresh timer's first run).
        waitFor(() -> server.requests().stream().filter("POST /Api/Schedule/MonitorRestructure/StartPlay"::equals).count() == 2);
        settle();
        assertTrue(url(page).endsWith("/live/TD-0001/1/smooth.flv"));

        press(page.findViewById(R.id.add_btn));
        JsonObject crane = server.store().byId("Monitor", TOWER_CRANE);
        assertEquals(List.of("ContinuousMove", "StopMove", "StopMove"), sent(crane, "Api"));
        assertEquals("0.5", Json.str(crane.getAsJsonArray("Commands").get(0).getAsJsonObject(), "Zoom"));

        click(page.findViewById(R.id.clarity_btn));
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(menu, "高清");
        assertTrue(url(page).endsWith("/live/TD-0001/1/hd.flv"));
    }

    /** Presses and lets go of the control as a finger does (one command, then stop twice), waiting for each to reach the server. */
    private void press(View control) {
        long now = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> commandCount() == 1);
        control.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> commandCount() == 3);
    }

    private int commandCount() {
        int n = 0;
        for (JsonObject camera : server.store().all("Monitor")) n += camera.has("Commands") ? camera.getAsJsonArray("Commands").size() : 0;
        return n;
    }

    private static List<String> sent(JsonObject camera, String field) {
        List<String> out = new ArrayList<>();
        JsonArray commands = camera.getAsJsonArray("Commands");
        for (int i = 0; i < commands.size(); i++) out.add(Json.str(commands.get(i).getAsJsonObject(), field));
        return out;
    }

    /** The pager page whose player plays this camera (its title is the camera's name once set up). */
    private static View page(ViewPager pager, String camera) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            StandardGSYVideoPlayer p = pager.getChildAt(i).findViewById(R.id.video_player);
            if (camera.equals(p.getTitleTextView().getText().toString())) return pager.getChildAt(i);
        }
        return null;
    }

    private static String url(View page) {
        return ReflectionHelpers.getField(page.findViewById(R.id.video_player), "url");
    }
}
