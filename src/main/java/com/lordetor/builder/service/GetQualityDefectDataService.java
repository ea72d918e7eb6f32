/*
 * Keeps a local copy of the project's quality-defect detail list in step with the server. Each
 * start command asks the action-cache meta endpoint for the list's current hash and compares it
 * with the hash kept in SpUtil. If the hashes match, it posts LoadSuccess at once; otherwise
 * loadData downloads the list and stores the new hash. saveToDb then replaces the server rows in
 * the QualityDefectItemModel table, keeping rows marked local. The stored hash carries state
 * between runs, and saveToDb blanks it when a write fails.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.QualityDefectItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.sererdata.QsTrackDeatilModelV4Event;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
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

public class GetQualityDefectDataService extends Service {
    public GetQualityDefectDataService() {
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command repeats the hash check; the return value is the Service default from
        // super.
        checkCache();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Nothing is sent when there is no saved login token or its project id is empty.
     */
    private void checkCache() {
        Map<String, Object> map = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null || TextUtils.isEmpty(token.getProjectId())) return;
        // paramMap holds the project id and user id for the list request itself, while map is the
        // body of the meta request that names the list URL.
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("Id", token.getProjectId());
        paramMap.put("Uid", token.getUId());
        map.put("Url", "/AppData/QualityDefectData/GetQualityDefectDeatilList");
        Gson gson = new Gson();
        EmptyModel emptyMode = new EmptyModel();
        // ArgJson is the serialized EmptyModel, so the meta lookup describes a list call made with
        // no arguments.
        String argumentJson = gson.toJson(emptyMode);
        map.put("ArgJson", argumentJson);

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
        }.getType(), false);
        apiCaller.call(map, new ApiCallback<ActionCacheMetaModel>() {
            @Override
            public void onSuccess(ActionCacheMetaModel resultModel) {
                String dataMd5 = SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/QualityDefectData/GetQualityDefectDeatilList"));
                // Reloads when the stored hash differs from the server's or the server hash is
                // empty; e.g. stored "a1" and server "a1" skip the download, but both empty still
                // reload because the second test catches it.
                if (!TextUtils.equals(dataMd5, resultModel.getDataMd5()) || TextUtils.isEmpty(resultModel.getDataMd5())) {
                    loadData(resultModel, paramMap);
                }else {
                    // The hashes match, so the existing table is current and listeners are told
                    // loading is done without a download.
                    EventBus.getDefault().post(new LoadSuccess());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    private void loadData(final ActionCacheMetaModel meta, Map<String, Object> paramMap) {
        BuildApiCaller apiCaller = new BuildApiCaller("/AppData/QualityDefectData/GetQualityDefectDeatilList", new TypeToken<ReponseModel<List<QsTrackDeatilModelV4>>>() {
        }.getType(), false);
        apiCaller.call(paramMap, new ApiCallback<List<QsTrackDeatilModelV4>>() {

            @Override
            public void onSuccess(List<QsTrackDeatilModelV4> resultModel) {
                // The new hash is stored before saving to the database; if saveToDb fails it
                // clears the stored hash, so the next run downloads the list again.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/QualityDefectData/GetQualityDefectDeatilList"), meta.getDataMd5());
                if (!saveToDb(resultModel)) return;
                EventBus.getDefault().post(new LoadSuccess());
                // LoadSuccess is posted before the defect-specific event; neither fires when the
                // database write threw.
                EventBus.getDefault().post(new QsTrackDeatilModelV4Event());
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * Also returns true when no database is available, so the caller posts its events without
     * anything being written.
     */
    private boolean saveToDb(List<QsTrackDeatilModelV4> resultModel) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db == null) return true;
        Gson gson = new Gson();
        try {
            // Existing rows are parsed back from their JSON; rows whose model reports isLocal
            // stay, and the rest are deleted before the new list is written.
            List<QualityDefectItemModel> qsTrackItems = db.selector(QualityDefectItemModel.class).findAll();
            if (qsTrackItems != null) {
                for (QualityDefectItemModel item : qsTrackItems) {
                    // A row whose DATA does not yield a model throws here and ends in the catch
                    // below, which clears the stored hash.
                    QsTrackDeatilModelV4 model = gson.fromJson(item.getDATA(), QsTrackDeatilModelV4.class);
                    if (!model.isLocal()) db.delete(item);
                }
            }
            // Each server item becomes one row with its Id in SID and the whole model kept as JSON
            // in DATA; a null list throws and is handled by the catch.
            for (QsTrackDeatilModelV4 item : resultModel) {
                QualityDefectItemModel model = new QualityDefectItemModel();
                model.setSID(item.getId());
                model.setDATA(gson.toJson(item));
                db.save(model);
            }
            return true;
        } catch (Exception e) {
            // Clears the stored hash so the next run downloads the list again.
            SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/QualityDefectData/GetQualityDefectDeatilList"), "");
            return false;
        }
    }
}
