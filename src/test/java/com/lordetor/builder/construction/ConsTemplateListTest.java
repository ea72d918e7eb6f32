package com.lordetor.builder.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.google.gson.JsonArray;
import com.lordetor.builder.db.ConsDataModel;
import com.lordetor.builder.db.ConsTemplateGroupModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.service.GetConsTemplateService;
import com.lordetor.builder.ui_v4.construction.ConsListActivity;
import com.lordetor.builder.ui_v4.construction.ConsTemplateGroupActivity;
import com.lordetor.builder.utils.ServerDataUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.DbException;

import stubserver.Json;
import stubserver.Router;
import stubserver.routes.AppDataRoutes;

/** The template groups with their record counts, and a template's records (own or all, searched by place). */
public class ConsTemplateListTest extends ConsTestCase {
    @Test
    public void groupsCountRecordsAndTheListShowsOwnThenAllRecords() throws Exception {
        ConsTemplateGroupActivity groups = openModule();
        assertEquals("施工记录", title(groups));
        View list = groups.findViewById(R.id.act_cons_template_group_list);
        waitFor(() -> texts(list).contains("2条"));
        assertEquals(List.of("混凝土工程", "混凝土浇筑记录", "2条", "钢筋工程", "钢筋安装记录", "1条"), texts(list));
        clickText(list, "混凝土工程");
        waitFor(() -> !texts(list).contains("混凝土浇筑记录"));
        clickText(list, "混凝土工程");
        waitFor(() -> texts(list).contains("混凝土浇筑记录"));
        ConsTemplateModel t1 = JztApplication.getApplication().getDB().selector(ConsTemplateModel.class).where("UUID", "=", T1).findFirst();
        assertTrue(t1.getContent().contains("浇筑说明"));

        clickText(list, "混凝土浇筑记录");
        ConsListActivity records = next(groups, ConsListActivity.class);
        assertEquals("混凝土浇筑记录", title(records));
        waitFor(() -> column(records(records), R.id.item_cons_creator).size() == 1);
        assertEquals(List.of("记录人：测试经理"), column(records(records), R.id.item_cons_creator));
        assertEquals(List.of("记录时间：2024-05-10"), column(records(records), R.id.item_cons_date));

        pick(records.findViewById(R.id.nice_spinner), 1);
        waitFor(() -> column(records(records), R.id.item_cons_creator).size() == 2);
        assertEquals(List.of("二层", "一层"), column(records(records), R.id.item_cons_wbs));
    }

    @Test
    public void changedGroupsKeepTheirTemplatesContent() {
        openModule();
        server.store().find("ConsTemplateGroup", "Name", "混凝土工程").addProperty("Name", "混凝土分部工程");
        long metas = server.requests().stream().filter(r -> r.endsWith("/ActionCache/Meta")).count();
        ServerDataUtil.loadConsTemplate(RuntimeEnvironment.getApplication());
        runStarted(GetConsTemplateService.class);
        // the group check, then the content check that follows the group reload
        waitFor(() -> server.requests().stream().filter(r -> r.endsWith("/ActionCache/Meta")).count() == metas + 2);
        waitFor(ConsTemplateListTest::firstTemplateHasItsContent);
    }

    @Test
    public void aGroupSentWithoutATemplateListKeepsTheOthersTemplates() throws Exception {
        openModule();
        String sortClass = "/AppData/ConstructionTemplateData/GetSortClass";
        Router seeded = new Router();
        AppDataRoutes.register(seeded);
        server.router().post(sortClass, q -> {
            JsonArray groups = new JsonArray();
            groups.add(Json.obj("Id", "e1000000-0000-4000-8000-000000000103", "ParentId", Json.ZERO, "Name", "模板工程"));
            groups.addAll(seeded.call(q, sortClass, q.body.toString()).getAsJsonArray());
            return groups;
        });
        long metas = server.requests().stream().filter(r -> r.endsWith("/ActionCache/Meta")).count();
        ServerDataUtil.loadConsTemplate(RuntimeEnvironment.getApplication());
        runStarted(GetConsTemplateService.class);
        waitFor(() -> server.requests().stream().filter(r -> r.endsWith("/ActionCache/Meta")).count() == metas + 2);
        waitFor(ConsTemplateListTest::firstTemplateHasItsContent);
        assertEquals(3, JztApplication.getApplication().getDB().selector(ConsTemplateGroupModel.class).count());
    }

    private static boolean firstTemplateHasItsContent() {
        try {
            ConsTemplateModel t1 = JztApplication.getApplication().getDB().selector(ConsTemplateModel.class).where("UUID", "=", T1).findFirst();
            return t1 != null && t1.getContent() != null && t1.getContent().contains("浇筑说明");
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchingAllRecordsByPlace() {
        ConsListActivity records = openList("混凝土浇筑记录");
        pick(records.findViewById(R.id.nice_spinner), 1);
        type(records, R.id.view_head_search_spinner_search, "二层");
        waitFor(() -> column(records(records), R.id.item_cons_wbs).size() == 1);
        assertEquals(List.of("二层"), column(records(records), R.id.item_cons_wbs));
        assertEquals(List.of("记录人：测试员工"), column(records(records), R.id.item_cons_creator));

        ShadowToast.reset();
        type(records, R.id.view_head_search_spinner_search, "九层");
        waitFor(() -> column(records(records), R.id.item_cons_wbs).isEmpty());
        assertNotNull(records.findViewById(R.id.view_search_empty_hint));
        assertNull(lastToast());
    }
}
