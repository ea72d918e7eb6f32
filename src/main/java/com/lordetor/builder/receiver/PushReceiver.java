/*
 * Receives JPush callbacks and turns notifications into data refreshes and navigation, using the
 * login token and project list kept in SpUtil. When a notification arrives for the first stored
 * project, or carries the all-zero project id literal, ServerDataUtil reloads message data. When
 * one is opened, its extras pick a screen by messagetype. Type-1 messages first fetch the message
 * and then its danger record through two chained BuildApiCaller requests before the screen is
 * chosen. Most other callbacks only log or defer to the JPush base class.
 */
package com.lordetor.builder.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.common.EmptyActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.msg.ApplyInfoActivity;
import com.lordetor.builder.ui_v4.msg.NoticeDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QCheckDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JPush极光推送
 */

public class PushReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    /**
     * 功能简述：等同于极光推送的自定义消息
     * 功能详细：接收到自定义消息， 包含之前的onMessage
     * @param context
     * @param customMessage
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    /**
     * 功能简述： 通知被点击
     * 功能详细：打开notification消息， 包含之前的onNotifyMessageOpened
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage.notificationExtras);

        /*
        * 根据消息类型区分跳转，先进行数据解析
        * */
        try {
            // Everything inside the try ends in the catch below if it fails, including a missing
            // token, an empty project list or unparsable extras; the catch logs and opens nothing.
            List<ProjectItemModel> enterprises = SpUtil.getInstance().getToken().getProjects();
            Intent intent;
            // Detail routing applies when messagetype is 9, when the project id equals the
            // all-zero literal, or when it matches the first stored project. Any other project
            // opens MainActivity with the same extras. For example, type 3 for a second project
            // opens MainActivity, not QCheckDetailActivity.
            NotificationBean notificationBean = new Gson().fromJson(notificationMessage.notificationExtras, NotificationBean.class);

            //公告、提醒需要判断机构
            if(notificationBean.getMessagetype()==9 || "00000000-0000-0000-0000-000000000000".equals(notificationBean.getProjectid())||
                    enterprises.get(0).getId().equals(notificationBean.getProjectid()))
            {
                //拿到id 根据id请求数据-》转换列表的model-》解析对应数据-》进入详情
                if(notificationBean.getMessagetype()==1)//隐患
                {
                    // Type 1 picks its screen asynchronously through getDetail, so this path
                    // returns before the shared extras and flags below are applied.
                    getDetail(context, notificationBean.getMessageid());
                    return;
                }else if(notificationBean.getMessagetype()==2)//试验
                {
                    intent = new Intent(context, QTestDetailActivity.class);
                }else if(notificationBean.getMessagetype()==3)//验收
                {
                    intent = new Intent(context, QCheckDetailActivity.class);
                }else if (notificationBean.getMessagetype() == 7) {//申请审批消息
                    intent = new Intent(context, ApplyInfoActivity.class);
                }else//通知详情
                {
                    // Type 9 and any other unmatched type end here, including 0 when the extras
                    // lack messagetype.
                    intent = new Intent(context, NoticeDetailActivity.class);
                }
            }
            else//进入app
            {
                intent = new Intent(context, MainActivity.class);
            }

            // Every target, MainActivity included, receives the message id, project id and type
            // under these keys.
            intent.putExtra("msgId",notificationBean.getMessageid());
            intent.putExtra("projectid",notificationBean.getProjectid());
            intent.putExtra("Type",notificationBean.getMessagetype());
            //新的activity放在一个新的任务栈中
            //清除任务栈中位于目标之上的activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.e(TAG, "[onNotifyMessageOpened] open notification failed", e);
        }
    }

    /**
     * Looks up the message by id to get its sourceId, then loads the danger record with that id,
     * and picks a screen only after both requests succeed. Either failure goes to the base
     * ApiCallback.onFailure and opens nothing here.
     */
    private void getDetail(final Context context, String id) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("Id", id);

        new BuildApiCaller("/Api/BaseInfo/MessageMobile/GetMyMessageDeatiled",
                new TypeToken<ReponseModel<MsgV2ItemModel>>() {
                }.getType()).call(map1, new ApiCallback<MsgV2ItemModel>() {
            @Override
            public void onSuccess(MsgV2ItemModel msgV2ItemModel) {
                Map<String, Object> map2 = new HashMap<>();
                // The message's sourceId, not the message id, identifies the danger record.
                map2.put("Id", msgV2ItemModel.getSourceId());
                new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerDeatiled",
                        new TypeToken<ReponseModel<DangerCheckModel>>() {
                        }.getType()).call(map2, new ApiCallback<DangerCheckModel>() {
                    @Override
                    public void onSuccess(DangerCheckModel dangerCheckModel) {
                        Intent intent;
                        String id = dangerCheckModel.getId();
                        // A record returned with the all-zero id literal opens EmptyActivity.
                        if (id.equals("00000000-0000-0000-0000-000000000000")) {
                            intent = new Intent(context, EmptyActivity.class);
                        } else if (dangerCheckModel.getStatus() == 0 && dangerCheckModel.getTrackPersonId().equals(TokenUtil.getKey("uid"))) {
                            // Status 0, with the current user (the token's uid) as the tracking
                            // person, opens the record in DangerCheckAddActivity and passes it
                            // serialized as JSON.
                            intent = new Intent(context, DangerCheckAddActivity.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("model", new Gson().toJson(dangerCheckModel));
                            intent.putExtra("mode", 1);
                        } else if (dangerCheckModel.getStatus() == 1 && dangerCheckModel.getProcessPersonId().equals(TokenUtil.getKey("uid"))) {
                            intent = new Intent(context, DangerDetailActivity.class);
                        } else if (dangerCheckModel.getStatus() == 2 && dangerCheckModel.getValidatePersonId().equals(TokenUtil.getKey("uid"))) {
                            intent = new Intent(context, DangerDetailActivity.class);
                        } else {
                            intent = new Intent(context, DangerCheckDetailActivity.class);
                            intent.putExtra("type", 1);
                        }
                        // Every branch, EmptyActivity included, gets the record id under "id".
                        intent.putExtra("id", id);
                        //新的activity放在一个新的任务栈中
                        //清除任务栈中位于目标之上的activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        super.onFailure(errMsg);
                    }
                });
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }

    /**
     * 功能简述：接收通知栏自定义按钮的点击
     * 功能详细：接受到消息，一般为自定义在notification里面的action按钮
     * @param context
     * @param intent
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        //获取按钮上对应的extra
        Bundle bundle = intent.getExtras();
        // This extra identifies the pressed button; a missing value is logged and ignored, and
        // known values are only logged.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        if(nActionExtra == null){
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }

        if (nActionExtra.equals("my_extra1")){
            //点击通知栏按钮一
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")){
            //点击通知栏按钮二
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")){
            //点击通知栏按钮三
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            //其他按钮，不存在的按钮或者不需要处理的按钮
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    /**
     * 功能简述：收到了通知
     * 功能详细：消息到达，包含之前的onNotifyMessageArrived
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);

        /*
        * 根据消息类型区分跳转，先进行数据解析
        * */
        if (SpUtil.getInstance().getToken() == null) {
            // Without a stored token the project cannot be checked, so the arrival is ignored.
            return;
        }
        // Unlike the opened handler, this check guards against a null or empty project list and
        // has no messagetype-9 exception, so only all-zero or first-project messages trigger the
        // refresh.
        List<ProjectItemModel> enterprises = SpUtil.getInstance().getToken().getProjects();

        NotificationBean notificationBean = new Gson().fromJson(notificationMessage.notificationExtras, NotificationBean.class);

        //公告、提醒需要判断机构
        if("00000000-0000-0000-0000-000000000000".equals(notificationBean.getProjectid())||
                (enterprises != null && !enterprises.isEmpty() && enterprises.get(0).getId().equals(notificationBean.getProjectid())))
        {
            //进入消息接口请求
           ServerDataUtil.loadMsgData(context);
        }

    }

    /**
     * 功能简述：通知被删除
     * 功能详细：包含之前的onNotifyMessageDismiss
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);

    }

    /**
     * 功能简述： 注册成功
     * 功能详细：注册成功，后续推送消息都用这个id
     * @param context
     * @param s
     */
    @Override
    public void onRegister(Context context, String s) {
        // The registration id is only logged here.
        Log.e(TAG, "[onRegister] " + s);
    }

    /**
     * 功能简述：连接状态
     * 功能详细：连接状态变化告诉
     * @param context
     * @param b
     */
    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);

    }

    /**
     * 功能简述：rom相关的
     * 功能详细：用来反馈一些操作命令的结果
     * @param context
     * @param cmdMessage
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);

    }

    /**
     * 功能简述：标签操作结果回调
     *
     * @param context
     * @param jPushMessage
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag, tag-check, alias and mobile-number results are passed unchanged to the JPush base
        // receiver.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 功能简述：手机号操作结果回调
     *
     * @param context
     * @param jPushMessage
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    private void processCustomMessage(Context context, CustomMessage customMessage) {
        String title = customMessage.message;
        String message = customMessage.extra;
        //自定义消息不会展示在通知栏，完全要开发者写代码去处理

    }

    /**
     * 功能简述： 允许通知
     *
     * 功能详细：通知开关状态检查结果
     * @param context
     * @param on 是否允许通知
     * @param source 0,通过极光推送sdk获取(默认); 1,2:通过合并AppOps方式获取
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean on, int source) {
        // The base implementation runs first, and the result is then only logged.
        super.onNotificationSettingsCheck(context, on, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + on + ",source:" + source);

    }
}
