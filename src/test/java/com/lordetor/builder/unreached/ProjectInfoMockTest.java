package com.lordetor.builder.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.guanlian.ProjectInfoActivity;
import com.lordetor.builder.ui_v4.guanlian.ProjectManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The project-info mock: its rows open the matching info pages. */
public class ProjectInfoMockTest extends AppTestCase {

    @Test
    public void managerRowOpensTheManagerPage() {
        ProjectInfoActivity screen = Robolectric.buildActivity(ProjectInfoActivity.class).setup().get();
        assertEquals("项目信息", screen.getTitle().toString());

        click(screen, R.id.act_g_info2);
        Intent next = started(screen, ProjectManagerActivity.class);
        assertNotNull(next);
        assertEquals("项目经理", Robolectric.buildActivity(ProjectManagerActivity.class, next).setup().get().getTitle().toString());
    }
}
