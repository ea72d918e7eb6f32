/*
 * Collects the question-type names used before in hidden-danger and quality-defect records and
 * adds any new ones to the QuestionTypeItemModel table. onStartCommand starts both requests
 * without waiting between them. Each callback posts LoadSuccess and passes its list to saveToDb
 * with a type code: 1 for hidden dangers, 2 for quality defects. Rows are only added here, never
 * deleted, and a missing token or project id stops a request before it is sent.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.QuestionTypeItemModel;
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

public class GetQTypeDataService  extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadHiddenDanger();
        // This second request does not wait for the first. Their callbacks can arrive in either
        // order, and each one writes rows of its own type only.
        loadQualityDefect();
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadHiddenDanger() {
        HashMap<String, Object> param = new HashMap<>();

        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (TextUtils.isEmpty(token.getProjectId())) {

            return;
        }
        // No parameters are sent; the request carries an empty map.
        BuildApiCaller<List<String>> caller = new BuildApiCaller("/AppData/HiddenDangerData/GetHistoryHDangerQuestionTypelist", new TypeToken<ReponseModel<List<String>>>() {
        }.getType(), false);
        caller.call(param, new ApiCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> stringList) {
                // LoadSuccess is posted before the names are written, whatever the outcome of the
                // write.
                EventBus.getDefault().post(new LoadSuccess());
                // Type 1 marks the new rows as hidden-danger question types.
                saveToDb(stringList, 1);
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    private void loadQualityDefect() {
        HashMap<String, Object> param = new HashMap<>();

        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) {
            return;
        }
        if (TextUtils.isEmpty(token.getProjectId())) {

            return;
        }
        BuildApiCaller<List<String>> caller = new BuildApiCaller("/AppData/QualityDefectData/GetHistoryQDefectQuestionTypelist", new TypeToken<ReponseModel<List<String>>>() {
        }.getType(), false);
        caller.call(param, new ApiCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> stringList) {
                EventBus.getDefault().post(new LoadSuccess());
                // Type 2 marks the new rows as quality-defect question types.
                saveToDb(stringList, 2);
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
            }
        });
    }

    /**
     * Skips a name that already exists as a non-local row of the same type, and skips empty names;
     * every other name becomes a new row. With stored non-local names A and B and a response of B,
     * C and "", only C is added. Names stored only as local rows are not in the skip list, so a
     * server copy of such a name is still added. The skip list is built once before the loop, so a
     * name repeated within one response is saved each time it appears.
     */
    private void saveToDb(List<String> codes, int type) {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) {
            return;
        }
        try {
            List<String> localNames = new ArrayList<>();
            // The IsLocal = false condition limits the lookup to rows that came from the server.
            List<QuestionTypeItemModel> questionTypeItemModels = dbManager.selector(QuestionTypeItemModel.class)
                    .where("IsLocal", "=", false)
                    .and("Type", "=", type)
                    .findAll();
            if (questionTypeItemModels != null && questionTypeItemModels.size() > 0) {
                for (QuestionTypeItemModel item : questionTypeItemModels) {
                    localNames.add(item.getName());
                }
            }
            for (String item : codes) {
                if (localNames.contains(item)) {
                    continue;
                }
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                QuestionTypeItemModel model = new QuestionTypeItemModel();
                model.setName(item);
                model.setType(type);
                dbManager.save(model);
            }


        } catch (Exception ex) {
            // Errors are printed and dropped. Rows saved before the failure remain, and no event
            // reports the failure.
            ex.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }
}
