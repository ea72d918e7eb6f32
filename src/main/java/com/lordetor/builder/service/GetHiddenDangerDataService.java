/*
 * Keeps the stored hidden-danger records of the current project in step with the server while
 * sparing records marked local. onStartCommand runs checkCache, which sends the data URL to the
 * action-cache meta endpoint and compares the returned hash with the one held in SpUtil. On a
 * match it posts LoadSuccess; otherwise loadData posts the project id and user id to the
 * hidden-danger endpoint. saveToDb drops every stored row whose parsed item is not local, then
 * saves each downloaded item as a JSON row keyed by its id. The new hash is stored, and both
 * events are posted, only when that save did not throw.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.HiddenDangerItemModel;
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

public class GetHiddenDangerDataService extends Service {
    public GetHiddenDangerDataService() {
    }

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
        Map<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            // paramMap is the body of the data request, while params only describes the action for
            // the meta check. paramMap is final so the callback can hand it to loadData.
            final Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("Id", token.getProjectId());
            paramMap.put("Uid", token.getUId());

            params.put("Url", "/AppData/HiddenDangerData/GetHiddenDangers");
            params.put("ArgJson", new Gson().toJson(new EmptyModel()));

            BuildApiCaller<ActionCacheMetaModel> request =
                    new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
                    }.getType(), false);
            request.call(params, new ApiCallback<ActionCacheMetaModel>() {
                @Override
                public void onSuccess(ActionCacheMetaModel resultModel) {
                    //比较字符串
                    if (TextUtils.equals(SpUtil.getInstance()
                            .getString(ActionCacheUtil.generateKey("/AppData/HiddenDangerData/GetHiddenDangers")), resultModel.getDataMd5()) && !TextUtils.isEmpty(resultModel.getDataMd5())) {
                        // Matching non-empty hashes mean the stored rows are current. A null or
                        // empty server hash always forces a download.
                        EventBus.getDefault().post(new LoadSuccess());
                    } else {
                        loadData(resultModel, paramMap);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed meta request posts nothing and leaves the stored rows as they are.
                    super.onFailure(msg);
                }
            });
        }
    }

    /**
     * obj is sent unchanged as the request body. metaModel supplies the hash that is saved after a
     * successful write.
     */
    private void loadData(final ActionCacheMetaModel metaModel, Map<String, Object> obj) {
        BuildApiCaller<List<QsTrackDeatilModelV4>> request = new BuildApiCaller("/AppData/HiddenDangerData/GetHiddenDangers", new TypeToken<ReponseModel<List<QsTrackDeatilModelV4>>>() {
        }.getType(), false);
        request.call(obj, new ApiCallback<List<QsTrackDeatilModelV4>>() {
            @Override
            public void onSuccess(List<QsTrackDeatilModelV4> qsTrackDeatilModelV4s) {
                try {
                    saveToDb(qsTrackDeatilModelV4s);
                } catch (RuntimeException ex) {
                    Log.e("GetHiddenDangerData", "saving hidden danger data failed", ex);
                    // Returning here skips both the hash update and the events. The next start
                    // therefore still compares against the old hash and downloads again.
                    return;
                }
                //缓存比较值
                SpUtil.getInstance()
                        .saveString(ActionCacheUtil.generateKey("/AppData/HiddenDangerData/GetHiddenDangers"), metaModel.getDataMd5());
                // The hash has already been written at this point, and only because saveToDb
                // returned without throwing.
                EventBus.getDefault().post(new LoadSuccess());
                EventBus.getDefault().post(new QsTrackDeatilModelV4Event());
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Turns every exception, including one from a null data list, into a RuntimeException so
     * loadData can tell a failed write from a finished one. When no database is available, it
     * returns without writing and without throwing.
     */
    private void saveToDb(List<QsTrackDeatilModelV4> data) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<HiddenDangerItemModel> modelList = db.selector(HiddenDangerItemModel.class).findAll();
                if (modelList != null) {
                    for (HiddenDangerItemModel m : modelList) {
                        // Each stored row is parsed back from its JSON to read the local flag; a
                        // row whose DATA parses to null throws and aborts the rest of the sync.
                        QsTrackDeatilModelV4 item = new Gson().fromJson(m.getDATA(), QsTrackDeatilModelV4.class);
                        // Rows for items created on the device survive the refresh. Every other
                        // stored row is removed before the downloaded list is saved, so the server
                        // list replaces those rows.
                        if (!item.isLocal()) {
                            db.delete(m);
                        }
                    }
                }

                for (QsTrackDeatilModelV4 d : data) {
                    HiddenDangerItemModel hdModel = new HiddenDangerItemModel();
                    // Each item is kept as its full JSON in DATA, with its id in SID, so reading
                    // it back needs Gson parsing, as in the loop above.
                    hdModel.setSID(d.getId());
                    hdModel.setDATA(new Gson().toJson(d));
                    db.save(hdModel);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
