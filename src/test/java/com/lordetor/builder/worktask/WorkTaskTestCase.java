package com.lordetor.builder.worktask;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.worktask.WorkListActivity;
import com.lordetor.builder.ui_v4.worktask.WorkTemplateListActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the work-task tests: the seed's ids, the template and work lists opened from the home grid. */
public abstract class WorkTaskTestCase extends AppTestCase {
    protected static final String PLACE = "f5000000-0000-4000-8000-000000000162";
    protected static final String WORK_2 = "f5000000-0000-4000-8000-000000000181";

    /** Logs in as pm01 and opens 工作任务 from the home grid, its templates loaded. */
    protected WorkTemplateListActivity openTemplates() {
        WorkTemplateListActivity templates = Robolectric.buildActivity(WorkTemplateListActivity.class, tapHomeTile("工作任务")).setup().get();
        waitFor(() -> row(templates, R.id.act_work_template_list, "质量巡检") != null);
        return templates;
    }

    /** The works of 质量巡检, opened from its template row, with the seeded works listed. */
    protected ActivityController<WorkListActivity> openWorks() {
        WorkTemplateListActivity templates = openTemplates();
        clickRow(templates, R.id.act_work_template_list, "质量巡检");
        ActivityController<WorkListActivity> works = Robolectric.buildActivity(WorkListActivity.class, started(templates, WorkListActivity.class)).setup();
        waitFor(() -> count(works.get()) == 2);
        settle();
        return works;
    }

    protected static int count(WorkListActivity works) {
        return ((RecyclerView) works.findViewById(R.id.act_work_list)).getAdapter().getItemCount() - (row(works, R.id.act_work_list, "暂无数据") != null ? 1 : 0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value box of the form row whose name is this. */
    protected static EditText field(Activity detail, String name) {
        ViewGroup fields = detail.findViewById(R.id.act_work_detail_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View row = fields.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_work_field_name)).getText().toString()))
                return row.findViewById(R.id.item_work_field_value);
        }
        throw new AssertionError("no field " + name);
    }

    protected JsonObject work(String field, String value) {
        return server.store().find("Work", field, value);
    }
}
