/*
 * Refreshes the local list of users on the current project when the server's hash for that list
 * changes. checkCache sends the user-list URL with an empty argument to the action-cache meta
 * endpoint and compares the result with the hash in SpUtil. A match posts LoadSuccess at once. A
 * change, or an empty server hash, goes through loadUserData, which stores the new hash, rewrites
 * the ProjectUserItemModel table and then posts LoadSuccess.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ActionCacheUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class GetUserDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkCache();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkCache() {
        final Map<String, Object> map = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        // Without a token holding a project id, the service does nothing and no LoadSuccess is
        // posted.
        if (token == null || TextUtils.isEmpty(token.getProjectId())) return;
        map.put("Url", "/Api/BaseInfo/User/GetThisProjectUsers");
        Gson gson = new Gson();
        EmptyModel emptyModel = new EmptyModel();
        String argumentJson = gson.toJson(emptyModel);
        map.put("ArgJson", argumentJson);
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
        }.getType(), false);
        apiCaller.call(map, new ApiCallback<ActionCacheMetaModel>() {

            @Override
            public void onSuccess(ActionCacheMetaModel resultModel) {
                String dataMd5 = SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/Api/BaseInfo/User/GetThisProjectUsers"));
                // Downloads when the hashes differ or the server hash is empty; e.g. stored "x"
                // and server "y" reload, while both "y" skip straight to LoadSuccess.
                if (!TextUtils.equals(dataMd5, resultModel.getDataMd5()) || TextUtils.isEmpty(resultModel.getDataMd5())) {
                    loadUserData(resultModel);
                } else {
                    EventBus.getDefault().post(new LoadSuccess());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    private void loadUserData(final ActionCacheMetaModel meta) {
        final HashMap<String, Object> map = new HashMap<>();
        // Unlike checkCache, the user-list request has no token check and sends an empty parameter
        // map.
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/BaseInfo/User/GetThisProjectUsers", new TypeToken<ReponseModel<List<ProjectUserItemModel>>>() {
        }.getType(), false);
        apiCaller.call(map, new ApiCallback<List<ProjectUserItemModel>>() {

            @Override
            public void onSuccess(List<ProjectUserItemModel> resultModel) {
                // LoadSuccess is posted once the hash is saved and the rows are written, so
                // listeners read the new table.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/Api/BaseInfo/User/GetThisProjectUsers"), meta.getDataMd5());
                saveToDb(resultModel);
                EventBus.getDefault().post(new LoadSuccess());
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    private void saveToDb(List<ProjectUserItemModel> resultModel) {
        DbManager db = JztApplication.getApplication().getDB();
        // With no database, the method returns before deleting anything, and the caller still
        // posts LoadSuccess.
        if (db == null) return;
        try {
            // All user rows are removed and then each item is saved one at a time; an exception,
            // including one from a null list, ends the loop and is only printed.
            db.delete(ProjectUserItemModel.class);
            for (ProjectUserItemModel item : resultModel) {
                db.save(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
