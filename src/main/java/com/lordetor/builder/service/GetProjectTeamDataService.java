/*
 * Mirrors the project's team tree into the ProjectTeamItemModel table and stores a head count on
 * each group reached from the top level. onStartCommand calls loadProjectTeamCRC, which fetches a
 * checksum for the project. When that checksum differs from the one saved for this user and
 * project, loadProjectTeamData downloads the full tree. saveToDb replaces the table, then walks
 * from the top-level groups through getSubCount to count the people below each group. The checksum
 * is saved only after that write returns normally, so a failed write is retried on the next start.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.sererdata.ProjectTeamDataEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.ProjectTeamModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class GetProjectTeamDataService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadProjectTeamCRC();
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadProjectTeamCRC() {
        Map<String, Object> param = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (TextUtils.isEmpty(token.getProjectId())) {

            return;
        }
        // The project id is sent as the Id parameter of both the checksum request and the tree
        // request.
        param.put("Id", token.getProjectId());
        BuildApiCaller<Long> caller = new BuildApiCaller("/Api/BaseInfo/ProjectTeamsInfoMobile/GetCrc", new TypeToken<ReponseModel<Long>>() {
        }.getType(), false);
        caller.call(param, new ApiCallback<Long>() {
            @Override
            public void onSuccess(Long crc) {

                // The key joins the user id, the project id and a fixed suffix, so user u1 in
                // project p1 reads "u1-p1-ProjectTeamsInfoMobile-CRC". This gives each user and
                // project their own checksum.
                long oldCrc = SpUtil.getInstance().getLong(token.getUId() + "-" + token.getProjectId() + "-ProjectTeamsInfoMobile-CRC");
                // The Long is unboxed for the comparison with the stored long, so values are
                // compared, not object identity.
                if (crc != oldCrc) {
                    loadProjectTeamData();
                } else {
                    EventBus.getDefault().post(new LoadSuccess());

                }
            }

            @Override
            public void onFailure(String errorMessage) {

                super.onFailure(errorMessage);
            }
        });
    }

    /**
     * Reads the token again instead of reusing the caller's. The token is final so the callback
     * can build the checksum key from it.
     */
    private void loadProjectTeamData() {
        Map<String, Object> param = new HashMap<>();
        final LoginToken token = SpUtil.getInstance().getToken();
        if (TextUtils.isEmpty(token.getProjectId())) {

            return;
        }
        param.put("Id", token.getProjectId());
        BuildApiCaller<ProjectTeamModel> caller = new BuildApiCaller("/Api/BaseInfo/ProjectTeamsInfoMobile/GetAppProjectTeam", new TypeToken<ReponseModel<ProjectTeamModel>>() {
        }.getType(), false);
        caller.call(param, new ApiCallback<ProjectTeamModel>() {
            @Override
            public void onSuccess(ProjectTeamModel projectTeamModel) {
                // LoadSuccess is posted before saving, so it goes out whether or not the write
                // works.
                EventBus.getDefault().post(new LoadSuccess());
                // A failure inside saveToDb arrives as a RuntimeException and skips saving the
                // checksum, so the next start sees a mismatch and downloads again.
                try {
                    saveToDb(projectTeamModel.getList());
                    // The checksum saved is the one carried inside the downloaded model, not the
                    // one fetched by loadProjectTeamCRC.
                    SpUtil.getInstance().saveLong(token.getUId() + "-" + token.getProjectId() + "-ProjectTeamsInfoMobile-CRC", projectTeamModel.getCrc());
                } catch (RuntimeException ex) {
                    Log.e("GetProjectTeamDataService", "Saving project team data failed", ex);
                }
                // Posted after the save attempt in every case, including a failed write.
                EventBus.getDefault().post(new ProjectTeamDataEvent());
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    /**
     * Clears the table, saves each item, then recomputes the counts from the saved rows. Checked
     * exceptions are rethrown unchecked so that loadProjectTeamData can skip the checksum. A
     * missing database returns without error, and the checksum is then still saved.
     */
    private void saveToDb(List<ProjectTeamItemModel> modelList) {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) {
            return;
        }
        try {
            dbManager.delete(ProjectTeamItemModel.class);
            for (ProjectTeamItemModel item : modelList) {
                dbManager.save(item);
            }
            // top-level groups: empty parent id and type 1
            List<ProjectTeamItemModel> list0 = dbManager.selector(ProjectTeamItemModel.class)
                    .where("ParentId", "=", "00000000-0000-0000-0000-000000000000")
                    .and("Type", "=", "1")
                    .findAll();
            // Only top-level groups start a walk; getSubCount recurses into nested groups itself,
            // so those are counted and updated through their top-level group.
            for (ProjectTeamItemModel item : list0) {
                getSubCount(dbManager, item);
            }


        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Returns the number of type 2 items under item at any depth: a type 1 child adds its own
     * subtotal, a type 2 child adds one, and other types add nothing. A group holding one person
     * and a subgroup with two people gets 1 + 2 = 3, and the subgroup is stored with 2. Each
     * group's total is written back with update before the method returns.
     */
    private int getSubCount(DbManager dbManager, ProjectTeamItemModel item) throws Exception {
        int value = 0;
        // Children are looked up in the database by ParentId, so the saved rows, not the
        // downloaded list, define the tree.
        List<ProjectTeamItemModel> modelList = dbManager.selector(ProjectTeamItemModel.class).where("ParentId", "=", item.getId()).findAll();
        for (ProjectTeamItemModel item0 : modelList) {
            if (item0.getType() == 1) {
                value += getSubCount(dbManager, item0);
            }
            if (item0.getType() == 2) {
                value += 1;
            }
        }
        item.setPersonCount(value);
        dbManager.update(item);

        return value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }
}
