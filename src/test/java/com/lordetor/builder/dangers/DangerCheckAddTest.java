package com.lordetor.builder.dangers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.dangers.DangerCheckActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerRiskTaskActivity;
import com.lordetor.builder.utils.SpUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import me.kareluo.imaging.IMGEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

public class DangerCheckAddTest extends DangerTestCase {

    @Test
    public void submittedCheckIsStoredWithItsPeopleAndPlace() {
        loginPm();
        DangerCheckActivity checks = openChecks();
        DangerCheckAddActivity add = newCheck(checks, "3号楼2层楼梯口", "楼梯口临边防护栏杆缺失");
        click(add, R.id.act_danger_check_add_submit);
        waitFor(add::isFinishing);

        List<JsonObject> added = server.store().where("HiddenDanger", "WBSName", "3号楼2层楼梯口");
        added.removeIf(d -> Json.same(d.get("Id"), H1));
        assertEquals(1, added.size());
        JsonObject check = added.get(0);
        assertEquals("1", Json.str(check, "Status"));
        assertEquals("71000000-0000-4000-8000-000000000002", Json.str(check, "OrgId"));
        assertEquals("一标段项目部", Json.str(check, "Org"));
        assertEquals(WORKER, Json.str(check, "ProcessSysUserId"));
        assertEquals(PM, Json.str(check, "ValidateSysUserId"));
        assertEquals(Json.ZERO, Json.str(check, "WBSId"));
        assertEquals("10", Json.str(check, "TrackOrgType"));
        assertTrue(Json.str(check, "Code").matches("YHPC-\\d{17}-\\d{4}"));
        JsonObject track = check.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject();
        assertEquals("楼梯口临边防护栏杆缺失", Json.str(track, "Remark"));
        assertEquals("[]", Json.str(track, "PhotoIds"));
        assertEquals(1, SpUtil.getInstance().getInteger("KEY_DANGER_CATEGORY"));
        quiet();
        assertTrue(rows(checks.findViewById(R.id.frag_danger_check_list)).stream().anyMatch(r -> r.contains("待整改") && r.contains("3号楼2层楼梯口")));
    }

    /** On a phone west of the server (New York), today's default deadline 23:59 stays 23:59 in the list through two draft saves. */
    @Test
    public void aDraftsDeadlineKeepsItsTimeThroughTwoSaves() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            loginPm();
            DangerCheckActivity checks = openChecks();
            DangerCheckAddActivity add = newCheck(checks, "4号楼卸料平台", "卸料平台限重牌缺失");
            saveDraftAndList(checks, add);

            tapRow(checks.findViewById(R.id.frag_danger_check_list), "卸料平台限重牌缺失");
            saveDraftAndList(checks, next(checks, DangerCheckAddActivity.class));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void saveDraftAndList(DangerCheckActivity checks, DangerCheckAddActivity add) {
        click(add, R.id.act_danger_check_add_draft);
        waitFor(add::isFinishing);
        quiet();
        List<String> rows = rows(checks.findViewById(R.id.frag_danger_check_list));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("卸料平台限重牌缺失") && r.contains("整改期限：") && r.contains(" 23:59")));
    }

    @Test
    public void photoIsUploadedToObjectStorageAndNamedInTheTrack() throws Exception {
        loginPm();
        DangerCheckActivity checks = openChecks();
        DangerCheckAddActivity add = newCheck(checks, "2号楼外架", "2号楼外架踢脚板缺失");
        File photo = new File(add.getCacheDir(), "site.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});

        click(add, R.id.btn_select_image);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(add).getNextStartedActivityForResult().intent;
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        shadowOf(add).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        click(add, R.id.act_danger_check_add_submit);
        waitFor(add::isFinishing);

        JsonObject check = server.store().find("HiddenDanger", "WBSName", "2号楼外架");
        JsonObject track = check.getAsJsonArray("QsTrackDeatilelModels").get(0).getAsJsonObject();
        JsonObject file = server.store().find("File", "BizId", Json.str(check, "Id"));
        assertEquals("Builder_Safe_HiddenDanger_List", Json.str(file, "BizCode"));
        assertEquals("[\"" + Json.str(file, "Id") + "\"]", Json.str(track, "PhotoIds"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store().blob(Json.str(file, "BlobKey")));
    }

    @Test
    public void riskSourceCheckTakesTheSourceChosenInTheTaskTree() {
        loginPm();
        DangerCheckActivity checks = openChecks();
        click(checks, R.id.floatingButton);
        DangerCheckAddActivity add = next(checks, DangerCheckAddActivity.class);
        chooseOrg(add, "一号楼工程项目部", "一标段项目部");
        chooseUser(add, R.id.act_danger_check_add_choose_user_zg, "测试员工");
        type(add, R.id.act_danger_check_add_wbs_wbs, "基坑东侧");
        click(add, R.id.act_danger_check_add_choose_cate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        click(add, R.id.act_danger_check_add_submit);
        assertEquals("请选择隐患类别", lastToast());

        click(add, R.id.act_danger_check_add_dangercate);
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        DangerRiskTaskActivity tree = Robolectric.buildActivity(DangerRiskTaskActivity.class, request).setup().get();
        ((ViewPager) tree.findViewById(R.id.view_pager)).setCurrentItem(1);
        for (String node : new String[]{"基础工程", "深基坑开挖", "基坑坍塌"}) tapNode(tree.getWindow().getDecorView(), node);
        shadowOf(add).receiveResult(request, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        assertEquals("基础工程/深基坑开挖", text(add, R.id.act_danger_check_add_dangercate_dagetcate));
        assertEquals("Ⅱ级", text(add, R.id.act_danger_check_add_level_level));
        click(add, R.id.act_danger_check_add_submit);
        waitFor(add::isFinishing);

        JsonObject check = server.store().find("HiddenDanger", "WBSName", "基坑东侧");
        assertEquals("3", Json.str(check, "ScreeningType"));
        assertEquals("基坑坍塌", Json.str(check, "RiskName"));
        assertEquals("B", Json.str(check, "RiskGrade"));
        assertEquals("按方案放坡并设置支护", Json.str(check, "ProjectMeasure"));
    }

    /** Taps the tree node showing the text (the tree listens on the node's wrapper). */
    private static void tapNode(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void untouchedFormIsRefusedBeforeAnyCall() {
        loginPm();
        DangerCheckActivity checks = openChecks();
        click(checks, R.id.floatingButton);
        DangerCheckAddActivity add = next(checks, DangerCheckAddActivity.class);

        click(add, R.id.act_danger_check_add_submit);

        assertEquals("请选择受检单位", lastToast());
        settle();
        assertFalse(server.requests().contains("POST /Api/Safe/HiddenTroubleInvestigationMobile/TrackAdd"));
        assertFalse(add.isFinishing());
    }
}
