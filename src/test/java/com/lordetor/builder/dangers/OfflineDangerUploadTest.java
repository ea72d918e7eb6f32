package com.lordetor.builder.dangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.ui_v4.dangers.DangerCheckActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.offline.OfflineDataListActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import q.rorbin.badgeview.QBadgeView;
import stubserver.StubServer;

public class OfflineDangerUploadTest extends DangerTestCase {
    private int port;

    /** With the reference data loaded, the server goes down and a check is submitted: it is kept offline. */
    @Before
    public void submitWhileTheServerIsDown() throws Exception {
        loginPm();
        DangerCheckActivity checks = openChecks();
        DangerCheckAddActivity add = newCheck(checks, "5号楼电梯井口", "5号楼电梯井口未封闭");
        port = server.port();
        server.stop();

        click(add, R.id.act_danger_check_add_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交失败，已转存离线数据。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        List<SyncModel> queued = db().selector(SyncModel.class).findAll();
        assertEquals(1, queued.size());
        assertEquals("6", queued.get(0).getBAK1());
        assertTrue(queued.get(0).getREQ_URL().endsWith("/TrackAdd"));
        assertEquals(1, db().selector(DangerCheckModel.class).where("IsLocal", "=", true).count());
    }

    @Test
    public void uploadingByHandSendsTheCheckOnceTheServerIsBack() throws Exception {
        server = StubServer.start(port);
        loginPm();
        OfflineDataListActivity offline = Robolectric.buildActivity(OfflineDataListActivity.class).setup().get();
        settle();
        RecyclerView list = offline.findViewById(R.id.act_offline_list);
        assertEquals(1, rows(list).size());
        QBadgeView badge = ((List<QBadgeView>) ReflectionHelpers.getField(offline, "mBadges")).get(0);
        assertEquals("1", badge.getText().toString());

        click(offline, R.id.act_offline_submit);
        waitFor(() -> server.store().find("HiddenDanger", "WBSName", "5号楼电梯井口") != null);
        quiet();

        assertEquals("提交成功", lastToast());
        assertEquals(0, db().selector(SyncModel.class).count());
        assertEquals(0, db().selector(DangerCheckModel.class).where("IsLocal", "=", true).count());
        assertEquals(0, rows(list).size());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.act_offline_submit).getVisibility());
    }

    @Test
    public void uploadingWhileTheServerIsDownKeepsTheRowWithTheReason() throws Exception {
        OfflineDataListActivity offline = Robolectric.buildActivity(OfflineDataListActivity.class).setup().get();

        click(offline, R.id.act_offline_submit);
        waitFor(() -> "提交失败".equals(lastToast()));
        settle();

        List<SyncModel> queued = db().selector(SyncModel.class).findAll();
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getBAK5().startsWith("网络连接失败"));
        assertEquals(1, rows(offline.findViewById(R.id.act_offline_list)).size());
    }
}
