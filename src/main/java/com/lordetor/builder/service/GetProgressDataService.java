/*
 * Keeps the local ProgressListModel table in step with the server's progress list, using the
 * server's content hash to skip needless downloads. onStartCommand calls checkCache, which asks
 * the action-cache meta endpoint for the hash of the list request. If that hash differs from the
 * one stored in SpUtil, loadData fetches the list, stores the new hash and hands the rows to
 * saveToDb. saveToDb rewrites the table and blanks the stored hash on failure, which forces a
 * download on the next start. Without a login token or project id nothing is requested.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.sererdata.ProgressDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.model.progress.ProgressListModel;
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

public class GetProgressDataService  extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkCache();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Asks the server to describe a call rather than make it. The Url and ArgJson entries name the
     * list endpoint and its JSON arguments, here an empty model, and the reply carries the hash of
     * that call's data.
     */
    private void checkCache(){
        Map<String,Object> param = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        if(token==null){
            return;
        }
        if(TextUtils.isEmpty(token.getProjectId())){

            return;
        }

        param.put("Url","/AppData/ProgressData/GetProgressList");
        param.put("ArgJson",new Gson().toJson(new EmptyModel()));
        BuildApiCaller<ActionCacheMetaModel> caller
                = new BuildApiCaller("/Api/Common/ActionCache/Meta",new TypeToken<ReponseModel<ActionCacheMetaModel>>(){}.getType(),false);
        caller.call(param, new ApiCallback<ActionCacheMetaModel>() {
            @Override
            public void onSuccess(ActionCacheMetaModel actionCacheMetaModel) {

                String value = SpUtil.getInstance().getString( ActionCacheUtil.generateKey("/AppData/ProgressData/GetProgressList"));
                // An empty stored value, as after a first run or a failed save, triggers a
                // download. An equal hash means the table is current, so only LoadSuccess is
                // posted.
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

    private void loadData(ActionCacheMetaModel actionCacheMetaModel){
        Map<String,Object> param =new HashMap<>();

        LoginToken token = SpUtil.getInstance().getToken();
        if(token==null){
            return;
        }
        if(TextUtils.isEmpty(token.getProjectId())){

            return;
        }
        // Sends no parameters, which matches the empty ArgJson whose hash checkCache compared.
        BuildApiCaller<List<ProgressListModel>> caller
                = new BuildApiCaller("/AppData/ProgressData/GetProgressList",new TypeToken<ReponseModel<List<ProgressListModel>>>(){}.getType(),false);
        caller.call(param, new ApiCallback<List<ProgressListModel>>() {
            @Override
            public void onSuccess(List<ProgressListModel> progressListModels) {
                // LoadSuccess goes out as soon as the list arrives, before the database is
                // touched.
                EventBus.getDefault().post(new LoadSuccess());
                // The hash is saved first; saveToDb clears it again if the write below fails, so
                // the list is reloaded on the next check.
                SpUtil.getInstance().saveString( ActionCacheUtil.generateKey("/AppData/ProgressData/GetProgressList"),actionCacheMetaModel.getDataMd5());

                saveToDb(progressListModels);
                // ProgressDataEvent is posted even when saveToDb failed or found no database,
                // because saveToDb catches its own errors and returns normally.
                EventBus.getDefault().post(new ProgressDataEvent());
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    /**
     * Clears the whole table, then saves each item after copying its nested data and media lists
     * into string fields as JSON, since the rows are stored flat. A null photo, video or voice
     * list leaves the matching string field unset, while getData is serialized every time.
     */
    private void saveToDb(List<ProgressListModel> progressListModels) {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) {
            return;
        }
        try {
            // A single Gson is built for the whole loop. Its date format decides how Date fields
            // inside the nested objects appear in the stored strings.
            Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            dbManager.delete(ProgressListModel.class);
            for (ProgressListModel item : progressListModels) {
                item.setDataStr(gson.toJson(item.getData()));
                if (item.getPhotoList() != null)
                    item.setPhotoListStr(gson.toJson(item.getPhotoList()));
                if (item.getVideoList() != null)
                    item.setVideoListStr(gson.toJson(item.getVideoList()));
                if (item.getVoiceList() != null)
                    item.setVoiceListStr(gson.toJson(item.getVoiceList()));
                dbManager.save(item);
            }


        } catch (Exception ex) {
            // Writing an empty string makes the next checkCache see no stored hash and download
            // again. Rows saved before the failure stay in the table.
            SpUtil.getInstance().saveString( ActionCacheUtil.generateKey("/AppData/ProgressData/GetProgressList"),"");

        }

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
