/*
 * Loads hidden-danger check records for one status and replaces the stored server rows of that
 * status. onStartCommand reads the status from the intent and calls the mobile hidden-danger
 * endpoint with it. It then passes the list and the status to saveToDb, which deletes the matching
 * rows, serialises nested lists into string fields, saves or updates the records, and posts
 * UpdateData. A second pair of methods follows the hash-check pattern for the app-data
 * hidden-danger endpoint; its list handler only stores the new hash.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.event.dangers.UpdateData;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ActionCacheUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.GSonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class GetDangerCheckDataService extends Service {
    public GetDangerCheckDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; work starts only in onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The status comes from the "status" extra and defaults to 1. A null intent, which Android
        // may pass when it restarts the service, also gives 1.
        loadData(intent != null ? intent.getIntExtra("status", 1) : 1);
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkCache() {
        Map<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }

        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }


        // The meta request names the app-data endpoint, not the mobile endpoint that the
        // status-based load calls.
        _map.put("Url", "/AppData/HiddenTroubleInvestigationData/GetHiddenDangers");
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
                        SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/HiddenTroubleInvestigationData/GetHiddenDangers")),
                        actionCacheMetaModel.getDataMd5()) || TextUtils.isEmpty(actionCacheMetaModel.getDataMd5())) {
                    // Reloads when the hash differs from the stored one or when the server hash is
                    // empty.
                    loadData(actionCacheMetaModel);
                }
            }

            @Override
            public void onFailure(String message) {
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

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<List<DangerCheckModel>>>(
                "/AppData/HiddenTroubleInvestigationData/GetHiddenDangers",
                new TypeToken<ReponseModel<List<DangerCheckModel>>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<List<DangerCheckModel>>() {
            @Override
            public void onSuccess(List<DangerCheckModel> dangerCheckModels) {
                // Only the hash is saved here; the returned list is not written to the database.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/HiddenTroubleInvestigationData/GetHiddenDangers"),
                        actionCacheMetaModel.getDataMd5());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Downloads on every call, with no hash comparison.
     */
    private void loadData(int status) {
        Map<String, Object> _map = new HashMap<>();
        // The status is sent to the server and also passed to saveToDb, so the delete targets the
        // same status the server was asked for.
        _map.put("Status", status);

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }
        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<List<DangerCheckModel>>>(
                "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangers",
                new TypeToken<ReponseModel<List<DangerCheckModel>>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<List<DangerCheckModel>>() {
            @Override
            public void onSuccess(List<DangerCheckModel> dangerCheckModels) {
                saveToDb(dangerCheckModels, status);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Rows are replaced only within the given status. An exception is printed and swallowed, and
     * whatever was deleted or saved before it stays that way.
     */
    private void saveToDb(List<DangerCheckModel> dangerCheckModelList, int status) {
        Gson _gson = GSonUtil.getGSon();
        DbManager _db = JztApplication.getApplication().getDB();
        if (_db != null) {
            try {
                // replace server rows of this status, keeping local and flagged ones
                List<DangerCheckModel> _list = _db.selector(DangerCheckModel.class)
                        .where("Status", "=", status)
                        .and("IsLocal", "=", false)
                        .and("BAK1", "<>", "1").findAll();
                // Example: with status 1, suppose the stored rows are A (status 1, from the
                // server), B (status 1, IsLocal true), C (status 1, BAK1 "1") and D (status 2).
                // Only A is selected and deleted.
                if (_list != null) {
                    _db.delete(_list);
                }

                for (DangerCheckModel _d : dangerCheckModelList) {
                    // Nested lists are written into string columns as JSON only when they are
                    // non-empty; a null or empty list leaves the string field as it came from the
                    // server.
                    if (_d.getEditableList() != null && _d.getEditableList().size() > 0) {
                        _d.setStrEditableList(_gson.toJson(_d.getEditableList()));
                    }
                    if (_d.getQsTrackDeatilelModels() != null && _d.getQsTrackDeatilelModels().size() > 0) {
                        _d.setStrQsTrackDeatilelModels(_gson.toJson(_d.getQsTrackDeatilelModels()));
                    }
                }

                // saveOrUpdate inserts new records and updates any stored row with the same key
                // that the delete left in place.
                _db.saveOrUpdate(dangerCheckModelList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posted even when the database is missing or the write failed, so listeners reload after
        // every finished download.
        EventBus.getDefault().post(new UpdateData());
    }
}
