package com.lordetor.builder.worktask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.worktask.WorkFilterActivity;
import com.lordetor.builder.ui_v4.worktask.WorkListActivity;
import com.lordetor.builder.ui_v4.worktask.WorkTemplateListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import stubserver.Json;

public class WorkListTest extends WorkTaskTestCase {

    @Test
    public void aTemplateListsItsWorksAndTheyAreSearched() {
        WorkTemplateListActivity templates = openTemplates();
        assertEquals("工作任务", text(templates, R.id.view_actionbar_title));
        type(templates, R.id.frag_p_t_search, "质量");
        settle();
        assertNotNull(row(templates, R.id.act_work_template_list, "质量巡检"));

        clickRow(templates, R.id.act_work_template_list, "质量巡检");
        WorkListActivity works = Robolectric.buildActivity(WorkListActivity.class, started(templates, WorkListActivity.class)).setup().get();
        assertEquals("质量巡检", text(works, R.id.view_actionbar_title));
        waitFor(() -> row(works, R.id.act_work_list, "1#楼屋面防水检查") != null);
        assertNotNull(row(works, R.id.act_work_list, "2#楼三层柱钢筋验收"));
        assertNotNull(row(works, R.id.act_work_list, "责任人：测试经理"));
        assertNotNull(withText(works.findViewById(R.id.act_work_list), "2#楼"));
        assertNotNull(withText(works.findViewById(R.id.act_work_list), "2024年05月03日"));

        type(works, R.id.search_et, "钢筋");
        waitFor(() -> count(works) == 1);
        assertNotNull(row(works, R.id.act_work_list, "2#楼三层柱钢筋验收"));
    }

    @Test
    public void theFilterSendsTheWeekAndThePlaceAndItsChipsUndoThem() {
        WorkListActivity works = openWorks().get();
        click(works, R.id.filter_tv);
        ShadowActivity.IntentForResult asked = shadowOf(works).getNextStartedActivityForResult();
        WorkFilterActivity filter = Robolectric.buildActivity(WorkFilterActivity.class, asked.intent).setup().get();
        assertEquals("筛选", text(filter, R.id.view_actionbar_title));
        waitFor(() -> withText(filter.findViewById(R.id.type_rv), "2#楼") != null);
        withText(filter.findViewById(R.id.time_fl), "当前周").performClick();
        withText(filter.findViewById(R.id.type_rv), "2#楼").performClick();
        click(filter, R.id.tv_confirm);
        shadowOf(works).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // the seeded 2#楼 work is planned for 2024: not this week
        waitFor(() -> count(works) == 0);
        assertEquals("当前周", text(works, R.id.time_tv));
        View chip = withText(works.findViewById(R.id.filter_fl), "2#楼");
        assertNotNull(chip);

        JsonObject task = work("Id", WORK_2).getAsJsonArray("TaskList").get(0).getAsJsonObject();
        task.addProperty("PlanCompleteDate", Json.now().substring(0, 10) + "T00:00:00");
        click(((View) chip.getParent()).findViewById(R.id.del_iv));
        waitFor(() -> count(works) == 1);
        assertNotNull(row(works, R.id.act_work_list, "2#楼三层柱钢筋验收"));
        assertEquals(View.GONE, works.findViewById(R.id.filter_fl).getVisibility());
        assertEquals(View.VISIBLE, works.findViewById(R.id.time_ll).getVisibility());
    }
}
