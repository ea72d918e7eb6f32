package com.lordetor.builder.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.project.SwitchProjectActivity;
import com.lordetor.builder.utils.TokenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SwitchProjectTest extends ProjectTestCase {

    @Test
    public void switchingFromHomeLoadsTheOtherProject() {
        loginAs("pm01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.header_switch);
        SwitchProjectActivity sw = Robolectric.buildActivity(SwitchProjectActivity.class, started(main, SwitchProjectActivity.class)).setup().get();
        waitFor(() -> row(sw, R.id.act_projects_list, "一号楼工程") != null);
        clickRow(sw, R.id.act_projects_list, "二号楼工程");

        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runServices();
        waitFor(sw::isFinishing);

        assertEquals(P2, TokenUtil.getKey("gpid"));
        waitFor(() -> "二号楼工程".equals(((TextView) main.findViewById(R.id.frag_home_title)).getText().toString()));
    }

    @Test
    public void aFailedReloadLeavesNoStaleRows() {
        loginAs("pm01");
        ActivityController<SwitchProjectActivity> screen = Robolectric.buildActivity(SwitchProjectActivity.class).setup();
        waitFor(() -> row(screen.get(), R.id.act_projects_list, "一号楼工程") != null);
        server.router().post("/Api/BaseInfo/ProjectInfo/GetUserEnterpriseAndProjects", q -> {
            throw q.fail("网络异常");
        });
        screen.pause().resume();
        waitFor(() -> "网络异常".equals(lastToast()));
        settle();
        assertNull(row(screen.get(), R.id.act_projects_list, "一号楼工程"));
    }

    @Test
    public void tappingTheCurrentProjectOnlyCloses() {
        loginAs("pm01");
        SwitchProjectActivity sw = Robolectric.buildActivity(SwitchProjectActivity.class).setup().get();
        clickRow(sw, R.id.act_projects_list, "一号楼工程");

        assertTrue(sw.isFinishing());
        assertFalse(server.requests().toString().contains("SetAppCurrentProjectOrEnterprise"));
        assertEquals(P1, TokenUtil.getKey("gpid"));
    }
}
