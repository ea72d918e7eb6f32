package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.db.WbsProcessModel;
import com.lordetor.builder.event.LoadSuccess;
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

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

/**
 * Syncs three cached lists from the server into the local database. Each list is first checked
 * against a server-side checksum, and it is only downloaded when that checksum differs from the
 * one stored locally.
 */
public class GetWbsDataService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The three checks run in parallel as independent async calls, so their LoadSuccess events
        // can arrive in any order. No result is passed from one to another.
        checkWbsCache();
        checkProcessCache();
        checkWbsProcessCache();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkWbsCache(){//检查WBS列表缓存
        Map<String, Object> map = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (!TextUtils.isEmpty(token.getProjectId())) {
            map.put("Url", "/AppData/WBSData/GetWBSList");
            map.put("ArgJson", new Gson().toJson(new EmptyModel()));
            new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>(){}.getType(), false)
                    .call(map, new ApiCallback<ActionCacheMetaModel>() {
                        @Override
                        public void onSuccess(ActionCacheMetaModel o) {
                            // The stored checksum is keyed by the data URL, so each list is
                            // tracked separately.
                            String str = SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/WBSData/GetWBSList"));
                            // A cache hit requires a non-empty server checksum that equals the
                            // stored one. An empty or missing checksum always forces a reload,
                            // even when the stored value is empty too.
                            if (TextUtils.equals(str, o.getDataMd5()) && !TextUtils.isEmpty(o.getDataMd5())) {//一致
                                EventBus.getDefault().post(new LoadSuccess());
                            } else {//不一致
                                loadWbsData(o);
                            }
                        }

                        @Override
                        public void onFailure(String e) {
                            super.onFailure(e);
                        }
                    });
        }
    }

    /**
     * 加载WBS列表并保存
     */
    private void loadWbsData(final ActionCacheMetaModel meta) {
        HashMap<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (!TextUtils.isEmpty(token.getProjectId())) {
            new BuildApiCaller<>("/AppData/WBSData/GetWBSList",
                    new TypeToken<ReponseModel<List<WbsModel>>>() {
                    }.getType(), false).call(params, new ApiCallback<List<WbsModel>>() {
                public void onSuccess(List<WbsModel> wbsModels) {
                    // Here LoadSuccess is posted before the database write, so listeners may read
                    // the table before the new rows are in.
                    EventBus.getDefault().post(new LoadSuccess());
                    // The new checksum is saved before the rows are written. If saveWbsToDb fails,
                    // it swallows the exception, so the next check can match the checksum and skip
                    // a reload over incomplete data.
                    SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/WBSData/GetWBSList"), meta.getDataMd5());
                    // WBS rows are stored with LocalType 2, and process rows from loadProcessData
                    // use 3, in the same WbsModel table. The type keeps each list's upsert and
                    // prune apart.
                    saveWbsToDb(wbsModels, 2);
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    private void checkProcessCache(){//检查工序列表缓存
        Map<String, Object> map = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (!TextUtils.isEmpty(token.getProjectId())) {
            map.put("Url", "/AppData/WBSData/GetProcessList");
            map.put("ArgJson", new Gson().toJson(new EmptyModel()));
            new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>(){}.getType(), false)
                    .call(map, new ApiCallback<ActionCacheMetaModel>() {
                        @Override
                        public void onSuccess(ActionCacheMetaModel o) {
                            String str = SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/WBSData/GetProcessList"));
                            if (TextUtils.equals(str, o.getDataMd5()) && !TextUtils.isEmpty(o.getDataMd5())) {//一致
                                EventBus.getDefault().post(new LoadSuccess());
                            } else {//不一致
                                loadProcessData(o);
                            }
                        }

                        @Override
                        public void onFailure(String e) {
                            super.onFailure(e);
                        }
                    });
        }
    }

    /**
     * 加载工序列表并保存
     */
    private void loadProcessData(final ActionCacheMetaModel meta) {
        HashMap<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (!TextUtils.isEmpty(token.getProjectId())) {
            new BuildApiCaller<>("/AppData/WBSData/GetProcessList",
                    new TypeToken<ReponseModel<List<WbsModel>>>() {
                    }.getType(), false).call(params, new ApiCallback<List<WbsModel>>() {
                public void onSuccess(List<WbsModel> wbsModels) {
                    SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/WBSData/GetProcessList"), meta.getDataMd5());
                    // Process rows share the WbsModel table under LocalType 3.
                    saveWbsToDb(wbsModels, 3);
                    // Unlike the WBS list, this path posts LoadSuccess only after the rows are
                    // saved.
                    EventBus.getDefault().post(new LoadSuccess());
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    private void checkWbsProcessCache(){//检查WBS工序关系缓存
        Map<String, Object> map = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (!TextUtils.isEmpty(token.getProjectId())) {
            map.put("Url", "/AppData/WBSData/GetWBSProcessList");
            map.put("ArgJson", new Gson().toJson(new EmptyModel()));
            new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>(){}.getType(), false)
                    .call(map, new ApiCallback<ActionCacheMetaModel>() {
                        @Override
                        public void onSuccess(ActionCacheMetaModel o) {
                            String str = SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/WBSData/GetWBSProcessList"));
                            // On a cache hit nothing is posted. This relation list never fires
                            // LoadSuccess in either branch.
                            if (!(TextUtils.equals(str, o.getDataMd5()) && !TextUtils.isEmpty(o.getDataMd5()))) {//不一致
                                loadWbsProcessData(o);
                            }
                        }

                        @Override
                        public void onFailure(String e) {
                            super.onFailure(e);
                        }
                    });
        }
    }

    /**
     * 加载WBS工序关系并保存
     */
    private void loadWbsProcessData(final ActionCacheMetaModel meta) {
        HashMap<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (!TextUtils.isEmpty(token.getProjectId())) {
            new BuildApiCaller<>("/AppData/WBSData/GetWBSProcessList",
                    new TypeToken<ReponseModel<List<WbsProcessModel>>>() {
                    }.getType(), false).call(params, new ApiCallback<List<WbsProcessModel>>() {
                public void onSuccess(List<WbsProcessModel> wbsModels) {
                    SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/WBSData/GetWBSProcessList"), meta.getDataMd5());
                    saveProcessToDb(wbsModels);
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    /**
     * Upserts relation rows matched by WP_Id, then deletes server-side rows that are absent from
     * this response. Rows with a LocalUUID are locally created and are always kept. Any exception
     * stops the work part way, with no rollback.
     */
    private void saveProcessToDb(List<WbsProcessModel> WbsProcessModels) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<String> ids = new ArrayList<>();
                // A null list throws here, and the exception is swallowed by the catch below. An
                // empty list leaves ids empty, so every row without a LocalUUID is deleted.
                for (WbsProcessModel item : WbsProcessModels) {
                    WbsProcessModel bean = db.selector(WbsProcessModel.class).where("WP_Id", "=", item.getId()).findFirst();
                    if (bean != null) {
                        // Copying the local primary key onto the incoming item makes update
                        // overwrite the existing row instead of inserting a duplicate.
                        item.setSid(bean.getSid());
                        db.update(item);
                    } else {
                        db.save(item);
                    }
                    ids.add(item.getId());
                }
//                清除原始数据中，ID在接口中不存在且LocalUUID为空的数据记录
                List<WbsProcessModel> all = db.selector(WbsProcessModel.class)
                        .findAll();
                if (all != null && all.size() > 0) {
                    for (WbsProcessModel process : all) {
                        if (TextUtils.isEmpty(process.getLocalUUID())) {
                            // Example: if the server returns ids A and B and the table holds A, C
                            // and a local row D with a LocalUUID, then only C is deleted.
                            if (!ids.contains(process.getId())) {
                                db.delete(process);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same upsert-then-prune as saveProcessToDb, but both the lookup and the prune are limited to
     * rows of the given localType. Syncing one list never touches the other list's rows.
     */
    private void saveWbsToDb(List<WbsModel> wbsModels, int localType) {
        DbManager db = JztApplication.getApplication().getDB();
        Gson gson = new Gson();
        gson.toJson(wbsModels);
        if (db != null) {
            try {
                List<String> ids = new ArrayList<>();
                for (WbsModel item : wbsModels) {
                    // Matching on LocalType as well as WBS_Id lets the same server id exist once
                    // per list type.
                    WbsModel bean = db.selector(WbsModel.class).where("LocalType", "=", localType).and("WBS_Id", "=", item.getId()).findFirst();
                    if (bean != null) {
                        item.setSid(bean.getSid());
                        // LocalType is set on every saved or updated row so that later syncs of
                        // this type find it again.
                        item.setLocalType(localType);
                        db.update(item);
                    } else {
                        item.setLocalType(localType);
                        db.save(item);
                    }
                    ids.add(item.getId());
                }
//                清除原始数据中，ID在接口中不存在且LocalUUID为空的数据记录
                List<WbsModel> all = db.selector(WbsModel.class).where("LocalType", "=", localType).findAll();
                if (all != null && all.size() > 0) {
                    for (WbsModel wbs : all) {
                        if (TextUtils.isEmpty(wbs.getLocalUUID())) {
                            if (!ids.contains(wbs.getId())) {
                                db.delete(wbs);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
