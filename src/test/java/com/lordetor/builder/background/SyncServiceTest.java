package com.lordetor.builder.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.service.GetProjectTeamDataService;
import com.lordetor.builder.service.SyncService;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ServerDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.xutils.ex.DbException;

/** Queued requests replayed by SyncService once the server answers. */
public class SyncServiceTest extends AppTestCase {
    private static final String PM01 = "b0000000-0000-4000-8000-000000000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SyncService> sync;

    @Before
    public void signIn() {
        loginAs("pm01");
    }

    @After
    public void stopSync() {
        if (sync != null) sync.destroy();
    }

    /** A row as MsgFrag queues it when "移除该消息" cannot reach the server. */
    private static void queueRemoval(String receiverId, String bak1) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("MessageReceiverId", receiverId);
        paramMap.put("Type", 6);
        SyncModel syncModel = new SyncModel();
        syncModel.setREQ_URL("/Api/BaseInfo/MessageMobile/SetMessageDel");
        syncModel.setREQ_PARAM(new Gson().toJson(paramMap));
        syncModel.setSYNC_STATUS(0);
        syncModel.setBAK1(bak1);
        syncModel.setCREATE_TIME(System.currentTimeMillis() + "");
        DbUtil.save(syncModel);
    }

    private static List<SyncModel> queued() {
        try {
            return JztApplication.getApplication().getDB().selector(SyncModel.class).orderBy("ID").findAll();
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    private void startSync() {
        ServerDataUtil.syncData(app);
        Intent started = shadowOf(app).getNextStartedService();
        sync = Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aQueuedRemovalReachesTheServerAndLeavesTheQueue() {
        queueRemoval("72000000-0000-4000-8000-000000000001", "");

        startSync();
        waitFor(() -> queued().isEmpty());

        assertEquals(3, server.store().byId("MessageReceiver", "72000000-0000-4000-8000-000000000001").get("Status").getAsInt());
        // the first tick of a start reloads the project's cache
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(GetProjectTeamDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRejectedRowIsKeptAsRejectedAndAHandUploadRowIsLeftAlone() {
        queueRemoval("f6000000-0000-4000-8000-000000000001", "");
        queueRemoval("72000000-0000-4000-8000-000000000002", "6");

        startSync();
        waitFor(() -> queued().get(0).getSYNC_STATUS() == 2);

        List<SyncModel> rows = queued();
        assertEquals(2, rows.size());
        assertEquals("6", rows.get(1).getBAK1());
        assertFalse(rows.get(1).getSYNC_STATUS() == 2);
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith("/SetMessageDel")).count());
    }
}
