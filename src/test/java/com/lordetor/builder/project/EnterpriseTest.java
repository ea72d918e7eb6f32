package com.lordetor.builder.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.common.SubmitSuccessActivity;
import com.lordetor.builder.ui_v4.enterprise.CreateEnterpriseActivity;
import com.lordetor.builder.ui_v4.enterprise.JoinEnterpriseActivity;
import com.lordetor.builder.ui_v4.enterprise.RetrieveEnterpriseActivity;
import com.lordetor.builder.ui_v4.enterprise.SearchEnterpriseActivity;
import com.lordetor.builder.utils.SpUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EnterpriseTest extends ProjectTestCase {

    private CreateEnterpriseActivity submit(String name) {
        CreateEnterpriseActivity create = Robolectric.buildActivity(CreateEnterpriseActivity.class).setup().get();
        type(create, R.id.act_e_create_name, name);
        type(create, R.id.act_e_create_department, "工程部");
        click(create, R.id.act_e_create_submit);
        return create;
    }

    @Test
    public void createdEnterpriseIsConfiguredAndEntered() {
        loginAs("newbie01");
        CreateEnterpriseActivity create = submit("新建设集团");
        waitFor(create::isFinishing);

        JsonObject e = server.store().find("Enterprise", "Name", "新建设集团");
        assertEquals(NEWBIE, e.get("BelongToUser").getAsString());
        assertEquals("工程部", e.get("RegisterDepartment").getAsString());
        Intent next = started(create, SubmitSuccessActivity.class);
        assertEquals(1, next.getIntExtra("type", 0));
        ActivityController<SubmitSuccessActivity> success = Robolectric.buildActivity(SubmitSuccessActivity.class, next).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您创建的企业：新建设集团企业已经配置成功，是否前往该企业首页？", ((TextView) dialog.findViewById(R.id.dlg_content)).getText().toString());
        dialog.findViewById(R.id.dlg_confirm).performClick();

        assertEquals(10, SpUtil.getInstance().getToken().getInitStatus());
        assertTrue((started(success.get(), MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        success.pause().stop();
    }

    @Test
    public void existingEnterpriseLeadsToItsRetrieval() throws Exception {
        loginAs("pm01");
        CreateEnterpriseActivity create = submit("示范建设集团");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_retrieve_retrieve).performClick();
        waitFor(create::isFinishing);
        RetrieveEnterpriseActivity retrieve = Robolectric.buildActivity(RetrieveEnterpriseActivity.class, started(create, RetrieveEnterpriseActivity.class)).setup().get();
        assertEquals("示范建设集团", ((TextView) retrieve.findViewById(R.id.act_e_retrieve_name)).getText().toString());

        File image = File.createTempFile("slot", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        for (int slot : new int[]{R.id.act_e_retrieve_1_container, R.id.act_e_retrieve_2_container, R.id.act_e_retrieve_3_container, R.id.act_e_retrieve_4_container}) {
            click(retrieve, slot);
            shadowOf(retrieve).receiveResult(shadowOf(retrieve).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            waitFor(() -> "上传成功".equals(lastToast()));
            ShadowToast.reset();
        }
        type(retrieve, R.id.act_e_retrieve_orgcode, "91110000MA01ABCD1");
        click(retrieve, R.id.act_e_retrieve_submit);
        assertEquals("统一社会信用代码必须为18位", lastToast());
        type(retrieve, R.id.act_e_retrieve_orgcode, "91110000MA01ABCD1X");
        click(retrieve, R.id.act_e_retrieve_submit);
        waitFor(retrieve::isFinishing);

        JsonObject request = server.store().all("FindEnterprise").get(0);
        assertEquals(E1, request.get("EnterpriseId").getAsString());
        assertEquals("back-company:auth_letter", server.store().byId("File", request.get("CertificationCulvert").getAsString()).get("BizCode").getAsString());
        assertEquals(3, started(retrieve, SubmitSuccessActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void joiningTheChosenEnterprisesProjects() {
        loginAs("newbie01");
        int before = pending().size();
        JoinEnterpriseActivity join = Robolectric.buildActivity(JoinEnterpriseActivity.class).setup().get();
        click(join, R.id.act_e_j_ename);
        Intent search = shadowOf(join).getNextStartedActivity();
        shadowOf(join).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("item", server.store().byId("Enterprise", E1).toString()));
        clickRow(join, R.id.act_e_j_list, "一号楼工程");
        clickRow(join, R.id.act_e_j_list, "二号楼工程");
        click(join, R.id.act_e_create_submit);
        waitFor(join::isFinishing);

        assertEquals("示范建设集团", ((TextView) join.findViewById(R.id.act_e_j_ename)).getText().toString());
        assertEquals(before + 2, pending().size());
        assertEquals(2, started(join, SubmitSuccessActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void searchReturnsTheTappedEnterprise() {
        loginAs("newbie01");
        SearchEnterpriseActivity search = Robolectric.buildActivity(SearchEnterpriseActivity.class).setup().get();
        type(search, R.id.act_e_s_key, "建设");
        clickRow(search, R.id.act_e_s_list, "示范建设集团");

        assertTrue(search.isFinishing());
        String item = shadowOf(search).getResultIntent().getStringExtra("item");
        assertEquals(E1, JsonParser.parseString(item).getAsJsonObject().get("Id").getAsString());
    }
}
