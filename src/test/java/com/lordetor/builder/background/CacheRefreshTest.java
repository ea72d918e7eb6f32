package com.lordetor.builder.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.builder.service.GetDangerOrgDataService;
import com.lordetor.builder.service.GetMsgDataService;
import com.lordetor.builder.service.GetProgressDataService;
import com.lordetor.builder.service.GetProjectTeamDataService;
import com.lordetor.builder.service.GetUserDataService;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

import stubserver.Json;

/** The per-project cache is downloaded again only when the server's data changed. */
public class CacheRefreshTest extends AppTestCase {
    private static final String P1 = "a1000000-0000-4000-8000-000000000001";
    private static final String PM01 = "b0000000-0000-4000-8000-000000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        loginAs("pm01");
    }

    /** A progress report another user submitted for P1. */
    private void reportOnServer(String id, String name) {
        server.store().add("Progress", Json.obj("Id", id, "PrjId", P1, "Name", name, "ReportTime", "2024-05-20 10:00:00",
                "ReportUser", "测试员工", "Status", "1", "Data", new JsonArray()));
    }

    private long calls(String path) {
        return server.requests().stream().filter(r -> r.endsWith(path)).count();
    }

    private static DbManager db() {
        return JztApplication.getApplication().getDB();
    }

    private static List<String> progressNames() {
        List<String> names = new ArrayList<>();
        try {
            List<ProgressListModel> rows = db().selector(ProgressListModel.class).orderBy("Name").findAll();
            if (rows != null) for (ProgressListModel row : rows) names.add(row.getName());
        } catch (DbException e) {
            throw new AssertionError(e);
        }
        return names;
    }

    @Test
    public void theProgressListIsDownloadedOnlyWhenItsMd5Changed() throws Exception {
        reportOnServer("f6000000-0000-4000-8000-000000000002", "1#楼一层柱");

        ServerDataUtil.loadProgressData(app);
        runStarted(GetProgressDataService.class);
        waitFor(() -> progressNames().equals(List.of("1#楼一层柱")));
        String key = PM01 + "-" + P1 + "-/AppData/ProgressData/GetProgressList";
        assertEquals(Json.str(server.store().all("ActionCache").get(0), "DataMd5"), SpUtil.getInstance().getString(key));

        // unchanged on the server: the meta answer matches, nothing is downloaded
        db().delete(ProgressListModel.class);
        ServerDataUtil.loadProgressData(app);
        runStarted(GetProgressDataService.class);
        waitFor(() -> calls("/ActionCache/Meta") == 2);
        settle();
        assertEquals(1, calls("/GetProgressList"));
        assertTrue(progressNames().isEmpty());

        reportOnServer("f6000000-0000-4000-8000-000000000003", "3#楼二层梁板");
        ServerDataUtil.loadProgressData(app);
        runStarted(GetProgressDataService.class);
        waitFor(() -> progressNames().equals(List.of("1#楼一层柱", "3#楼二层梁板")));
    }

    /** Counts the LoadSuccess events the services post. */
    public static class Loads {
        int count;

        @Subscribe
        public void on(LoadSuccess event) {
            count++;
        }
    }

    @Test
    public void anUnchangedTeamCrcSkipsTheTeamDownload() throws Exception {
        Loads loads = new Loads();
        EventBus.getDefault().register(loads);
        ServerDataUtil.loadProjectTeamData(app);
        runStarted(GetProjectTeamDataService.class);
        waitFor(() -> loads.count == 1);
        assertTrue(db().selector(ProjectTeamItemModel.class).count() > 0);

        db().delete(ProjectTeamItemModel.class);
        ServerDataUtil.loadProjectTeamData(app);
        runStarted(GetProjectTeamDataService.class);
        waitFor(() -> loads.count == 2);

        assertEquals(1, calls("/GetAppProjectTeam"));
        assertEquals(0, db().selector(ProjectTeamItemModel.class).count());
    }

    /** Counts a table's rows as each LoadSuccess arrives. */
    public static class RowsAtLoad {
        final Class<?> table;
        final List<Long> counts = new ArrayList<>();

        RowsAtLoad(Class<?> table) {
            this.table = table;
        }

        @Subscribe
        public void on(LoadSuccess event) {
            try {
                counts.add(db().selector(table).count());
            } catch (DbException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void listenersToLoadSuccessFindTheNewUsersAndDangerOrgs() throws Exception {
        db().delete(ProjectUserItemModel.class);
        db().delete(DangerOrgItemModel.class);
        RowsAtLoad users = new RowsAtLoad(ProjectUserItemModel.class), orgs = new RowsAtLoad(DangerOrgItemModel.class);
        EventBus.getDefault().register(users);
        ServerDataUtil.loadUserData(app);
        runStarted(GetUserDataService.class);
        waitFor(() -> !users.counts.isEmpty());
        EventBus.getDefault().unregister(users);
        EventBus.getDefault().register(orgs);
        ServerDataUtil.loadDangerOrgData(app);
        runStarted(GetDangerOrgDataService.class);
        waitFor(() -> !orgs.counts.isEmpty());
        EventBus.getDefault().unregister(orgs);

        assertTrue(users.counts.get(0) > 0);
        assertTrue(orgs.counts.get(0) > 0);
    }

    @Test
    public void aMessageRemovedElsewhereLeavesTheCacheOnTheNextFetch() throws Exception {
        String notice = "71000000-0000-4000-8000-000000000001";
        ServerDataUtil.loadMsgData(app);
        runStarted(GetMsgDataService.class);
        waitFor(() -> cached(notice));

        JsonObject receiver = server.store().byId("MessageReceiver", "72000000-0000-4000-8000-000000000001");
        receiver.addProperty("Status", 3);
        receiver.addProperty("ModifyTime", Json.now());
        ServerDataUtil.loadMsgData(app);
        runStarted(GetMsgDataService.class);
        waitFor(() -> !cached(notice));
    }

    private static boolean cached(String messageId) {
        try {
            return db().selector(MsgV2ItemModel.class).where("MessageId", "=", messageId).findFirst() != null;
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }
}
