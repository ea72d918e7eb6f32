package com.lordetor.builder.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.common.SubmitSuccessActivity;
import com.lordetor.builder.ui_v4.project.JoinProjectActivity;
import com.lordetor.builder.ui_v4.project.JoinedProjectListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

public class JoinProjectTest extends ProjectTestCase {
    private static final String PM01 = "b0000000-0000-4000-8000-000000000001";


    @Test
    public void applyingToTwoFoundProjectsStoresTwoApplications() {
        loginAs("newbie01");
        int before = pending().size();
        JoinProjectActivity join = Robolectric.buildActivity(JoinProjectActivity.class).setup().get();
        type(join, R.id.act_project_join_key, "号楼");
        click(join, R.id.act_project_join_search);
        clickRow(join, R.id.act_e_j_list, "一号楼工程");
        clickRow(join, R.id.act_e_j_list, "二号楼工程");
        click(join, R.id.act_e_create_submit);
        waitFor(join::isFinishing);

        assertEquals(before + 2, pending().size());
        Intent next = started(join, SubmitSuccessActivity.class);
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void emptyKeySearchesNothing() {
        loginAs("newbie01");
        JoinProjectActivity join = Robolectric.buildActivity(JoinProjectActivity.class).setup().get();
        click(join, R.id.act_project_join_search);
        settle();

        assertFalse(server.requests().toString().contains("SearchProject"));
    }

    @Test
    public void pendingApplicationRemindsTheAdministrator() {
        loginAs("newbie01");
        apply(P2, 3);
        JoinedProjectListActivity list = Robolectric.buildActivity(JoinedProjectListActivity.class).setup().get();
        waitFor(() -> row(list, R.id.act_project_joined_list, "二号楼工程") != null);

        assertEquals("已审核", label(list, "三号桥梁工程").getText().toString());
        assertEquals("拒绝加入", label(list, "二号楼工程").getText().toString());
        assertEquals("提醒审核", label(list, "一号楼工程").getText().toString());
        int before = server.store().where("MessageReceiver", "MessageReceiveUserId", PM01).size();
        label(list, "一号楼工程").performClick();
        waitFor(() -> "提醒成功".equals(lastToast()));
        List<JsonObject> received = server.store().where("MessageReceiver", "MessageReceiveUserId", PM01);
        assertEquals(before + 1, received.size());
        JsonObject message = server.store().byId("Message", received.get(received.size() - 1).get("MessageId").getAsString());
        assertEquals(7, message.get("Type").getAsInt());
    }

    @Test
    public void reviewedApplicationSendsNoReminder() {
        loginAs("newbie01");
        JoinedProjectListActivity list = Robolectric.buildActivity(JoinedProjectListActivity.class).setup().get();
        waitFor(() -> row(list, R.id.act_project_joined_list, "三号桥梁工程") != null);
        label(list, "三号桥梁工程").performClick();
        settle();

        assertFalse(server.requests().toString().contains("ReminderAudit"));
    }

    private static TextView label(JoinedProjectListActivity list, String project) {
        View row = row(list, R.id.act_project_joined_list, project);
        return row.findViewById(R.id.item_project_status);
    }

    private void apply(String prjId, int status) {
        JsonObject p = server.store().byId("Project", prjId);
        server.store().add("UserApply", Json.obj("SUserId", NEWBIE, "PrjId", prjId, "PrjName", p.get("Name"), "Status", status, "ApplyType", 1));
    }

}
