/*
 * Starts background services that fetch data, one service class per kind of data. Each method
 * builds an explicit Intent for its service and calls context.startService, which returns at once.
 * What each service fetches, on which thread and where it stores results is up to that service.
 * loadServerData starts seven of them in a fixed order, but starting in order does not make them
 * finish in order. Calling a method again while its service runs sends that service another start
 * request rather than creating a second instance.
 */
package com.lordetor.builder.utils;

import android.content.Context;
import android.content.Intent;

import com.lordetor.builder.service.GetConsDataService;
import com.lordetor.builder.service.GetConsTemplateService;
import com.lordetor.builder.service.GetDangerCheckDataService;
import com.lordetor.builder.service.GetDangerOrgDataService;
import com.lordetor.builder.service.GetFoldersDataService;
import com.lordetor.builder.service.GetHiddenDangerDataService;
import com.lordetor.builder.service.GetMsgDataService;
import com.lordetor.builder.service.GetOrgDataService;
import com.lordetor.builder.service.GetPositionMarkDataService;
import com.lordetor.builder.service.GetPositionMarkWbsDataService;
import com.lordetor.builder.service.GetProgressDataService;
import com.lordetor.builder.service.GetProjectTeamDataService;
import com.lordetor.builder.service.GetQTypeDataService;
import com.lordetor.builder.service.GetQualityCheckingDataService;
import com.lordetor.builder.service.GetQualityDefectDataService;
import com.lordetor.builder.service.GetRiskSourceDataService;
import com.lordetor.builder.service.GetRiskTaskDataService;
import com.lordetor.builder.service.GetUserDataService;
import com.lordetor.builder.service.GetWbsDataService;
import com.lordetor.builder.service.SyncService;

/**
 * None of these methods catch exceptions from startService. On newer Android releases it can throw
 * IllegalStateException when the app is not in the foreground.
 */
public class ServerDataUtil {


    /**
     * SyncService is started only here; loadServerData does not start it.
     */
    public static void syncData(Context context) {
        // Any Context works, because the intent names the service class directly.
        Intent i = new Intent(context, SyncService.class);
        context.startService(i);
    }

    /**
     * Starts the project team, WBS, Msg, ConsTemplate, PositionMark, PositionMarkWbs and Progress
     * services. Hidden danger, quality, risk, user, org and folder data are not included and need
     * their own calls.
     */
    public static void loadServerData(Context context) {
        //同步项目人员列表
        loadProjectTeamData(context);
        //同步WBS信息
        loadWBSData(context);
        loadMsgData(context);
        loadConsTemplate(context);
        loadPositionMarkData(context);
        loadPositionMarkWbsData(context);

        loadProgressData(context);
    }

    /**
     * Also the first service started by loadServerData.
     */
    public static void loadProjectTeamData(Context context) {
        //同步项目人员列表
        Intent i = new Intent(context, GetProjectTeamDataService.class);
        context.startService(i);
    }

    /**
     * Started only on demand; loadServerData does not include this service, and the same holds for
     * the quality defect and quality checking loaders below.
     */
    public static void loadHiddenDangerData(Context context) {

        Intent i = new Intent(context, GetHiddenDangerDataService.class);
        context.startService(i);
    }

    public static void loadQualityDefectData(Context context) {
        Intent i = new Intent(context, GetQualityDefectDataService.class);
        context.startService(i);
    }

    public static void loadQualityCheckingData(Context context) {
        Intent i = new Intent(context, GetQualityCheckingDataService.class);
        context.startService(i);
    }

    public static void loadCompletionData(Context context) {

        return;
    }


    /**
     * Also the second service started by loadServerData.
     */
    public static void loadWBSData(Context context) {
        Intent i = new Intent(context, GetWbsDataService.class);
        context.startService(i);
    }

    public static void loadMsgData(Context context) {
        Intent intent = new Intent(context, GetMsgDataService.class);
        context.startService(intent);
    }

    /**
     * Started only when called directly; it is not part of loadServerData.
     */
    public static void loadQuestionTypeData(Context context) {
        Intent intent = new Intent(context, GetQTypeDataService.class);
        context.startService(intent);
    }

    public static void loadUserData(Context context) {
        Intent intent = new Intent(context, GetUserDataService.class);
        context.startService(intent);
    }

    public static void loadOrgData(Context context) {
        Intent intent = new Intent(context, GetOrgDataService.class);
        context.startService(intent);
    }

    public static void loadDangerOrgData(Context context) {
        Intent intent = new Intent(context, GetDangerOrgDataService.class);
        context.startService(intent);
    }

    public static void loadConsTemplate(Context context) {
        Intent intent = new Intent(context, GetConsTemplateService.class);
        context.startService(intent);
    }


    /**
     * Not part of loadServerData, unlike loadConsTemplate above it.
     */
    public static void loadConsData(Context context) {
        Intent intent = new Intent(context, GetConsDataService.class);
        context.startService(intent);
    }

    public static void loadFoldersData(Context context) {
        Intent intent = new Intent(context, GetFoldersDataService.class);
        context.startService(intent);
    }


    public static void loadPositionMarkData(Context context) {
        Intent intent = new Intent(context, GetPositionMarkDataService.class);
        context.startService(intent);
    }

    public static void loadPositionMarkWbsData(Context context) {
        Intent intent = new Intent(context, GetPositionMarkWbsDataService.class);
        context.startService(intent);
    }

    /**
     * Started last by loadServerData.
     */
    public static void loadProgressData(Context context) {
        Intent intent = new Intent(context, GetProgressDataService.class);
        context.startService(intent);
    }

    public static void loadRiskSourceData(Context context) {
        Intent intent = new Intent(context, GetRiskSourceDataService.class);
        context.startService(intent);
    }

    public static void loadRiskTaskData(Context context) {
        Intent intent = new Intent(context, GetRiskTaskDataService.class);
        context.startService(intent);
    }

    /**
     * status is passed to the service as the "status" extra.
     */
    public static void loadDangerCheckData(Context context,int status) {
        // Each call carries its own status, so two calls with different values send two start
        // requests with different extras.
        Intent intent = new Intent(context, GetDangerCheckDataService.class);
        intent.putExtra("status",status);
        context.startService(intent);
    }
}
