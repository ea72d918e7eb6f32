package com.lordetor.builder.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.jihua.guanli.ListActivity;
import com.lordetor.builder.ui_v4.jihua.guanli.ListDetailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The plan-management mock lists its built-in plans and opens a plan's detail. */
public class PlanMockTest extends AppTestCase {

    @Test
    public void builtInPlansOpenTheirDetail() {
        ListActivity screen = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertEquals("计划管理", screen.getTitle().toString());
        List<String> shown = texts(screen.findViewById(R.id.act_jihua_guanli_list));
        assertTrue(shown.toString(), shown.containsAll(List.of("Name: 0", "Name: 1", "Name: 2")));

        clickRow(screen, R.id.act_jihua_guanli_list, "Name: 0");
        assertNotNull(started(screen, ListDetailActivity.class));
    }
}
