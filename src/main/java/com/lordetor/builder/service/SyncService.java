/*
 * Uploads requests queued offline as SyncModel rows, running on a five-second timer while the
 * device is connected and a login token is stored. Each pass sends rows tagged 99 first and maps
 * their local id to the returned server id in UUIDMapModel. It then sends rows tagged 98 and
 * rewrites matching local WBS ids in the module table and in queued start and complete requests.
 * It then dispatches the rest by BAK1 to one upload method each. A picked row moves from 0 to 1;
 * status 200 deletes it, other statuses set 2, and exceptions reset it to 0 for a later pass.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.HiddenDangerItemModel;
import com.lordetor.builder.db.QualityCheckingItemModel;
import com.lordetor.builder.db.QualityDefectItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.UUIDMapModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.offline.SyncSuccessEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.dangers.DangerCheckRecordModel;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.builder.model.progress.ProgressUpdateParamModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.qtest.QTestUtil;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.TianbaoUtil;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.GSonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SyncService extends Service {

    /**
     * Runs syncData on its own background thread and is null while stopped. A java.util.Timer runs
     * its tasks one after another, so two passes never overlap.
     */
    private Timer timer;
    /**
     * Whether server data has been loaded since the last start command. It is cleared in
     * onStartCommand so the next pass reloads server data even when nothing was uploaded.
     */
    private boolean hasFetchData = false;

    /**
     * Cancelling discards the scheduled task. The field is set to null because a cancelled Timer
     * cannot take new tasks, and initTimer only builds a new one when the field is null.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initTimer() {
        // Repeated start commands reuse the running timer instead of stacking a second periodic
        // task.
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    syncData();
                }
            };
            // The first pass runs at once. Later passes are scheduled with fixed delay, each about
            // 5000 ms after the previous run began.
            timer.schedule(task, 0, 5000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initTimer();
        // Set after initTimer, so a restart makes the next pass refresh server data even when it
        // uploads nothing.
        hasFetchData = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with start commands and does not support binding.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel stops future passes but does not interrupt a pass already running on the timer
        // thread.
        stopTimer();
    }

    private void syncData() {
        // Becomes true when any upload in this pass succeeds. It drives the server data refresh
        // and the success event at the end.
        boolean rs = false;
        // When offline the timer is kept, so the check simply repeats on the next tick.
        if (!NetworkUtils.isAvailable(SyncService.this) || !NetworkUtils.isConnected(SyncService.this)) {
            return;
        }

        LoginToken t = SpUtil.getInstance().getToken();
        // Without a token the timer is stopped. Only a new start command creates another timer.
        if (t == null || TextUtils.isEmpty(t.getToken())) {
            stopTimer();
            return;
        }

        final DbManager db = JztApplication.getApplication().getDB();
        // Every exception inside this try is swallowed by the empty catch at the end and the timer
        // keeps running. Rows already set to 1 but not yet handled stay at 1, and none of these
        // queries selects them again.
        try {
            List<SyncModel> models = null;

            // SYNC_STATUS: 0 pending, 1 in progress, 2 rejected by the server
            models = db.selector(SyncModel.class).where("BAK1", "=", "99")
                    .and(WhereBuilder.b("SYNC_STATUS", "=", 0))
                    .orderBy("id", false).findAll();
            // All selected rows are set to 1 before any upload. Since every query selects only
            // status 0, a row is not picked again until an upload method resets it to 0.
            if (models != null && models.size() > 0) {
                for (SyncModel model : models) {
                    model.setSYNC_STATUS(1);
                    db.update(model);
                }

                TypeToken<HashMap<String, String>> hstk = new TypeToken<HashMap<String, String>>() {
                };
                // syncNormal returns the response data for any non-null response, whatever its
                // status code, parsed here as one WbsModel.
                for (SyncModel model : models) {
                    WbsModel wbs = (WbsModel) SyncService.this.syncNormal(model, new TypeToken<ReponseModel<WbsModel>>() {
                    }.getType());
                    if (wbs != null) {
                        // remember which server id replaced the locally generated one
                        HashMap<String, String> map = new Gson().fromJson(model.getREQ_PARAM(), hstk.getType());
                        // The queued body must hold LocalUUID. If it is missing this line throws,
                        // and the outer catch ends the whole pass.
                        String luuid = map.get("LocalUUID").toString();
                        UUIDMapModel muuid = new UUIDMapModel();
                        muuid.setLocalUUID(luuid);
                        muuid.setServerUUID(wbs.getId());
                        // syncAddProcess and syncQCheck later read this mapping to swap a local id
                        // for the server one.
                        db.save(muuid);
                    }
                }
            }

            // Type 98 rows are sent through syncNormal here, and their reply data is parsed as a
            // list of WBS entries.
            models = db.selector(SyncModel.class).where("BAK1", "=", "98")
                    .and(WhereBuilder.b("SYNC_STATUS", "=", 0))
                    .orderBy("id", false).findAll();
            if (models != null && models.size() > 0) {
                for (SyncModel model : models) {
                    model.setSYNC_STATUS(1);
                    db.update(model);
                }

                TypeToken<HashMap<String, String>> hstk = new TypeToken<HashMap<String, String>>() {
                };
                for (SyncModel model : models) {
                    // Each returned entry pairs a new Id and CompletionId with a ProcessId that is
                    // matched against existing WBS_ID values below.
                    List<WbsModel> wbs = (List<WbsModel>) SyncService.this.syncNormal(model, new TypeToken<ReponseModel<List<WbsModel>>>() {
                    }.getType());
                    if (wbs != null) {
                        for (WbsModel it : wbs) {
                            if (!TextUtils.equals("00000000-0000-0000-0000-000000000000", it.getProcessId())) {
                                try {
                                    // Rows of TBL_MODULE_WBS whose WBS_ID equals the returned
                                    // ProcessId take the new Id and CompletionId, but only where
                                    // localtype is below 2. Bind arguments fill the three
                                    // placeholders in the order they are added; the KeyValue keys
                                    // are only labels.
                                    SqlInfo sqlInfo = new SqlInfo("UPDATE TBL_MODULE_WBS SET WBS_ID = ?, CompletionId = ? WHERE WBS_ID = ? AND localtype < 2");
                                    sqlInfo.addBindArg(new KeyValue("WBS_ID", it.getId()));
                                    sqlInfo.addBindArg(new KeyValue("CompletionId", it.getCompletionId()));
                                    sqlInfo.addBindArg(new KeyValue("WBS_ID", it.getProcessId()));
                                    int auc = db.executeUpdateDelete(sqlInfo);
                                    Log.v("api-call-body : ", "UPDATE" + auc + "");

                                    // point pending start/complete requests at the server ids
                                    List<SyncModel> smodels = db.selector(SyncModel.class).where("REQ_URL", "=", "/Api/Schedule/Completion/AddStartWork").or("REQ_URL", "=", "/Api/Schedule/Completion/AddCompleteWork").findAll();
                                    if (smodels != null) {
                                        for (SyncModel sm : smodels) {
                                            // Values are parsed as strings. Only DbException is
                                            // caught around this block, so a body without WbsId
                                            // throws past it and ends the whole pass.
                                            HashMap<String, Object> smap = new Gson().fromJson(sm.getREQ_PARAM(), hstk.getType());
                                            // Example: a queued AddStartWork body whose WbsId
                                            // equals the returned ProcessId is rewritten so that
                                            // WbsId holds the returned Id and Id holds the
                                            // returned CompletionId.
                                            if (TextUtils.equals(smap.get("WbsId").toString(), it.getProcessId())) {
                                                smap.put("WbsId", it.getId());
                                                smap.put("Id", it.getCompletionId());
                                                sm.setREQ_PARAM(new Gson().toJson(smap));
                                                db.update(sm);
                                            }
                                        }
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // Selects everything still at 0 except type 99. SQL <> yields NULL for a NULL column,
            // so rows with no BAK1 need the explicit IS NULL test. Type 98 rows that syncNormal
            // reset to 0 in the step above are selected again here and go to syncAddProcess in the
            // same pass.
            models = db.selector(SyncModel.class).where(WhereBuilder.b("SYNC_STATUS", "=", 0))
                    .and(WhereBuilder.b("BAK1", "<>", "99").or(WhereBuilder.b().expr("BAK1 IS NULL"))).orderBy("id", false).findAll();
            if (models != null && models.size() > 0) {
                for (SyncModel model : models) {
                    model.setSYNC_STATUS(1);
                    db.update(model);
                }

                for (SyncModel model : models) {
                    if (TextUtils.equals("1", model.getBAK1())) {
                        if (syncQCheck(model, "Builder_Safe_HiddenDanger_List")) {
                            rs = true;

                            // After a successful upload, every cached hidden-danger row is
                            // scanned, and the one flagged local with the same Id as the request
                            // is removed. The request body is parsed again for each cached row.
                            List<HiddenDangerItemModel> dangers = db.selector(HiddenDangerItemModel.class).findAll();
                            if (dangers != null) {
                                for (HiddenDangerItemModel hdm : dangers) {
                                    QsTrackDeatilModelV4 dm = new Gson().fromJson(model.getREQ_PARAM(), QsTrackDeatilModelV4.class);
                                    QsTrackDeatilModelV4 hm = new Gson().fromJson(hdm.getDATA(), QsTrackDeatilModelV4.class);
                                    if (hm.isLocal() && TextUtils.equals(hm.getId(), dm.getId())) {
                                        db.delete(hdm);
                                    }
                                }
                            }
                        }
                    } else if (TextUtils.equals("2", model.getBAK1())) {
                        // Follows the same flow as type 1, for cached quality defect rows.
                        if (syncQCheck(model, "Builder_Quality_QualityDefect_List")) {
                            rs = true;

                            List<QualityDefectItemModel> dangers = db.selector(QualityDefectItemModel.class).findAll();
                            if (dangers != null) {
                                for (QualityDefectItemModel hdm : dangers) {
                                    QsTrackDeatilModelV4 dm = new Gson().fromJson(model.getREQ_PARAM(), QsTrackDeatilModelV4.class);
                                    QsTrackDeatilModelV4 hm = new Gson().fromJson(hdm.getDATA(), QsTrackDeatilModelV4.class);
                                    if (hm.isLocal() && TextUtils.equals(hm.getId(), dm.getId())) {
                                        db.delete(hdm);
                                    }
                                }
                            }
                        }
                    } else if (TextUtils.equals("3", model.getBAK1())) {
                        // Follows the same flow as type 1, for cached quality checking rows.
                        if (syncQCheck(model, "Builder_Quality_QualityChecking_List")) {
                            rs = true;

                            List<QualityCheckingItemModel> dangers = db.selector(QualityCheckingItemModel.class).findAll();
                            if (dangers != null) {
                                for (QualityCheckingItemModel hdm : dangers) {
                                    QsTrackDeatilModelV4 dm = new Gson().fromJson(model.getREQ_PARAM(), QsTrackDeatilModelV4.class);
                                    QsTrackDeatilModelV4 hm = new Gson().fromJson(hdm.getDATA(), QsTrackDeatilModelV4.class);
                                    if (hm.isLocal() && TextUtils.equals(hm.getId(), dm.getId())) {
                                        db.delete(hdm);
                                    }
                                }
                            }
                        }
                    } else if (TextUtils.equals("4", model.getBAK1())) {
                        if (syncProgressUpdate(model)) {
                            rs = true;
                        }
                    } else if (TextUtils.equals("5", model.getBAK1())) {
                        if (syncProgress(model)) {
                            rs = true;
                        }
                    } else if (TextUtils.equals("6", model.getBAK1())) {
                        // type 6 records are not uploaded here
                    } else if (TextUtils.equals("7", model.getBAK1())) {
                        if (syncDangerCheckRecord(model)) {
                            rs = true;
                        }
                    } else if (TextUtils.equals("8", model.getBAK1())) {
                        if (syncDangerRectify(model)) {
                            rs = true;
                        }
                    } else if (TextUtils.equals("98", model.getBAK1())) {
                        if (syncAddProcess(model)) {
                            rs = true;
                        }
                    } else {
                        // Any other type is sent verbatim. rs follows whether the reply carried
                        // data, not its status code, so a 200 reply without data leaves rs false.
                        Object rtso = syncNormal(model, new TypeToken<ReponseModel<EmptyModel>>() {
                        }.getType());
                        if (rtso != null) {
                            rs = true;
                        }
                    }
                }
            }

            // Server data is reloaded on the first pass after each start and after any pass with a
            // successful upload.
            if (!hasFetchData || rs) {
                ServerDataUtil.loadServerData(getApplicationContext());
                hasFetchData = true;
            }

            if (rs) {
                // Listeners are notified only when at least one upload succeeded in this pass.
                EventBus.getDefault().post(new SyncSuccessEvent());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends a hidden-danger rectification. QTestUtil.retriveData runs on the parsed record with
     * its HDID before serialisation, so whatever it sets on the record goes into the body. A null
     * reply or any throwable resets the row to 0 for another try. Status 200 deletes the row and
     * returns true, and any other status sets the row to 2.
     */
    private boolean syncDangerRectify(final SyncModel model) {
        boolean rs = false;
        try {
            QsTrackDetailTrackModel qs = new Gson().fromJson(model.getREQ_PARAM(), QsTrackDetailTrackModel.class);

            QTestUtil.retriveData(qs, qs.getHDID(), "Builder_Safe_HiddenDanger_List", true);
            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel<EmptyModel>>(model.getREQ_URL(), new TypeToken<ReponseModel<EmptyModel>>() {
            }.getType(), false);

            ReponseModel<EmptyModel> re = apiCaller.callSync(GSonUtil.getGSon().toJson(qs));
            if (re == null) {
                model.setSYNC_STATUS(0);
                DbUtil.update(model);
            } else {
                if (re.getStatusCode() == 200) {
                    rs = true;
                    DbUtil.delete(model);
                } else {
                    model.setSYNC_STATUS(2);
                    DbUtil.update(model);
                }
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return rs;
    }

    private boolean syncDangerCheck(final SyncModel model) {
        boolean rs = false;
        try {
            DangerCheckModel qs = new Gson().fromJson(model.getREQ_PARAM(), DangerCheckModel.class);
            if (qs.getQsTrackDeatilelModels() != null) {
                for (QsTrackDetailTrackModel q : qs.getQsTrackDeatilelModels()) {
                    QTestUtil.retriveData(q, qs.getId(), "Builder_Safe_HiddenDanger_List", true);
                }
            }
            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel<EmptyModel>>(model.getREQ_URL(), new TypeToken<ReponseModel<EmptyModel>>() {
            }.getType(), false);

            ReponseModel<EmptyModel> re = apiCaller.callSync(GSonUtil.getGSon().toJson(qs));
            if (re == null) {
                model.setSYNC_STATUS(0);
                DbUtil.update(model);
            } else {
                if (re.getStatusCode() == 200) {
                    rs = true;
                    DbUtil.delete(model);
                    try {
                        JztApplication.getApplication().getDB().deleteById(DangerCheckRecordModel.class, qs.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    model.setSYNC_STATUS(2);
                    DbUtil.update(model);
                }
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return rs;
    }

    /**
     * retriveData takes a QsTrackDetailTrackModel, so the record's photo, video and voice lists
     * are moved into a temporary one and processed under the record id. The lists are then copied
     * back together with the temporary model's id lists. The status handling matches
     * syncDangerRectify.
     */
    private boolean syncDangerCheckRecord(final SyncModel model) {
        boolean rs = false;
        try {
            DangerCheckRecordModel qs = new Gson().fromJson(model.getREQ_PARAM(), DangerCheckRecordModel.class);
            QsTrackDetailTrackModel tm = new QsTrackDetailTrackModel();
            tm.setPhotoList(qs.getPhotoList());
            tm.setVideoList(qs.getVideoList());
            tm.setVoiceList(qs.getVoiceList());
            QTestUtil.retriveData(tm, qs.getId(), "Builder_Safe_HiddenDanger_List", true);
            qs.setPhotoList(tm.getPhotoList());
            qs.setVideoList(tm.getVideoList());
            qs.setVoiceList(tm.getVoiceList());
            qs.setPhotoIds(tm.getPhotoIds());
            qs.setVideoIds(tm.getVideoIds());
            qs.setVoiceIds(tm.getVoiceIds());
            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel<EmptyModel>>(model.getREQ_URL(), new TypeToken<ReponseModel<EmptyModel>>() {
            }.getType(), false);

            ReponseModel<EmptyModel> re = apiCaller.callSync(GSonUtil.getGSon().toJson(qs));
            if (re == null) {
                model.setSYNC_STATUS(0);
                DbUtil.update(model);
            } else {
                if (re.getStatusCode() == 200) {
                    rs = true;
                    DbUtil.delete(model);
                    // On success the cached DangerCheckRecordModel with the same id is also
                    // deleted. A failure there is only printed, and the method still returns true.
                    try {
                        JztApplication.getApplication().getDB().deleteById(DangerCheckRecordModel.class, qs.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    model.setSYNC_STATUS(2);
                    DbUtil.update(model);
                }
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return rs;
    }

    /**
     * Gson parses JSON arrays in an untyped map as lists, so the casts hold. set() also changes
     * the list inside map, which is what gets serialised below. ProcessLocalIds must be at least
     * as long as ProcessIds; a missing key or a shorter list throws, and the row resets to 0.
     */
    private boolean syncAddProcess(final SyncModel model) {
        boolean rs = false;
        try {
            final DbManager db = JztApplication.getApplication().getDB();
            TypeToken<HashMap<String, Object>> ttk = new TypeToken<HashMap<String, Object>>() {
            };
            HashMap<String, Object> map = new Gson().fromJson(model.getREQ_PARAM(), ttk.getType());
            List<String> processIds = (List<String>) map.get("ProcessIds");
            List<String> processLocalIds = (List<String>) map.get("ProcessLocalIds");
            // fill in server ids for processes that were created offline
            for (int i = 0; i < processIds.size(); i++) {
                if (TextUtils.isEmpty(processIds.get(i))) {
                    UUIDMapModel muuid = db.selector(UUIDMapModel.class).where("LocalUUID", "=", processLocalIds.get(i)).findFirst();
                    if (muuid != null) {
                        processIds.set(i, muuid.getServerUUID());
                    }
                }
            }

            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel<List<WbsModel>>>(model.getREQ_URL(), new TypeToken<ReponseModel<List<WbsModel>>>() {
            }.getType(), false);
            // The returned WBS list is not read here; only the status code decides what happens to
            // the row.
            ReponseModel<List<WbsModel>> re = apiCaller.callSync(new Gson().toJson(map));
            if (re == null) {
                model.setSYNC_STATUS(0);
                DbUtil.update(model);
            } else {
                if (re.getStatusCode() == 200) {
                    rs = true;
                    DbUtil.delete(model);
                } else {
                    model.setSYNC_STATUS(2);
                    DbUtil.update(model);
                }
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return rs;
    }

    /**
     * TianbaoUtil.retriveData runs on the parsed model before serialisation, and dates are written
     * as yyyy-MM-dd HH:mm:ss. A null reply or throwable resets the row to 0, status 200 deletes
     * it, and other statuses set it to 2.
     */
    private boolean syncProgress(final SyncModel model) {
        boolean rs = false;
        try {
            ProgressListModel qs = new Gson().fromJson(model.getREQ_PARAM(), ProgressListModel.class);
            TianbaoUtil.retriveData(qs);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel<EmptyModel>>(model.getREQ_URL(), new TypeToken<ReponseModel<EmptyModel>>() {
            }.getType(), false);

            ReponseModel<EmptyModel> re = apiCaller.callSync(gson.toJson(qs));

            if (re == null) {
                model.setSYNC_STATUS(0);
                DbUtil.update(model);
            } else {
                if (re.getStatusCode() == 200) {
                    rs = true;
                    DbUtil.delete(model);
                } else {
                    model.setSYNC_STATUS(2);
                    DbUtil.update(model);
                }
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return rs;
    }

    /**
     * Each attachment goes through QTestUtil.upload under the request's LogId with
     * "ScheduleCompletion" before the body is sent. A throwable from any of these calls skips the
     * request and resets the row to 0.
     */
    private boolean syncProgressUpdate(final SyncModel model) {
        boolean rs = false;
        try {
            ProgressUpdateParamModel qs = new Gson().fromJson(model.getREQ_PARAM(), ProgressUpdateParamModel.class);
            if (qs.getFiles() != null) {
                for (QsAttachModel q : qs.getFiles()) {
                    QTestUtil.upload(q, qs.getLogId(), "ScheduleCompletion", false);
                }
            }
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel<EmptyModel>>(model.getREQ_URL(), new TypeToken<ReponseModel<EmptyModel>>() {
            }.getType(), false);

            ReponseModel<EmptyModel> re = apiCaller.callSync(gson.toJson(qs));

            if (re == null) {
                model.setSYNC_STATUS(0);
                DbUtil.update(model);
            } else {
                if (re.getStatusCode() == 200) {
                    rs = true;
                    DbUtil.delete(model);
                } else {
                    model.setSYNC_STATUS(2);
                    DbUtil.update(model);
                }
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return rs;
    }

    /**
     * Used for types 1 to 3, with dataType naming the target list. retriveData runs on every track
     * model and on each entry of its ProcessList and ValidateList, all under the record id. Unlike
     * the other methods, a null reply sets the row to 2, so it is not retried.
     */
    private boolean syncQCheck(final SyncModel model, String dataType) {
        boolean rs = false;
        try {
            final DbManager db = JztApplication.getApplication().getDB();
            QsTrackDeatilModelV4 qs = new Gson().fromJson(model.getREQ_PARAM(), QsTrackDeatilModelV4.class);

            if (qs.getQsTrackDeatilelModels() != null) {
                for (QsTrackDetailTrackModel q : qs.getQsTrackDeatilelModels()) {
                    QTestUtil.retriveData(q, qs.getId(), dataType);
                    if (q.getProcessList() != null) {
                        for (QsTrackDetailTrackModel qm : q.getProcessList()) {
                            QTestUtil.retriveData(qm, qs.getId(), dataType);
                        }
                    }
                    if (q.getValidateList() != null) {
                        for (QsTrackDetailTrackModel qm : q.getValidateList()) {
                            QTestUtil.retriveData(qm, qs.getId(), dataType);
                        }
                    }
                }
            }

            // The WBS id is sent as it is, unless it is the text null and a mapping for that text
            // exists.
            if (!TextUtils.isEmpty(qs.getWBSId())) {
                String wbsId = qs.getWBSId();
                String localWbsId = wbsId;
                if (TextUtils.isEmpty(wbsId) || "null".equals(wbsId)) {
                    UUIDMapModel muuid = db.selector(UUIDMapModel.class).where("LocalUUID", "=", localWbsId).findFirst();
                    if (muuid != null) {
                        wbsId = muuid.getServerUUID();
                    }
                }
                qs.setWBSId(wbsId);
            }
            if (!TextUtils.isEmpty(qs.getProcessId())) {
                // ProcessId and ProcessLocalId are parallel comma lists. String.split drops
                // trailing empty parts, and ProcessLocalId needs at least as many parts, or the
                // loop throws and the row resets to 0. Example: "p1,null" with "l1,l2" and a
                // mapping from l2 to s2 is sent as "p1,s2".
                String[] processIds = qs.getProcessId().split(",");
                String[] processLocalIds = qs.getProcessLocalId().split(",");

                for (int i = 0; i < processIds.length; i++) {
                    String processId = processIds[i];
                    String localProcessId = processLocalIds[i];
                    if (TextUtils.isEmpty(processId) || "null".equals(processId)) {
                        UUIDMapModel muuid = db.selector(UUIDMapModel.class).where("LocalUUID", "=", localProcessId).findFirst();
                        if (muuid != null) {
                            processIds[i] = muuid.getServerUUID();
                        }
                    }
                }
                qs.setProcessId(TextUtils.join(",", processIds));
            }

            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel<EmptyModel>>(model.getREQ_URL(), new TypeToken<ReponseModel<EmptyModel>>() {
            }.getType(), false);
            ReponseModel<EmptyModel> re = apiCaller.callSync(gson.toJson(qs));
            if (re != null && re.getStatusCode() == 200) {
                rs = true;
                DbUtil.delete(model);
            } else {
                model.setSYNC_STATUS(2);
                DbUtil.update(model);
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return rs;
    }

    /**
     * Sends REQ_PARAM unchanged, and type decides how the reply is parsed. Returns the reply data
     * for any non-null reply, even when the status was not 200 and the row was set to 2. Returns
     * null on a null reply or a throwable, and both reset the row to 0.
     */
    private Object syncNormal(final SyncModel model, Type type) {
        try {
            BuildApiCaller apiCaller = new BuildApiCaller<ReponseModel>(model.getREQ_URL(), type, false);
            ReponseModel re = apiCaller.callSync(model.getREQ_PARAM());
            if (re == null) {
                model.setSYNC_STATUS(0);
                DbUtil.update(model);
            } else {
                if (re.getStatusCode() == 200) {
                    DbUtil.delete(model);
                } else {
                    model.setSYNC_STATUS(2);
                    DbUtil.update(model);
                }
            }
            if (re != null) {
                return re.getData();
            }
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            DbUtil.update(model);
        }
        return null;
    }
}
