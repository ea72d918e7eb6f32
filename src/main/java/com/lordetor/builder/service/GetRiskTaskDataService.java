/*
 * Downloads the project's risk task tree when its server hash changes and stores every node, at
 * any depth, as flat RiskTaskModel rows. checkCache asks the action-cache meta endpoint for the
 * hash of the task-list call and compares it with the value in SpUtil. loadData fetches the tree
 * and records the new hash. saveToDb flattens the tree with retriveSub and replaces the table,
 * after which ConsDataEvent is posted. Nothing is posted when the hashes match.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.event.sererdata.ConsDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.model.dangers.RiskTaskModel;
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

public class GetRiskTaskDataService extends Service {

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
        final Map<String, Object> argument = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        // Without a token holding a project id, neither the meta request nor the download happens.
        if (token == null || TextUtils.isEmpty(token.getProjectId())) return;
        argument.put("Url", "/AppData/ProjectRiskSourceData/GetRiskProjectTaskList");
        Gson gson = new Gson();
        EmptyModel emptyModel = new EmptyModel();
        String argumentJson = gson.toJson(emptyModel);
        argument.put("ArgJson", argumentJson);
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
        }.getType(), false);
        apiCaller.call(argument, new ApiCallback<ActionCacheMetaModel>() {

            @Override
            public void onSuccess(ActionCacheMetaModel resultModel) {
                String dataMd5 = SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/ProjectRiskSourceData/GetRiskProjectTaskList"));
                // Reload rule: the stored and server hashes differ, or the server hash is empty;
                // e.g. stored null and server null are equal under TextUtils.equals, but the empty
                // test still triggers a download.
                if (!TextUtils.equals(dataMd5, resultModel.getDataMd5()) || TextUtils.isEmpty(resultModel.getDataMd5())) {
                    loadData(resultModel);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    private void loadData(final ActionCacheMetaModel meta) {
        final HashMap<String, Object> map = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        // The token is checked again inside the meta callback; the request itself is sent with an
        // empty map.
        if (token == null || TextUtils.isEmpty(token.getProjectId())) return;

        BuildApiCaller apiCaller = new BuildApiCaller("/AppData/ProjectRiskSourceData/GetRiskProjectTaskList", new TypeToken<ReponseModel<List<RiskTaskModel>>>() {
        }.getType(), false);
        apiCaller.call(map, new ApiCallback<List<RiskTaskModel>>() {

            @Override
            public void onSuccess(List<RiskTaskModel> resultModel) {
                // The hash is saved before the write, and saveToDb prints and swallows its own
                // exceptions, so ConsDataEvent is posted whether or not the rows were stored.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ProjectRiskSourceData/GetRiskProjectTaskList"), meta.getDataMd5());
                saveToDb(resultModel);
                EventBus.getDefault().post(new ConsDataEvent());
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    private void saveToDb(List<RiskTaskModel> resultModel) {
        // The tree is flattened before the database null check, so this work happens even when
        // there is nowhere to save.
        List<RiskTaskModel> all = new ArrayList<>();
        retriveSub(all, resultModel);
        DbManager db = JztApplication.getApplication().getDB();
        if (db == null) return;
        try {
            // Delete-then-save replaces every task row with the flattened list; an exception is
            // only printed.
            db.delete(RiskTaskModel.class);
            db.save(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Flattens the task tree into result, depth-first by level
    private void retriveSub(List<RiskTaskModel> result, List<RiskTaskModel> resultModel) {
        // A null or empty child list ends the recursion for that branch.
        if (resultModel == null || resultModel.size() <= 0) return;
        // Example: roots [A, B], where A has children [A1, A2] and B has [B1], yield A, B, A1, A2,
        // B1, since a whole sibling list is added before its children are visited.
        result.addAll(resultModel);
        for (RiskTaskModel item : resultModel) {
            retriveSub(result, item.getChildren());
        }
    }
}
