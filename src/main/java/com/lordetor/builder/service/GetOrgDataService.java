/*
 * Collects organisation names from the hidden-danger and quality-defect history endpoints and adds
 * any new ones to the local organisation table. onStartCommand sends both requests. Each success
 * posts LoadSuccess and then hands its list to saveToDb with a type code of 1 or 2. saveToDb reads
 * the names already stored with IsLocal false and saves only names that are non-empty and not
 * among them. Neither request is sent without a login token that has a project id.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.OrgItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class GetOrgDataService extends Service {
    public GetOrgDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each request posts its own LoadSuccess, so a start where both succeed posts it twice.
        loadHiddenDanger();
        loadQualityDefect();

        return super.onStartCommand(intent, flags, startId);
    }

    private void loadHiddenDanger() {
        HashMap<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            BuildApiCaller<List<String>> request = new BuildApiCaller("/AppData/HiddenDangerData/GetHistoryHDangerOrglist", new TypeToken<ReponseModel<List<String>>>() {
            }.getType(), false);
            request.call(params, new ApiCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> strings) {
                    // LoadSuccess is posted before the names are stored, so a listener reacting to
                    // it may not see them yet.
                    EventBus.getDefault().post(new LoadSuccess());
                    saveToDb(strings, 1);
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    private void loadQualityDefect() {
        HashMap<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            BuildApiCaller<List<String>> request = new BuildApiCaller("/AppData/QualityDefectData/GetHistoryQDefectOrglist", new TypeToken<ReponseModel<List<String>>>() {
            }.getType(), false);
            request.call(params, new ApiCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> strings) {
                    EventBus.getDefault().post(new LoadSuccess());
                    saveToDb(strings, 2);
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    /**
     * Stored names are collected once before the loop, so a repeat inside one reply is not caught.
     * For example, a reply of [A, A] with A not yet stored saves A twice.
     */
    private void saveToDb(List<String> data, int Type) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<String> org = new ArrayList<>();
                // Only rows with IsLocal false are compared, so a name stored only in a row with
                // IsLocal true is not treated as present.
                List<OrgItemModel> old = db.selector(OrgItemModel.class).where("IsLocal", "=", false).findAll();
                if (old != null && old.size() > 0) {
                    for (OrgItemModel item : old) {
                        org.add(item.getName());
                    }
                }

                for (String item : data) {
                    // Names already stored from the server are skipped. For example, stored [A, B]
                    // and a reply of [B, C] save only C.
                    if(org.contains(item))
                    {
                        continue;
                    }

                    // Null and empty entries are dropped.
                    if (!TextUtils.isEmpty(item)) {
                        OrgItemModel itemModel = new OrgItemModel();
                        itemModel.setName(item);
                        db.save(itemModel);
                    }
                }
            } catch (Exception e) {
                // A failure is only printed; rows saved before it stay in the table.
                e.printStackTrace();
            }
        }
    }
}
