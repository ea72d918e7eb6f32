/*
 * Refreshes the stored construction records whenever the server's data hash for them changes. Each
 * start sends the records endpoint's URL to the action-cache meta endpoint and compares the
 * returned hash with the one kept in shared preferences. A different or empty hash triggers a full
 * download. The download stores the hash, replaces every ConsDataModel row, and posts
 * ConsDataEvent so listeners can read the table again.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.ConsDataModel;
import com.lordetor.builder.event.sererdata.ConsDataEvent;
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

public class GetConsDataService extends Service {
    public GetConsDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs the hash check on every start and ignores what the intent contains.
        checkCache();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkCache() {
        Map<String, Object> _map = new HashMap<>();

        // With no token or project id the check stops before any request, so the table and hash
        // are left untouched.
        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }

        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }


        _map.put("Url", "/AppData/ConstructionTemplateData/GetConstructionRecord");
        // Url and ArgJson tell the meta endpoint which data set to hash and with what arguments.
        // Here the arguments are an empty model, matching the empty body that loadData sends.
        _map.put("ArgJson", new Gson().toJson(new EmptyModel()));

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<ActionCacheMetaModel>>(
                "/Api/Common/ActionCache/Meta",
                new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<ActionCacheMetaModel>() {
            @Override
            public void onSuccess(ActionCacheMetaModel actionCacheMetaModel) {
                if (!TextUtils.equals(
                        SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetConstructionRecord")),
                        actionCacheMetaModel.getDataMd5()) || TextUtils.isEmpty(actionCacheMetaModel.getDataMd5())) {
                    // An empty server hash always reloads, even if the stored value is also empty.
                    // Only an equal, non-empty hash leaves the table as it is.
                    loadData(actionCacheMetaModel);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure only goes to the base callback; the stored hash is unchanged, so the
                // next start checks again.
                super.onFailure(message);
            }
        });
    }

    private void loadData(ActionCacheMetaModel actionCacheMetaModel) {
        HashMap<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }
        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<List<ConsDataModel>>>(
                "/AppData/ConstructionTemplateData/GetConstructionRecord",
                new TypeToken<ReponseModel<List<ConsDataModel>>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<List<ConsDataModel>>() {
            @Override
            public void onSuccess(List<ConsDataModel> consDataModels) {
                // Stored before the write; saveToDb clears it again when the write fails.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetConstructionRecord"),
                        actionCacheMetaModel.getDataMd5());
                saveToDb(consDataModels);
                // Posted after saveToDb returns, whether the write succeeded or threw, and also
                // when no database was available.
                EventBus.getDefault().post(new ConsDataEvent());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Full replace: all rows are dropped and then the list is saved. A failure after the delete
     * leaves the table empty and clears the stored hash, so the next check loads it again.
     */
    private void saveToDb(List<ConsDataModel> consDataModelList) {
        DbManager _db = JztApplication.getApplication().getDB();
        if (_db != null) {
            try {
                // Deleting by class removes every row in the table, not only rows from an earlier
                // download.
                _db.delete(ConsDataModel.class);
                _db.save(consDataModelList);
            } catch (Exception e) {
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetConstructionRecord"), "");
            }
        }
    }
}
