/*
 * Downloads the current user's messages incrementally and merges them into the local message
 * table. loadMsgData sends the start time saved for this user and project, and records the moment
 * of the request before it goes out. saveToDb removes stale copies of each incoming message,
 * stores the ones that qualify, and sets lastSaveSucceeded. The saved start time advances to the
 * request moment only when that flag is set and the reply held at least one message. MsgDataEvent
 * is posted after every successful response either way.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.event.sererdata.MsgDataEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class GetMsgDataService extends Service {
    public GetMsgDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created in onStartCommand before loadMsgData uses it, so it is only valid after the first
     * start.
     */
    private SimpleDateFormat formatDate;

    /**
     * Written by saveToDb and read right after it in the response callback. It stays false when
     * the database is missing or any step throws.
     */
    private boolean lastSaveSucceeded;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        loadMsgData();

        return super.onStartCommand(intent, flags, startId);
    }

    private void loadMsgData() {
        Map<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            // The key joins user id and project id, so each user and project pair keeps its own
            // start-time cursor.
            String time = SpUtil.getInstance().getString(token.getUId() + "-" + token.getProjectId() + "-LAST_MSG_V2_START_TIME");

            // An empty value, as on first use, falls back to 1900-01-01 so that the whole message
            // history is requested.
            params.put("StartTime", TextUtils.isEmpty(time) ? "1900-01-01" : time);

            // Taken before the request is sent, so it becomes the next start time only after a
            // stored, non-empty reply.
            final String nowTime = formatDate.format(Calendar.getInstance().getTime());

            BuildApiCaller<List<MsgV2ItemModel>> request =
                    new BuildApiCaller("/Api/BaseInfo/MessageMobile/GetMyMobileAllMessages", new TypeToken<ReponseModel<List<MsgV2ItemModel>>>() {
                    }.getType(), false);
            request.call(params, new ApiCallback<List<MsgV2ItemModel>>() {
                @Override
                public void onSuccess(List<MsgV2ItemModel> msgV2Items) {
                    saveToDb(msgV2Items);
                    // A reply of 0 messages leaves the cursor unchanged, so the next run asks from
                    // the same start time again.
                    if (lastSaveSucceeded && msgV2Items != null && msgV2Items.size() > 0) {
                        SpUtil.getInstance()
                                .saveString(token.getUId() + "-" + token.getProjectId() + "-LAST_MSG_V2_START_TIME", nowTime);
                    }

                    EventBus.getDefault().post(new MsgDataEvent());
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    private void saveToDb(List<MsgV2ItemModel> data) {
        lastSaveSucceeded = false;
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                // A null list throws here and is caught below, which leaves lastSaveSucceeded
                // false.
                for (MsgV2ItemModel item : data) {
                    MsgV2ItemModel dbModel = db.selector(MsgV2ItemModel.class)
                            .where("MessageId", "=", item.getId()).findFirst();
                    if (dbModel != null) {
                        // Deleting the stored row with the same MessageId first makes the save
                        // below act as a replace.
                        db.delete(dbModel);
                    }

                    // When the item has a source id other than the excluded constant, every stored
                    // message with that source id is deleted, so at most the incoming item remains
                    // for that source.
                    if (!TextUtils.isEmpty(item.getSourceId()) && !TextUtils.equals(item.getSourceId(), "00000000-0000-0000-0000-000000000000")) {
                        db.delete(MsgV2ItemModel.class, WhereBuilder.b("SourceId", "=", item.getSourceId()));
                    }

                    if (item.getType() == 9) {
                        item.setContent("");
                    }

                    // Status 3 items are not saved, but the deletes above have already run, so
                    // such an item still removes its earlier copies.
                    if (item.getStatus() != 3) {
                        db.save(item);
                    }

                }
                lastSaveSucceeded = true;
            } catch (Exception e) {

            }
        }
    }
}
