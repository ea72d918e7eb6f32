/*
 * Deletes locally stored messages that belong to one source id, asking the server to delete each
 * one first. deleteBySourceId loads the matching rows from the xUtils database and passes each to
 * deleteMsg. deleteMsg sends the message's receiver id to the delete endpoint. The local row is
 * removed only in the success callback; a failed request is saved as a pending SyncModel instead.
 */
package com.lordetor.builder.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.MsgItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;

@Deprecated
public class MsgUtil {


    public static void deleteBySourceId(String sourceId) {
        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<MsgItemModel> itemModels = db.selector(MsgItemModel.class).where("SourceId", "=", sourceId).findAll();
            // Rows are handled one at a time. An exception from one deleteMsg call ends the loop
            // and leaves the later rows untouched.
            if (itemModels != null && itemModels.size() > 0) {
                for (MsgItemModel msg : itemModels) {
                    deleteMsg(db, msg);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Returns as soon as the request is sent. The database work happens later in the callbacks,
     * which hold on to db and msg.
     */
    private static void deleteMsg(DbManager db, MsgItemModel msg) throws Exception {
        final String reqUrl = "/Api/BaseInfo/MessageMobile/SetMessageDel";

        final Map<String, Object> map = new HashMap<>();
        // The server is addressed by the receiver id, not by SourceId.
        map.put("Id", msg.getMReceiverId());
        BuildApiCaller<EmptyModel> c = new BuildApiCaller<>(reqUrl, new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        c.call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                try {

                    db.delete(msg);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorInfo) {
                super.onFailure(errorInfo);
                //请求失败,加入同步队列
                SyncModel syncModel = new SyncModel();
                syncModel.setREQ_URL(reqUrl);
                // map is the same object sent in the request, so the queued parameters match the
                // failed call.
                syncModel.setREQ_PARAM(new Gson().toJson(map));
                //待同步
                syncModel.setSYNC_STATUS(0);
                // The creation time is stored as epoch milliseconds in string form.
                syncModel.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");

                DbUtil.save(syncModel);

            }


        });


    }
}
