/*
 * Downloads the WBS list from the progress-data endpoint and replaces the local ProgressWbsModel
 * table with it, storing each item's children as rows of the same table. onStartCommand calls
 * loadData, whose network callback hands the list to saveToDb. saveToDb records in lastSaveOk
 * whether the write went through. Only when it did are the cache hash stored and LoadSuccess and
 * ProgressDataEvent posted. A request is not sent when no login token or project id is stored.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.ProgressWbsModel;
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

public class GetPositionMarkWbsDataService extends Service{
    /**
     * Written by saveToDb and read right after it in loadData's callback. True means the table was
     * cleared and refilled, or that no database was available and nothing was written.
     */
    private boolean lastSaveOk;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts the download at once; the meta model passed in is read only for its hash, and
        // only after a successful save.
        loadData(new ActionCacheMetaModel());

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

        param.put("Url","/AppData/ProgressData/GetWBSList");
        param.put("ArgJson",new Gson().toJson(new EmptyModel()));
        BuildApiCaller<ActionCacheMetaModel> caller
                = new BuildApiCaller("/Api/Common/ActionCache/Meta",new TypeToken<ReponseModel<ActionCacheMetaModel>>(){}.getType(),false);
        caller.call(param, new ApiCallback<ActionCacheMetaModel>() {
            @Override
            public void onSuccess(ActionCacheMetaModel actionCacheMetaModel) {

                String value = SpUtil.getInstance().getString( ActionCacheUtil.generateKey("/AppData/ProgressData/GetWBSList"));
                if(TextUtils.isEmpty(value)||!TextUtils.equals(value,actionCacheMetaModel.getDataMd5())){
                    loadData(actionCacheMetaModel);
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
     * The token guards stop the request when there is no project. The request itself carries an
     * empty parameter map.
     */
    private void loadData(ActionCacheMetaModel actionCacheMetaModel){
        Map<String,Object> param =new HashMap<>();

        LoginToken token = SpUtil.getInstance().getToken();
        if(token==null){
            return;
        }
        if(TextUtils.isEmpty(token.getProjectId())){

            return;
        }
        BuildApiCaller<List<ProgressWbsModel>> caller
                = new BuildApiCaller("/AppData/ProgressData/GetWBSList",new TypeToken<ReponseModel<List<ProgressWbsModel>>>(){}.getType(),false);
        caller.call(param, new ApiCallback<List<ProgressWbsModel>>() {
            @Override
            public void onSuccess(List<ProgressWbsModel> wbsList) {
                // The hash is saved only after the rows are written, so a failed database write
                // does not leave the cache looking current.
                saveToDb(wbsList);
                // When the write failed, the hash and both events are skipped, so listeners get no
                // LoadSuccess from this run.
                if (!lastSaveOk) {
                    return;
                }

                // Stored under a key made from the endpoint path, so a later comparison with the
                // server's hash can tell whether the local copy is current.
                SpUtil.getInstance().saveString( ActionCacheUtil.generateKey("/AppData/ProgressData/GetWBSList"),actionCacheMetaModel.getDataMd5());

                EventBus.getDefault().post(new LoadSuccess());
                EventBus.getDefault().post(new ProgressDataEvent());
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    /**
     * Sets lastSaveOk to true before anything else, so a missing database counts as success. Only
     * an exception from the delete or the recursive save turns it false. The table is cleared
     * first, so a failure partway leaves it holding just the rows saved up to that point.
     */
    private void saveToDb(List<ProgressWbsModel> wbsList) {
        lastSaveOk = true;
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) {
            return;
        }
        try {
            dbManager.delete(ProgressWbsModel.class);

            saveTo(dbManager, wbsList);
        } catch (Exception ex) {
            lastSaveOk = false;
        }

    }

    /**
     * Works depth-first: each item is saved before its children, and the children go through the
     * same call. For example, a parent with two children that each hold one grandchild writes 1 +
     * 2 + 2 = 5 rows. A null children list ends that branch, and an exception from any save
     * propagates up to saveToDb.
     */
    private void saveTo(DbManager dbManager, List<ProgressWbsModel> wbsList) throws Exception {
        for (ProgressWbsModel item : wbsList) {
            dbManager.save(item);
            if (item.getChildren() != null) {
                saveTo(dbManager, item.getChildren());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }
}
