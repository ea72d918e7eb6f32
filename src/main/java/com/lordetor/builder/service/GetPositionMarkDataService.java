/*
 * Downloads the project's mark tree and replaces the stored position marks with it. loadData
 * requests the tree while a login token with a project id exists, stores the hash of the meta
 * model it received under the data URL key, and passes the list to saveToDb. saveToDb clears the
 * table and saves each top-level mark with its direct children inside one SQLite transaction.
 * LoadSuccess and ProgressDataEvent are posted only after that transaction ends without an
 * exception.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.PositionMarkModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.sererdata.ProgressDataEvent;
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

public class GetPositionMarkDataService extends Service {
    public GetPositionMarkDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start downloads the full tree without asking the meta endpoint first.
        loadData(new ActionCacheMetaModel());
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkCache() {
        Map<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            params.put("Url", "/AppData/ProgressData/GetMarkTree");
            params.put("ArgJson", new Gson().toJson(new EmptyModel()));

            BuildApiCaller<ActionCacheMetaModel> request =
                    new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
                    }.getType(), false);
            request.call(params, new ApiCallback<ActionCacheMetaModel>() {
                @Override
                public void onSuccess(ActionCacheMetaModel resultModel) {
                    //比较字符串
                    if (TextUtils.equals(SpUtil.getInstance()
                            .getString(ActionCacheUtil.generateKey("/AppData/ProgressData/GetMarkTree")), resultModel.getDataMd5()) && !TextUtils.isEmpty(resultModel.getDataMd5())) {
                        EventBus.getDefault().post(new LoadSuccess());
                    } else {
                        loadData(resultModel);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    /**
     * metaModel only supplies the hash written to SpUtil; the request body is an empty map.
     */
    private void loadData(final ActionCacheMetaModel metaModel) {
        HashMap<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            BuildApiCaller<List<PositionMarkModel>> request = new BuildApiCaller("/AppData/ProgressData/GetMarkTree", new TypeToken<ReponseModel<List<PositionMarkModel>>>() {
            }.getType(), false);
            request.call(params, new ApiCallback<List<PositionMarkModel>>() {
                @Override
                public void onSuccess(List<PositionMarkModel> positionMarkModels) {
                    //缓存比较值
                    SpUtil.getInstance()
                            .saveString(ActionCacheUtil.generateKey("/AppData/ProgressData/GetMarkTree"), metaModel.getDataMd5());
                    // The hash is written before the save, and saveToDb posts the events itself.
                    saveToDb(positionMarkModels);

                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    /**
     * Nothing happens when no database is available, and no event is posted.
     */
    private void saveToDb(List<PositionMarkModel> data) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                SQLiteDatabase database = db.getDatabase();
                // The transaction makes the clear and the inserts one unit: either the new tree
                // fully replaces the old one or, on any exception, the old rows remain.
                database.beginTransaction();
                try {
                    db.delete(PositionMarkModel.class);

                    // A null list throws inside the transaction, so the clear is rolled back.
                    for (PositionMarkModel pm : data) {
                        db.save(pm);
                        if (pm.getChildren() != null) {
                            // Only one level of children is saved; deeper descendants are not
                            // written by this loop.
                            db.save(pm.getChildren());
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    // In finally, endTransaction commits only if setTransactionSuccessful was
                    // reached; otherwise it rolls back, and the exception continues to the outer
                    // catch.
                    database.endTransaction();
                }

                // Reached only after a committed transaction, so listeners see the complete new
                // tree.
                EventBus.getDefault().post(new LoadSuccess());
                EventBus.getDefault().post(new ProgressDataEvent());
            } catch (Exception e) {
                // On failure only a log entry is written and neither event is posted.
                Log.e("GetPositionMarkData", "Saving position marks failed", e);
            }
        }
    }
}
