package com.lordetor.builder.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_jgt.MainJgtActivity;
import com.lordetor.builder.ui_jst.MainJstActivity;
import com.lordetor.builder.ui_jzt.MainJztActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The three flavour shells: bottom bar starting on home, the "my" tab, and back once asking for a second press. */
public class FlavourShellTest extends AppTestCase {

    @Test
    public void eachShellSwitchesTabsAndAsksBeforeExit() {
        loginAs("pm01");
        for (Class<? extends Activity> shell : List.of(MainJztActivity.class, MainJgtActivity.class, MainJstActivity.class)) {
            Activity screen = Robolectric.buildActivity(shell).setup().get();
            settle();
            BottomNavigationView bar = screen.findViewById(R.id.act_main_navi);
            assertEquals(shell.getSimpleName(), R.id.action_home, bar.getSelectedItemId());
            assertFalse(screen.findViewById(R.id.frag_my_logout).isShown());

            bar.setSelectedItemId(R.id.action_my);
            settle();
            assertTrue(shell.getSimpleName(), screen.findViewById(R.id.frag_my_logout).isShown());

            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("再按一次退出应用", lastToast());
            assertFalse(screen.isFinishing());
        }
    }
}
