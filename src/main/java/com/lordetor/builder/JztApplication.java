/*
 * Sets up the app process and hands out the per-project local database. onCreate stores the
 * singleton, initialises xUtils, the small-video recorder, push and the X5 web engine, and adds
 * debug tools only in debug builds. getDB opens one xUtils database per user and project at schema
 * version 17, with WAL turned on. Older databases are brought up to date by updateDB, which runs
 * one dbNToN+1 step per version. getDcimPath gives the video cache folder used at startup, and
 * getTestDeviceInfo reads the device ID and MAC through DeviceConfig.
 */
package com.lordetor.builder;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.facebook.stetho.Stetho;
import com.lordetor.builder.db.ConsDataModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.utils.SpUtil;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class JztApplication extends Application {
    /**
     * Set in onCreate, so getApplication returns null if it is called before the system creates
     * the application.
     */
    public static JztApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that any code started below which calls getApplication already sees this
        // instance.
        instance = this;
        // xUtils must be initialised before getDB calls x.getDb; its debug flag follows the
        // build's DEBUG value.
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        // Calls getDcimPath, so the external storage path is looked up during startup.
        initVideoCamera();
        if (BuildConfig.DEBUG) {
            Stetho.initializeWithDefaults(this);
        }

        JPushInterface.init(this);
        initX5();
        if (BuildConfig.DEBUG) {
            DoraemonKit.install(this);
        }
    }

    private void initX5() {
        // Lets the X5 core download over mobile data, not only over Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        // Both callbacks are empty, so startup neither waits for nor reacts to the result of X5
        // initialisation.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        });
    }

    private void registXg() {
    }


    /**
     * Returns a two-slot array holding the device ID, then the MAC. A slot stays null when context
     * is null or when DeviceConfig throws, because the exception is swallowed. If the MAC lookup
     * throws after the ID was read, only slot 1 is null.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                //获取设备id
                String deviceID = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[0] = deviceID;
                //获取mac地址
                String mac = DeviceConfig.getMac(context);
                deviceInfo[1] = mac;
            } catch (Exception e) {

            }
        }
        return deviceInfo;
    }

    /**
     * Returns null when there is no stored token, when the token has no project, or when opening
     * fails, so every caller must check for null.
     */
    public DbManager getDB() {
        LoginToken token = SpUtil.getInstance().getToken();
        if (token == null) return null;
        if (!token.hasProject()) return null;

        // The name keys the file by user and project, so each pair gets its own database; for
        // example user ID 7 and project P1 give "user7-projectP1".
        String ProjectId = token.getProjectId();
        // Raising this makes xUtils call onUpgrade on existing databases, and updateDB then needs
        // a case for the version just below it.
        int dbVer = 17;
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("user" + token.getID() + "-project" + ProjectId)
                .setDbVersion(dbVer)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Runs on every open, not only when the database is first created.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        updateDB(db, oldVersion, newVersion);
                    }
                });

        try {
            return x.getDb(daoConfig);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks v from oldVersion up to newVersion-1 in ascending order, and each case moves the
     * schema from v to v+1. For example, old 13 and new 17 run db13To14, db14To15, db15To16 and
     * db16To17 in that order, so a database several versions behind gets every step in between.
     */
    private void updateDB(DbManager db, int oldVersion, int newVersion) {
        for (int v = oldVersion; v < newVersion; v++) {
            // Any version with no case, such as 0 or 17 and above, is passed over with no change.
            switch (v) {
                case 1:
                    db1To2(db);
                    break;
                case 2:
                    db2To3(db);
                    break;
                case 3:
                    db3To4(db);
                    break;
                case 4:
                    db4To5(db);
                    break;
                case 5:
                    db5To6(db);
                    break;
                case 6:
                    db6To7(db);
                    break;
                case 7:
                    db7To8(db);
                    break;
                case 8:
                    db8To9(db);
                    break;
                case 9:
                    db9To10(db);
                    break;
                case 10:
                    db10To11(db);
                    break;
                case 11:
                    db11To12(db);
                    break;
                case 12:
                    db12To13(db);
                    break;
                case 13:
                    db13To14(db);
                    break;
                case 14:
                    db14To15(db);
                    break;
                case 15:
                    db15To16(db);
                    break;
                case 16:
                    db16To17(db);
                    break;
            }
        }
    }

    /**
     * Each step wraps its column additions in one try. A failure skips the rest of that step, but
     * updateDB still goes on with the later versions.
     */
    private void db16To17(DbManager db) {
        try {
            db.addColumn(ProgressWbsModel.class, "PositionMarkNumber");
            db.addColumn(ProgressWbsModel.class, "IsToSmall");
        } catch (Exception e) {

        }
    }

    private void db15To16(DbManager db) {
        try {
            db.addColumn(DangerOrgItemModel.class, "isChild");
        } catch (Exception e) {

        }
    }

    private void db14To15(DbManager db) {
        try {
            db.addColumn(ProjectUserItemModel.class, "SUid");
        } catch (Exception e) {

        }
    }

    private void db13To14(DbManager db) {
        try {
            db.addColumn(DownLoadBean.class, "SiteType");
        } catch (Exception e) {

        }
    }

    private void db1To2(DbManager db) {
        try {
            db.addColumn(WbsModel.class, "RourceType");
        } catch (Exception e) {

        }
    }

    private void db2To3(DbManager db) {
        try {
            db.addColumn(DocFileItemModel.class, "OtherName");
        } catch (Exception e) {

        }
    }

    /**
     * Four columns are added in order; if one of them throws, none of the columns after it are
     * added.
     */
    private void db3To4(DbManager db) {
        try {
            db.addColumn(DocFileItemModel.class, "RourceDetailedId");
            db.addColumn(DocFileItemModel.class, "RourceDetailedIType");
            db.addColumn(DocFileItemModel.class, "Remarks");
            db.addColumn(DocFileItemModel.class, "EditTime");
        } catch (Exception e) {

        }
    }

    private void db4To5(DbManager db) {
    }

    private void db5To6(DbManager db) {
        try {
            db.addColumn(ProjectUserItemModel.class, "Duty");
            db.addColumn(ProjectUserItemModel.class, "OrgName");
            db.addColumn(ProjectUserItemModel.class, "Mobile");
        } catch (Exception e) {

        }
    }

    /**
     * Adds eight WBS columns, then runs raw SQL on two tables to change column types to
     * VARCHAR(255). All of this shares one try, so an exception in any statement skips every
     * statement after it.
     */
    private void db6To7(DbManager db) {
        try {
            db.addColumn(WbsModel.class, "BudgetPrice");
            db.addColumn(WbsModel.class, "StationCode");
            db.addColumn(WbsModel.class, "BeginStation");
            db.addColumn(WbsModel.class, "EndStation");
            db.addColumn(WbsModel.class, "PositionMarkId");
            db.addColumn(WbsModel.class, "PositionMarkName");
            db.addColumn(WbsModel.class, "BudgetId");
            db.addColumn(WbsModel.class, "PriceType");

            db.execNonQuery("ALTER TABLE TBL_MODULE_WBS ALTER COLUMN DrawingCount VARCHAR(255)");

            db.execNonQuery("ALTER TABLE TBL_MODULE_PROGRESS_WBS ALTER COLUMN DrawingCount VARCHAR(255)");
            db.execNonQuery("ALTER TABLE TBL_MODULE_PROGRESS_WBS ALTER COLUMN BudgetPrice VARCHAR(255)");
        } catch (Exception e) {

        }
    }

    /**
     * From this step on, failures print their stack trace instead of being ignored; the loop still
     * continues.
     */
    private void db7To8(DbManager db) {
        try {
            db.addColumn(MsgV2ItemModel.class, "MessageBusinessType");
            db.addColumn(MsgV2ItemModel.class, "MessageBusinessTypeName");
            db.addColumn(MsgV2ItemModel.class, "IsRemind");
            db.addColumn(MsgV2ItemModel.class, "MessageReceiveUserId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void db8To9(DbManager db) {
        try {
            db.addColumn(MsgV2ItemModel.class, "MessageSourcePlatform");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void db9To10(DbManager db) {

    }

    private void db10To11(DbManager db) {
    }

    /**
     * Adds one column to the template model and three to the data model in a single try.
     */
    private void db11To12(DbManager db) {
        try {
            db.addColumn(ConsTemplateModel.class, "GroupId");
            db.addColumn(ConsDataModel.class, "CreateUser");
            db.addColumn(ConsDataModel.class, "CreateBy");
            db.addColumn(ConsDataModel.class, "IsCompleted");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void db12To13(DbManager db) {
        try {
            db.addColumn(ConsDataModel.class, "CreateTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JztApplication getApplication() {
        return instance;
    }


    public String getDcimPath() {
        File fileRelatedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Only when DeviceUtils.isZte() is true and the public DCIM folder does not exist is the
        // path moved to the external card. For example, /sdcard/DCIM becomes
        // /sdcard-ext/DCIM/jzt/. A path without /sdcard/ is left as it is.
        if (DeviceUtils.isZte()) {
            if (fileRelatedPath.exists()) {
                return fileRelatedPath + "/jzt/";
            } else {
                return fileRelatedPath.getPath().replace("/sdcard/", "/sdcard-ext/") + "/jzt/";
            }
        } else {
            // Joining a File with a String uses its path, so every branch returns a path ending in
            // /jzt/; the folder itself is not created here.
            return fileRelatedPath + "/jzt/";
        }
    }

    /**
     * 小视频的sdk初始化
     */
    private void initVideoCamera() {
        // The cache path is set before initialize is called.
        JianXiCamera.setVideoCachePath(getDcimPath());
        //初始化拍摄sdk
        JianXiCamera.initialize(false, null);
    }
}
