/*
 * Downloads the project's organisation tree and stores it, flattened, in the DangerOrgItemModel
 * table. There is no hash check: each start fetches the tree, clears the table, saves every node
 * with a flag saying whether it has children, and then posts LoadSuccess.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class GetDangerOrgDataService extends Service {
    public GetDangerOrgDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start reloads the whole tree.
        loadHiddenDanger();
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadHiddenDanger() {
        // The body is empty, so the request carries no parameters.
        HashMap<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }
        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<List<DangerOrgItemModel>>>(
                "/Api/Basic/OrgPower/GetPrjOrg",
                new TypeToken<ReponseModel<List<DangerOrgItemModel>>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<List<DangerOrgItemModel>>() {
            @Override
            public void onSuccess(List<DangerOrgItemModel> orgModels) {
                // LoadSuccess is posted once the rows are saved, so listeners read the new tree.
                saveToDb(orgModels);
                EventBus.getDefault().post(new LoadSuccess());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void saveToDb(List<DangerOrgItemModel> orgModelList) {
        DbManager _db = JztApplication.getApplication().getDB();
        if (_db != null) {
            try {
                // The table is cleared first so that nodes removed on the server disappear. A
                // failure after this point leaves the table empty or only partly filled.
                _db.delete(DangerOrgItemModel.class);
                save(_db, orgModelList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // stores the org tree flattened, recursing into children
    private void save(DbManager _manager, List<DangerOrgItemModel> orgModelList) {
        try {
            for (DangerOrgItemModel item : orgModelList) {
                // Each node's children list must be non-null; a null list throws, saveToDb's broad
                // catch absorbs it, and the save stops there. The flag is set from whether that
                // list has entries, so a leaf gets false.
                item.setChild(item.getChildren().size() > 0);
                _manager.save(item);
                // Each node is saved before its subtree, giving a depth-first order: node, its
                // descendants, then the next sibling.
                if (item.getChildren().size() > 0) {
                    save(_manager, item.getChildren());
                }
            }
        } catch (DbException e) {
            // A DbException is caught at the level where it happens. That level's loop stops, but
            // the calling level carries on with the next sibling.
            e.printStackTrace();
        }
    }
}
