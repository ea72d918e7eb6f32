/*
 * Mirrors the project's risk-source list into the local RiskSourceModel table when the server
 * reports a change. checkCache sends the list URL and an empty argument to the action-cache meta
 * endpoint and compares the returned hash with the one in SpUtil. On a difference, or an empty
 * server hash, loadData fetches the list, records the new hash, replaces the table through
 * saveToDb and posts ConsDataEvent. When the hashes match, nothing is posted.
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
import com.lordetor.builder.model.dangers.RiskSourceModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ActionCacheUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.GSonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class GetRiskSourceDataService extends Service {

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
        final Map<String, Object> map = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();
        // No request goes out without a token that carries a project id.
        if (token == null || TextUtils.isEmpty(token.getProjectId())) return;
        map.put("Url", "/AppData/ProjectRiskSourceData/GetAllSourceList");
        Gson gson = new Gson();
        EmptyModel emptyModel = new EmptyModel();
        String argumentJson = gson.toJson(emptyModel);
        map.put("ArgJson", argumentJson);

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
        }.getType(), false);
        apiCaller.call(map, new ApiCallback<ActionCacheMetaModel>() {

            @Override
            public void onSuccess(ActionCacheMetaModel resultModel) {
                String dataMd5 = SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/ProjectRiskSourceData/GetAllSourceList"));
                // A match on a non-empty hash means the table is current, and no event is sent in
                // that case.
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
        // The token is read again here, inside the meta callback; the request body map stays
        // empty.
        if (token == null || TextUtils.isEmpty(token.getProjectId())) return;


        BuildApiCaller apiCaller = new BuildApiCaller("/AppData/ProjectRiskSourceData/GetAllSourceList", new TypeToken<ReponseModel<List<RiskSourceModel>>>() {
        }.getType(), false);
        apiCaller.call(map, new ApiCallback<List<RiskSourceModel>>() {

            @Override
            public void onSuccess(List<RiskSourceModel> resultModel) {
                // The new hash is kept even if saveToDb fails, because saveToDb catches its own
                // errors; ConsDataEvent follows in either case.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ProjectRiskSourceData/GetAllSourceList"), meta.getDataMd5());
                saveToDb(resultModel);
                EventBus.getDefault().post(new ConsDataEvent());
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    private void saveToDb(List<RiskSourceModel> resultModel) {
        Gson gson = GSonUtil.getGSon();
        DbManager db = JztApplication.getApplication().getDB();
        if (db == null) return;
        try {
            // Each item's risk combinations are written as JSON into its string field before
            // saving, using the shared Gson from GSonUtil.
            for (RiskSourceModel item : resultModel) {
                item.setStrRiskCombins(gson.toJson(item.getRiskCombins()));
            }
            // The whole table is cleared and then the new list is saved, so rows missing from the
            // server list are dropped; any exception here is ignored.
            db.delete(RiskSourceModel.class);
            db.save(resultModel);
        } catch (Exception ignored) {
        }
    }
}
