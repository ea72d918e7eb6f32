/*
 * Downloads the current user's quality-checking detail records for the project and stores each one
 * as a JSON row in QualityCheckingItemModel, keeping rows flagged as local. onStartCommand calls
 * checkCache, which asks the action-cache meta endpoint for the data hash of the detail-list call.
 * If that hash differs from the saved one, loadData fetches the list with the same arguments and
 * passes it to saveToDb. The hash is saved, and LoadSuccess and QsTrackDeatilModelV4Event posted,
 * only after the write returns normally, so a failed write leads to a fresh download next time.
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
import com.lordetor.builder.db.QualityCheckingItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.sererdata.QsTrackDeatilModelV4Event;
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

public class GetQualityCheckingDataService  extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkCache();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkCache(){
        Map<String,Object> param = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if(token==null){
            return;
        }
        if(TextUtils.isEmpty(token.getProjectId())){

            return;
        }
        // The same Id and Uid map is used twice: as ArgJson for the hash query and as the body of
        // the real request in loadData. The hash therefore describes exactly the call that is
        // made.
        Map<String,Object> params=new HashMap<>();
        params.put("Id",token.getProjectId());
        params.put("Uid",token.getUId());
        param.put("Url","/AppData/QualityCheckingData/GetQualityCheckingDetailList");
        param.put("ArgJson",new Gson().toJson(params));
        BuildApiCaller<ActionCacheMetaModel> caller
                = new BuildApiCaller("/Api/Common/ActionCache/Meta",new TypeToken<ReponseModel<ActionCacheMetaModel>>(){}.getType(),false);
        caller.call(param, new ApiCallback<ActionCacheMetaModel>() {
            @Override
            public void onSuccess(ActionCacheMetaModel actionCacheMetaModel) {

                String value = SpUtil.getInstance().getString( ActionCacheUtil.generateKey("/AppData/QualityCheckingData/GetQualityCheckingDetailList"));
                // An empty saved value means no hash is stored for this key, so the list is
                // downloaded.
                if(TextUtils.isEmpty(value)||!TextUtils.equals(value,actionCacheMetaModel.getDataMd5())){
                    loadData(actionCacheMetaModel,params);
                }else{
                    EventBus.getDefault().post(new LoadSuccess());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    /**
     * Called from checkCache's success path, after its token checks have passed.
     */
    private void loadData(ActionCacheMetaModel actionCacheMetaModel,Map<String,Object> params){
        BuildApiCaller<List<QsTrackDeatilModelV4>> caller
                = new BuildApiCaller("/AppData/QualityCheckingData/GetQualityCheckingDetailList",new TypeToken<ReponseModel<List<QsTrackDeatilModelV4>>>(){}.getType(),false);
        caller.call(params, new ApiCallback<List<QsTrackDeatilModelV4>>() {
            @Override
            public void onSuccess(List<QsTrackDeatilModelV4> qsTrackDeatilModelV4s) {

                // saveToDb reports failures as RuntimeException; returning here leaves the old
                // hash in place and posts no events.
                try {
                    saveToDb(qsTrackDeatilModelV4s);
                } catch (RuntimeException ex) {
                    Log.e("GetQualityCheckingData", "saving quality checking data failed", ex);
                    return;
                }
                SpUtil.getInstance().saveString( ActionCacheUtil.generateKey("/AppData/QualityCheckingData/GetQualityCheckingDetailList"),actionCacheMetaModel.getDataMd5());
                EventBus.getDefault().post(new LoadSuccess());
                EventBus.getDefault().post(new QsTrackDeatilModelV4Event());
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    /**
     * Deletes each stored row whose JSON parses to a record not marked local, then inserts one row
     * per downloaded record; local rows are left alone. Deletes and saves are separate calls, so
     * an exception partway leaves the deletions and saves done up to that point. Checked
     * exceptions are wrapped in RuntimeException for loadData.
     */
    private void saveToDb(List<QsTrackDeatilModelV4> qsTrackDeatilModelV4s) {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) {
            return;
        }
        try {
            // keep locally created records, replace the server ones
            List<QualityCheckingItemModel> old = dbManager.selector(QualityCheckingItemModel.class).findAll();
            if (old != null && old.size() > 0) {
                for (QualityCheckingItemModel item : old) {
                    // Each row's DATA is decoded just to read isLocal, because the flag lives in
                    // the JSON and not in a column.
                    QsTrackDeatilModelV4 temp = new Gson().fromJson(item.getDATA(), QsTrackDeatilModelV4.class);
                    if (!temp.isLocal()) {
                        dbManager.delete(item);
                    }
                }
            }
            for (QsTrackDeatilModelV4 item : qsTrackDeatilModelV4s) {
                QualityCheckingItemModel model = new QualityCheckingItemModel();
                // SID holds the record id, and DATA holds the full record serialized by Gson.
                model.setSID(item.getId());
                model.setDATA(new Gson().toJson(item));
                dbManager.save(model);
            }


        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }


}
