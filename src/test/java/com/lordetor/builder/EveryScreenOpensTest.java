package com.lordetor.builder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.lfilepickerlibrary.model.ParamEntity;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.model.plan.PlanDetailModel;
import com.lordetor.builder.service.GetProgressDataService;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.common.utils.GSonUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.view.annotation.ViewInject;

import stubserver.Json;
import stubserver.routes.FileRoutes;

/** Every Activity of the manifest opens, logged in as pm01, with the extras its callers pass (rows as the server sends them). */
public class EveryScreenOpensTest extends AppTestCase {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        loginAs("pm01");
        // a progress report in the local cache, as the progress list's download leaves it
        server.store().add("Progress", Json.obj("Id", "f8000000-0000-4000-8000-000000000002", "PrjId", "a1000000-0000-4000-8000-000000000001",
                "Name", "1#楼一层柱", "ReportTime", "2024-05-20 10:00:00", "ReportUser", "测试员工", "Status", "1", "Data", new JsonArray()));
        ServerDataUtil.loadProgressData(RuntimeEnvironment.getApplication());
        runStarted(GetProgressDataService.class);
        settle();
        Map<String, Intent> callers = callers();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Intent intent = callers.getOrDefault(type.getSimpleName(), new Intent());
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
                settle();
                for (Class<?> c = type; c != Activity.class; c = c.getSuperclass())
                    for (Field field : c.getDeclaredFields()) {
                        field.setAccessible(true);
                        if (field.isAnnotationPresent(ViewInject.class) && field.get(screen.get()) == null)
                            failed.add(info.name + ": no view for " + field.getName());
                    }
                screen.pause().stop().destroy();
                settle();
            } catch (Throwable e) {
                Throwable root = e;
                while (root.getCause() != null) root = root.getCause();
                failed.add(info.name + ": " + root);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    private Map<String, Intent> callers() {
        Map<String, Intent> m = new HashMap<>();
        m.put("AddPriceActivity", with("classId", "f5000000-0000-4000-8000-000000000111", "supplierId", "f5000000-0000-4000-8000-000000000121"));
        m.put("AlbumDetaillActivity", with("images", "[" + json("Repository", "e3000000-0000-4000-8000-000000000003") + "]", "position", 0));
        m.put("ApplyInfoActivity", with("id", "c1000000-0000-4000-8000-000000000001"));
        m.put("ChooseDangerOrgActivity", with("type", 1, "data", model("DangerOrg", "71000000-0000-4000-8000-000000000001", DangerOrgItemModel.class)));
        m.put("ChoosePreTaskActivity", with("plan", new Gson().toJson(model("PlanDetail", "e2000000-0000-4000-8000-000000000001", PlanDetailModel.class)), "choosed", "[]"));
        m.put("ConsTemplateActivity", with("source", 1, "checkId", "f8000000-0000-4000-8000-000000000001", "wbs", json("Wbs", "e1000000-0000-4000-8000-000000000013"), "date", "2024-05-10"));
        m.put("DangerCheckAddActivity", with("type", 0, "model", "{}", "mode", 0));
        m.put("DangerCheckRecordAddActivity", with("type", 1, "model", "{}", "mode", 0));
        m.put("DangerCheckRecordDetailActivity", with("model", json("DangerRecord", "75000000-0000-4000-8000-000000000001")));
        m.put("DangerDetailActivity", with("id", "74000000-0000-4000-8000-000000000001"));
        m.put("DangerFilterActivity", with("flag", 0, "category", "", "status", "", "type", "", "startTime", "", "endTime", "", "record", "", "unit", "", "keyword", ""));
        m.put("FileDetailActivity", with("flag", 0, "doc", model("Repository", "e2000000-0000-4000-8000-000000000004", FolderBean.class)));
        m.put("VideoDetailActivity", with("flag", 0, "doc", model("Repository", "e2000000-0000-4000-8000-000000000007", FolderBean.class)));
        String photo = "{\"type\": 1, \"FileUrl\": \"" + server.url() + FileRoutes.DOWNLOAD + "e2000000-0000-4000-8000-000000000016\"}";
        m.put("ImagesActivity", with("images", "[" + photo + "]", "position", 0));
        m.put("VideoActivity", with("video", photo.replace(".jpg", ".mp4")));
        ParamEntity param = new ParamEntity();
        m.put("LFilePickerActivity", with("param", param, "pid", "00000000-0000-0000-0000-000000000000"));
        m.put("MonitorActivity", with("list", "[" + json("Monitor", "e3000000-0000-4000-8000-000000000021") + "]", "index", 0));
        m.put("ProgressUpdateActivity", with("data", json("Wbs", "e1000000-0000-4000-8000-000000000013"), "type", 0));
        m.put("ProgressUpdateRecordActivity", with("data", json("Wbs", "e1000000-0000-4000-8000-000000000013")));
        m.put("ProjectTeamInviteActivity", with("data", json("ProjectTeam", "73000000-0000-4000-8000-000000000002")));
        m.put("ProjectTeamInviteNewActivity", with("data", json("ProjectTeam", "73000000-0000-4000-8000-000000000002")));
        m.put("ProjectTeamPersonDetailActivity", with("person", json("ProjectTeam", "b0000000-0000-4000-8000-000000000001")));
        m.put("RetrieveEnterpriseActivity", with("enterprise", json("Enterprise", "e0000000-0000-4000-8000-000000000001")));
        m.put("UpPhotoVideoActivity", with("pid", "a1000000-0000-4000-8000-000000000001", "type", 1, "file", new SharedFileModel()));
        m.put("WorkListActivity", with("pjId", "f5000000-0000-4000-8000-000000000151", "pjName", "质量巡检", "templateId", "f5000000-0000-4000-8000-000000000152", "time", "0", "SearchInfos", new ArrayList<>()));
        m.put("XingxiangDetailActivity", with("pid", "f8000000-0000-4000-8000-000000000002"));
        return m;
    }

    private String json(String table, String id) {
        return server.store().byId(table, id).toString();
    }

    private <T> T model(String table, String id, Class<T> type) {
        return GSonUtil.getGSon().fromJson(json(table, id), type);
    }

    private static Intent with(Object... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof String) intent.putExtra(key, (String) value);
            else if (value instanceof Integer) intent.putExtra(key, (int) (Integer) value);
            else intent.putExtra(key, (Serializable) value);
        }
        return intent;
    }
}
