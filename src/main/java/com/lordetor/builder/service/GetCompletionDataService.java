/*
 * Keeps the local completion (WBS) table in step with the server through a hash check. Each start
 * sends the completion list's URL to the action-cache meta endpoint and compares the hash it
 * returns with the hash kept in shared preferences under a key made from that URL. If the server
 * hash is different or empty, the list is downloaded, the new hash is stored, and the rows are
 * merged into the database. The merge updates or inserts each server row. It then deletes
 * server-sourced rows the list no longer holds, and leaves alone any row that carries a local
 * UUID.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ActionCacheUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;

public class GetCompletionDataService extends Service {

    public GetCompletionDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so work only ever begins in onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start runs the check, whatever the intent holds, and the result comes back through
        // callbacks rather than to this method.
        checkWbsCache();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkWbsCache() {
        // This is the request body for the meta endpoint: Url names the data endpoint whose hash
        // is wanted, and ArgJson gives its arguments.
        Map<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        // Without a login token or a project id nothing is requested, so the stored hash and the
        // table stay as they are.
        if (_token == null) {
            return;
        }

        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }

        _map.put("Url", "/AppData/ScheduleCompletionData/GetAllList");
        // An empty model asks for the hash of the list as fetched with no arguments, which matches
        // the empty body that loadWbsData sends.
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
                // reload only when the server data hash differs from the cached one
                if (!TextUtils.equals(
                        SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/ScheduleCompletionData/GetAllList")),
                        actionCacheMetaModel.getDataMd5()) || TextUtils.isEmpty(actionCacheMetaModel.getDataMd5())) {
                    // Example: a stored "h1" against a server "h2" reloads, and "h1" against "h1"
                    // skips. An empty server hash always reloads, even when the stored value is
                    // also empty and TextUtils.equals would call the two equal.
                    loadWbsData(actionCacheMetaModel);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed meta call only reaches the base callback and is not retried, so the
                // next start checks again.
                super.onFailure(message);
            }
        });
    }

    private void loadWbsData(ActionCacheMetaModel actionCacheMetaModel) {
        HashMap<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }
        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<List<WbsModel>>>(
                "/AppData/ScheduleCompletionData/GetAllList",
                new TypeToken<ReponseModel<List<WbsModel>>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<List<WbsModel>>() {
            @Override
            public void onSuccess(List<WbsModel> wbsModels) {
                // The new hash is written as soon as the list arrives, so a later check against
                // the same server hash skips the download.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ScheduleCompletionData/GetAllList"),
                        actionCacheMetaModel.getDataMd5());
                saveToDb(wbsModels);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Merges instead of replacing, so stored rows keep their Sid and locally created rows survive.
     * Any database error is swallowed and ends the merge at that point, and the rows written
     * before it stay.
     */
    private void saveToDb(List<WbsModel> wbsModelList) {
        DbManager _db = JztApplication.getApplication().getDB();
        if (_db != null) {
            try {
                List<String> _tempList = new ArrayList<>();
                for (WbsModel wbsModel : wbsModelList) {
                    WbsModel _queryModel = _db.selector(WbsModel.class)
                            .where("LocalType", "=", 1)
                            .and("WBS_Id", "=", wbsModel.getId())
                            .findFirst();
                    if (_queryModel != null) {
                        // Copying the stored Sid lets update write over the matching row instead
                        // of adding a second one.
                        wbsModel.setSid(_queryModel.getSid());
                        wbsModel.setLocalType(1);
                        _db.update(wbsModel);
                    } else {
                        // New rows also get LocalType 1, so the next merge finds them by WBS_Id
                        // and the prune below includes them.
                        wbsModel.setLocalType(1);
                        _db.save(wbsModel);
                    }
                    // Collects the ids the server returned in this run; the prune keeps only
                    // stored rows whose id appears here.
                    _tempList.add(wbsModel.getId());
                }

                // drop server rows no longer returned, keeping locally created ones
                List<WbsModel> _localList = _db.selector(WbsModel.class).where("LocalType", "=", 1).findAll();
                if (_localList != null && _localList.size() > 0) {
                    for (WbsModel wbsModel : _localList) {
                        if (!TextUtils.isEmpty(wbsModel.getLocalUUID())) {
                            continue;
                        }
                        // Example: the server returns ids A and B, and the stored LocalType 1 rows
                        // are A, C and D, where D has a local UUID. A is kept, D is passed over by
                        // the check above, and only C is deleted.
                        if (!_tempList.contains(wbsModel.getId())) {
                            _db.delete(wbsModel);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
