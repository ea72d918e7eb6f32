package com.lordetor.builder.ui_v4.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.service.GetProjectTeamDataService;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The address book: the user's place in the team, browsing and searching the team, calling a member. */
public class TeamTest extends AppTestCase {
    private MainActivity main;

    /** pm01's main screen on the contact tab, after the team has been fetched into the local table. */
    @Before
    public void openAddressBook() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerDataUtil.loadProjectTeamData(RuntimeEnvironment.getApplication());
        runStarted(GetProjectTeamDataService.class);
        click(main, R.id.action_contact);
        TextView loc = main.findViewById(R.id.loc_tv);
        waitFor(() -> "项目经理部-工程部".equals(loc.getText().toString()));
    }

    private ProjectTrayActivity openTray(int row) {
        click(main, row);
        return Robolectric.buildActivity(ProjectTrayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void browsingDownToAGroupListsItsMembersToCall() {
        ProjectTrayActivity tray = openTray(R.id.team_rl);
        View list = tray.findViewById(R.id.frag_p_t_container);
        waitFor(() -> withText(list, "项目经理部") != null);
        assertTrue(texts(list).contains("(2)"));
        clickText(list, "项目经理部");
        waitFor(() -> withText(list, "工程部") != null);
        clickText(list, "工程部");
        waitFor(() -> withText(list, "测**") != null);

        assertEquals(List.of("测试经理", "项目经理", "拨打", "测**", "***", "拨打", "邀请成员"), texts(list));
        View member = (View) withText(list, "测**").getParent();
        member.findViewById(R.id.item_pt_p_call).performClick();
        Intent dial = shadowOf(tray).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void aSearchListsMatchingMembersOfEveryLevel() {
        ProjectTrayActivity tray = openTray(R.id.search_rl);
        View list = tray.findViewById(R.id.frag_p_t_container);
        waitFor(() -> withText(list, "项目经理部") != null);

        ((TextView) tray.findViewById(R.id.frag_p_t_search)).setText("测");
        waitFor(() -> withText(list, "测**") != null);

        assertEquals(List.of("测试经理", "项目经理", "拨打", "测**", "***", "拨打"), texts(list));
        assertFalse(texts(list).contains("工程部"));
    }
}
