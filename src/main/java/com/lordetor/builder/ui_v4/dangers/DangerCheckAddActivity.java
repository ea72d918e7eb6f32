/*
 * Shows a screen for filling in one hazard-check record and sending it. It builds on
 * BaseDangerAddActivity, which holds the form fields. A caller passes a DangerCheckModel as JSON,
 * a mode and, optionally, a sync row id. initModel fills defaults into that model according to the
 * mode, initViews copies the model into the form, and submit checks the form. After the checks
 * pass, a worker thread copies the form back into the model and posts it to the track-add API. On
 * success the pending sync row is deleted and the handler closes the screen; on any failure the
 * request is stored as an offline sync row. A DangerCheckAddEvent is posted in both cases.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.dangers.DangerCheckAddEvent;
import com.lordetor.builder.model.GetTraImageIDModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.qtest.QTestUtil;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.exception.AppException;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.act_danger_check_add)
public class DangerCheckAddActivity extends BaseDangerAddActivity implements AMapLocationListener {

    /**
     * Starts the screen without a sync row, so syncId stays at its default of -1 and
     * deleteSyncModel does nothing after a send. The model travels as JSON and is rebuilt in
     * initModel.
     */
    public static void start(Activity act, DangerCheckModel model, int mode) {
        Intent intent = new Intent(act, DangerCheckAddActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("model", new Gson().toJson(model));
        intent.putExtra("mode", mode);
        act.startActivity(intent);
    }

    /**
     * Same as the other start, but also passes the id of the stored SyncModel row this record came
     * from. That row is deleted once the server accepts the data, or replaced when the send fails
     * again.
     */
    public static void start(Activity act, DangerCheckModel model, int mode, int syncId) {
        Intent intent = new Intent(act, DangerCheckAddActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("model", new Gson().toJson(model));
        intent.putExtra("mode", mode);
        intent.putExtra("syncId", syncId);
        act.startActivity(intent);
    }

    /**
     * Working copy of the record. initModel fills it, initViews reads it into the form, and the
     * submit worker writes the form back into it before serializing it.
     */
    private DangerCheckModel mModel;

    /**
     * Id of the offline SyncModel row being retried, or -1 when the screen was not opened from
     * one.
     */
    private int syncId = -1;

    @Override
    protected void initModel() {
        // The model is always taken from the "model" extra that both start methods set; every mode
        // below changes this object in place.
        mModel = new Gson().fromJson(getIntent().getStringExtra("model"), DangerCheckModel.class);
        syncId = getIntent().getIntExtra("syncId", -1);

        // Runs for every mode, including mode 1, which otherwise keeps the passed model as it is.
        mModel.setCreateUser(TokenUtil.getKey("uid"));
        if (mMode == 0) {
            // Mode 0 gives the record a fresh id and fills in defaults that initViews then shows
            // in the form.
            mModel.setId(getUUID());
            Calendar now = Calendar.getInstance();

            // 填写日期为今天
            mModel.setTrackDate(now.getTime());
            // 整改及复查日期为当天结束
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            mModel.setRectifyDate(now.getTime());
            mModel.setCheckDate(now.getTime());

            // 填写人默认自己
            LoginToken token = SpUtil.getInstance().getToken();
            mModel.setTrackPersonId(token.getUId());
            mModel.setTrackSysUserId(TokenUtil.getKey("guid"));
            mModel.setTrackUserRealName(token.getRealName());
            mModel.setTrackerDuty(TextUtils.isEmpty(token.getDuty()) ? "" : token.getDuty());

            // 复查人默认自己
            mModel.setValidatePersonId(token.getUId());
            mModel.setValidateSysUserId(TokenUtil.getKey("guid"));
            mModel.setValidateUserRealName(token.getRealName());
            mModel.setValidatePersonnDuty(TextUtils.isEmpty(token.getDuty()) ? "" : token.getDuty());

            // 隐患类型
            mModel.setAccidentType(1);

            // 添加一条空轨迹记录
            List<QsTrackDetailTrackModel> trackModels = new ArrayList<>();
            QsTrackDetailTrackModel track = new QsTrackDetailTrackModel();
            track.setQsTrackDeatileID(getUUID());
            track.setHDID(mModel.getId());
            trackModels.add(track);
            mModel.setQsTrackDeatilelModels(trackModels);

            // Reads back the category that submit stored under the same key, so a new record
            // starts with the category last sent or drafted.
            mModel.setScreeningType(SpUtil.getInstance().getInteger("KEY_DANGER_CATEGORY"));
        } else if (mMode == 2) {
            // Mode 2 keeps the passed content but gives it a new id, drops the file fields and
            // resets all three dates to the current moment, not to the end of the day.
            mModel.setId(getUUID());
            mModel.setFileId(null);
            mModel.setFileUrl(null);

            Calendar now = Calendar.getInstance();
            // 填写日期为今天
            mModel.setTrackDate(now.getTime());
            mModel.setRectifyDate(now.getTime());
            mModel.setCheckDate(now.getTime());

            // 添加一条空轨迹记录
            List<QsTrackDetailTrackModel> trackModels = new ArrayList<>();
            QsTrackDetailTrackModel track = new QsTrackDetailTrackModel();
            track.setQsTrackDeatileID(getUUID());
            track.setHDID(mModel.getId());
            trackModels.add(track);
            mModel.setQsTrackDeatilelModels(trackModels);

            // Unlike mode 0, this mode also rebuilds the string form of the track list, so it
            // matches the new single empty record rather than the copied one.
            mModel.setStrQsTrackDeatilelModels(new Gson().toJson(mModel.getQsTrackDeatilelModels()));
        }
    }

    @Override
    protected void initViews() {
        Calendar now = Calendar.getInstance();

        // Each person picker is seeded from the matching model fields, so the submit checks pass
        // on a record that already names these people without the user picking them again.
        mSelectedUser = new ProjectUserItemModel();
        mSelectedUser.setUid(mModel.getTrackPersonId());
        mSelectedUser.setSUid(mModel.getTrackSysUserId());
        mSelectedUser.setSuserName(mModel.getTrackUserRealName());
        mSelectedUser.setDuty(mModel.getTrackerDuty());
        txtUser.setText(mSelectedUser.getSuserName());

        mChoosedOrg = new DangerOrgItemModel();
        mChoosedOrg.setId(mModel.getOrgId());
        mChoosedOrg.setName(mModel.getOrg());
        txtOrg.setText(mChoosedOrg.getName());

        // The same Calendar is reused for each date below. mTime holds the fill-in time in
        // milliseconds, which submit turns back into a Date.
        now.setTime(mModel.getTrackDate());
        mTime = now.getTimeInMillis();
        txtTime.setText(format.format(now.getTime()));

        // 隐患分类
        mScreenType = mModel.getScreeningType() == 0 ? 1 : mModel.getScreeningType();
        if (mScreenType > mCates.length) {
            mScreenType = mCates.length;
        }
        txtCategory.setText(mCates[mScreenType - 1]);
        showSource();

        mWbs = new WbsModel();
        mWbs.setId(mModel.getWBSId());
        mWbs.setName(mModel.getWBSName());
        // The all-zeros id is the marker written below for a hand-typed location, so it counts as
        // no location chosen.
        hasWbsChoosed = !(TextUtils.isEmpty(mWbs.getId()) || TextUtils.equals(mWbs.getId(), "00000000-0000-0000-0000-000000000000"));
        showWbs();
        // When no location is chosen, the free text stored in WBSName is shown so it can be
        // edited; submit reads txtWbs for the name in both cases.
        if (!hasWbsChoosed) {
            // 如果未选择了现场的位置，就显示手填位置
            txtWbs.setText(mModel.getWBSName());
        }

        // 一般隐患还是重大隐患
        mAccType = mModel.getAccidentType();
        // Any value other than 1 or 2 falls back to 1, and the radio buttons are set to match. The
        // listener added further down is what keeps mAccType in step later.
        if (mAccType < 1 || mAccType > 2) {
            mAccType = 1;
        }
        if (mAccType == 1) {
            rbAcc1.setChecked(true);
            rbAcc2.setChecked(false);
        } else {
            rbAcc1.setChecked(false);
            rbAcc2.setChecked(true);
        }

        mSelectedZgUser = new ProjectUserItemModel();
        mSelectedZgUser.setUid(mModel.getProcessPersonId());
        mSelectedZgUser.setSUid(mModel.getProcessSysUserId());
        mSelectedZgUser.setSuserName(mModel.getProcessRealName());
        mSelectedZgUser.setDuty(mModel.getProcessPersonDuty());
        txtZgUser.setText(mSelectedZgUser.getSuserName());

        // When there is no rectify date, mZgTime is left as it is and the label reads "不限制".
        // Submit sends null for the date when mZgTime is 0.
        if (mModel.getRectifyDate() != null) {
            now.setTime(mModel.getRectifyDate());
            mZgTime = now.getTimeInMillis();
        }
        txtZgDate.setText(mModel.getRectifyDate() == null ? "不限制" : format.format(now.getTime()));

        mSelectedFcUser = new ProjectUserItemModel();
        mSelectedFcUser.setUid(mModel.getValidatePersonId());
        mSelectedFcUser.setSUid(mModel.getValidateSysUserId());
        mSelectedFcUser.setSuserName(mModel.getValidateUserRealName());
        mSelectedFcUser.setDuty(mModel.getValidatePersonnDuty());
        txtFcUser.setText(mSelectedFcUser.getSuserName());

        // The review date follows the same rule as the rectify date, using mFcTime.
        if (mModel.getCheckDate() != null) {
            now.setTime(mModel.getCheckDate());
            mFcTime = now.getTimeInMillis();
        }
        txtFcDate.setText(mModel.getCheckDate() != null ? format.format(now.getTime()) : "不限制");

        mSelectedTzUser = new ProjectUserItemModel();
        mSelectedTzUser.setUid(mModel.getNoticerId());
        mSelectedTzUser.setSUid(mModel.getNoticerSysUserId());
        mSelectedTzUser.setSuserName(mModel.getNoticeName());
        mSelectedTzUser.setDuty(mModel.getNoticerDuty());
        txtTzUser.setText(mSelectedTzUser.getSuserName());

        // The risk task is loaded again only when both the task id and the source id are present.
        // The stored requirements text is then put back into its field.
        if (!TextUtils.isEmpty(mModel.getRiskTaskID()) && !TextUtils.isEmpty(mModel.getRiskSourceId())) {
            retriveRiskTask(mModel.getRiskSourceId());
            txtRiskYaoqiu.setText(mModel.getRectificationRequirements());
        }

        if (mModel.getQsTrackDeatilelModels() != null && mModel.getQsTrackDeatilelModels().size() > 0) {
            // Only the last track record is shown. Its attachments are tagged 1, 2 and 3 by list
            // and merged into mFiles, the same tags retriveTrackData uses to split them back into
            // lists.
            QsTrackDetailTrackModel trakModel = mModel.getQsTrackDeatilelModels().get(mModel.getQsTrackDeatilelModels().size() - 1);
            txtDesc.setText(trakModel.getRemark());
            if (trakModel.getPhotoList() != null) {
                for (QsAttachModel attach : trakModel.getPhotoList()) {
                    attach.setType(1);
                }
                mFiles.addAll(trakModel.getPhotoList());
            }
            if (trakModel.getVideoList() != null) {
                for (QsAttachModel attach : trakModel.getVideoList()) {
                    attach.setType(2);
                }
                mFiles.addAll(trakModel.getVideoList());
            }
            if (trakModel.getVoiceList() != null) {
                for (QsAttachModel attach : trakModel.getVoiceList()) {
                    attach.setType(3);
                }
                mFiles.addAll(trakModel.getVoiceList());
            }
            mAttachAdapter.notifyDataSetChanged();
        } else {
            txtDesc.setText("");
        }

        // Maps the two radio buttons to the accident type values 1 and 2 that submit writes into
        // the model.
        groupAcc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.act_danger_check_add_danger_0:
                        mAccType = 1;
                        break;
                    case R.id.act_danger_check_add_danger_1:
                        mAccType = 2;
                        break;
                }
            }
        });
        showSource();
    }

    @Event({R.id.act_danger_check_add_draft, R.id.act_danger_check_add_submit})
    private void submit(View view) {
        // mStatus is 0 for the draft button and 1 for submit; it is set again on every tap, so a
        // later draft save on this screen sends 0.
        if (view.getId() == R.id.act_danger_check_add_submit) {
            mStatus = 1;
        } else {
            mStatus = 0;
        }

        // Checks run in this order and stop at the first failure with a toast, before anything is
        // saved or sent.
        if (mChoosedOrg == null || TextUtils.isEmpty(txtOrg.getText())) {
            ToastUtil.info("请选择受检单位");
            return;
        }

        if (mSelectedZgUser == null || TextUtils.isEmpty(txtZgUser.getText())) {
            ToastUtil.info("请选择整改人");
            return;
        }

        if (mSelectedFcUser == null || TextUtils.isEmpty(txtFcUser.getText())) {
            ToastUtil.info("请选择复查人");
            return;
        }

        if (TextUtils.isEmpty(txtWbs.getText().toString())) {
            ToastUtil.info("请选择或填写责任区域");
            return;
        }

        // Category 3 requires a risk category and is the only category that may be sent without a
        // description.
        if (mScreenType == 3 && TextUtils.isEmpty(txtRiskCate.getText())) {
            ToastUtil.info("请选择隐患类别");
            return;
        }

        if (TextUtils.isEmpty(txtDesc.getText().toString()) && (mScreenType != 3)) {
            ToastUtil.info("请填写隐患说明");
            return;
        }

        // Saved before the send starts, so the category is remembered as the default for the next
        // new record even if the send fails.
        SpUtil.getInstance().saveInteger("KEY_DANGER_CATEGORY", mScreenType);

        // The progress dialog is dismissed either by the handler after success or by saveToOffline
        // after a failure.
        showPgDialog("正在加载，请稍后……");

        MineExecutors.asyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
                String datetime = sdf.format(Calendar.getInstance().getTime());
                // nextInt(9999) gives 0 to 9998, padded to four digits, so 42 becomes "0042". Code
                // and name are therefore YHPC-, then a 17-digit timestamp, a dash and the four
                // digits.
                String rnum = String.format(Locale.CHINA, "%04d", new Random().nextInt(9999));

                LoginToken token = SpUtil.getInstance().getToken();

                // An empty id, or the zero id also checked in initViews, is replaced so the record
                // and its track rows share a real id.
                if (TextUtils.isEmpty(mModel.getId()) || TextUtils.equals("00000000-0000-0000-0000-000000000000", mModel.getId())) {
                    mModel.setId(getUUID());
                }
                mModel.setPId(token.getProjectId());
                mModel.setCode("YHPC-" + datetime + "-" + rnum);
                mModel.setName("YHPC-" + datetime + "-" + rnum);
                mModel.setOrg(mChoosedOrg.getName());
                mModel.setOrgId(mChoosedOrg.getId());
                mModel.setStatus(mStatus);
                mModel.setTrackPersonId(mSelectedUser.getUid());
                mModel.setTrackSysUserId(mSelectedUser.getSUid());
                // A stored time of 0 means no date was set and becomes null; any other value
                // becomes a Date through parseToDate.
                mModel.setTrackDate(mTime == 0 ? null : parseToDate(mTime));
                mModel.setTrackPersonPhone("");
                mModel.setTrackerDuty(TextUtils.isEmpty(mSelectedUser.getDuty()) ? "" : mSelectedUser.getDuty());
                mModel.setTrackUserRealName(mSelectedUser.getSuserName());

                mModel.setProcessPersonId(mSelectedZgUser.getUid());
                mModel.setProcessSysUserId(mSelectedZgUser.getSUid());
                // Processing and validation dates are always sent as null, and the phone fields
                // are sent empty.
                mModel.setProcessDate(null);
                mModel.setProcessPersonPhone("");
                mModel.setProcessPersonDuty(TextUtils.isEmpty(mSelectedZgUser.getDuty()) ? "" : mSelectedZgUser.getDuty());
                mModel.setProcessRealName(mSelectedZgUser.getSuserName());

                mModel.setValidatePersonId(mSelectedFcUser.getUid());
                mModel.setValidateSysUserId(mSelectedFcUser.getSUid());
                mModel.setValidateDate(null);
                mModel.setValidatePersonPhone("");
                mModel.setValidatePersonnDuty(TextUtils.isEmpty(mSelectedFcUser.getDuty()) ? "" : mSelectedFcUser.getDuty());
                mModel.setValidateUserRealName(mSelectedFcUser.getSuserName());

                // Notifier fields are copied only when a notifier picker value exists; otherwise
                // the values already in the model are kept.
                if (mSelectedTzUser != null) {
                    mModel.setNoticerId(mSelectedTzUser.getUid());
                    mModel.setNoticerSysUserId(mSelectedTzUser.getSUid());
                    mModel.setNoticeName(mSelectedTzUser.getSuserName());
                    mModel.setNoticerDuty(TextUtils.isEmpty(mSelectedTzUser.getDuty()) ? "" : mSelectedTzUser.getDuty());
                    mModel.setNoticerPhone("");
                }

                mModel.setRectifyDate(mZgTime == 0 ? null : parseToDate(mZgTime));
                mModel.setCheckDate(mFcTime == 0 ? null : parseToDate(mFcTime));
                mModel.setQuestionType("1");

                // 位置信息
                if (mWbs == null) {
                    mModel.setWBSId("00000000-0000-0000-0000-000000000000");
                    mModel.setWBSName(txtWbs.getText().toString());
                } else {
                    mModel.setWBSId(mWbs.getId());
                    mModel.setWBSName(txtWbs.getText().toString());
                }

                if (mScreenType == 3) {
                    // Risk fields are written only when both the source and the task are loaded;
                    // otherwise any risk values already in the model are sent unchanged.
                    if (mRiskSource != null && mRiskTask != null) {
                        mModel.setRiskTaskID(mRiskTask.getID());
                        mModel.setRiskTaskName(mRiskTaskName);
                        mModel.setRiskSourceId(mRiskSource.getID());
                        mModel.setRiskName(mRiskSource.getName());
                        mModel.setRiskGrade(mRiskSource.getGrade());
                        mModel.setProjectMeasure(mRiskSource.getProjectMeasure());
                        mModel.setManagementMeasure(mRiskSource.getManagementMeasure());
                        mModel.setPersonalProtection(mRiskSource.getPersonalProtection());
                        mModel.setEmergencyMeasure(mRiskSource.getEmergencyMeasure());

                        // 整改要求
                        mModel.setRectificationRequirements(txtRiskYaoqiu.getText().toString());
                    }
                }

                // The update flag is true only for mode 1, because modes 0 and 2 have just given
                // the record a new id.
                mModel.setUpdate(mMode == 1);
                mModel.setScreeningType(mScreenType);
                mModel.setAccidentType(mAccType);
                mModel.setTrackOrgType(10);

                mModel.setPosition(mPosition);
                mModel.setAddress("");

                // This Gson writes dates as yyyy-MM-dd HH:mm:ss, both in the track string and in
                // the request body below.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                try {
                    List<QsTrackDetailTrackModel> trackModels = mModel.getQsTrackDeatilelModels();
                    // A model without a track list gets a new list, and retriveTrackData then
                    // creates its first record.
                    if (trackModels == null) {
                        trackModels = new ArrayList<>();
                    }
                    // The last track record is reused rather than appended, so a draft saved and
                    // resubmitted keeps one record; its id is carried over below so the server
                    // sees the same detail row instead of a new one.
                    QsTrackDetailTrackModel trackModel = retriveTrackData((trackModels.size() == 0 ? null : trackModels.get(trackModels.size() - 1)));
                    trackModel.setHDID(mModel.getId());
                    if (trackModels.size() == 0) {
                        trackModels.add(trackModel);
                    } else {
                        trackModel.setQsTrackDeatileID(trackModels.get(trackModels.size() - 1).getQsTrackDeatileID());
                        trackModels.set(trackModels.size() - 1, trackModel);
                    }
                    mModel.setQsTrackDeatilelModels(trackModels);
                    mModel.setStrQsTrackDeatilelModels(gson.toJson(trackModels));

                    try {
                        for (QsTrackDetailTrackModel model : trackModels) {
                            // Each track record is processed against the parent id and the list
                            // name given here. Any failure is turned into an AppException so it
                            // ends up in the first catch, with its message kept.
                            QTestUtil.retriveData(model, mModel.getId(), "Builder_Safe_HiddenDanger_List", true);
                        }
                    } catch (Throwable e){
                        throw new AppException(e.getMessage());
                    }

                    // The string form is rebuilt after retriveData because that call may have
                    // changed the track models, and the JSON sent below must match them.
                    mModel.setQsTrackDeatilelModels(trackModels);
                    mModel.setStrQsTrackDeatilelModels(gson.toJson(trackModels));

                    // The response is read as ReponseModel<GetTraImageIDModel>. Only its status
                    // code and message are used here.
                    BuildApiCaller caller = new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/TrackAdd", new TypeToken<ReponseModel<GetTraImageIDModel>>(){}.getType());

                    ReponseModel response = caller.callSync(gson.toJson(mModel));
                    // A null response and a non-200 status both throw AppException, so their
                    // messages are saved with the offline row.
                    if (response == null) {
                        throw new AppException("接口调用失败");
                    }
                    if (response.getStatusCode() != 200) {
                        throw new AppException(response.getMessage());
                    }
                    // The pending offline row is removed only after the server accepted the data;
                    // on a failure saveToOffline replaces it with a new row.
                    deleteSyncModel();

                    handler.sendEmptyMessage(99);
                } catch (AppException e) {
                    // AppException messages are stored as they are, while any other error is
                    // stored after a network-failure prefix. In both cases the record is saved for
                    // a later retry instead of being lost.
                    saveToOffline(e.getMessage());
                } catch (Throwable e) {
                    saveToOffline("网络连接失败\n" + e.getMessage());
                } finally {
                    // Posted whether the send succeeded or went offline, so listeners refresh
                    // their lists in both cases.
                    EventBus.getDefault().post(new DangerCheckAddEvent());
                }
            }
        });
    }

    /**
     * Built when the activity is created, so its messages run on the main thread. It ignores the
     * message code and, for any message, dismisses the progress dialog and closes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissPgDialog();
            finish();
        }
    };

    /**
     * Does nothing when syncId is -1. A failed delete is only printed, so the send or offline save
     * that called it still goes on.
     */
    private void deleteSyncModel() {
        if (syncId == -1) {
            return;
        }
        DbManager db = JztApplication.getApplication().getDB();
        try {
            db.deleteById(SyncModel.class, syncId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread from submit's catch blocks. It stores the URL and current JSON as
     * a new SyncModel row with status 0, the creation time in milliseconds and the failure
     * message.
     */
    private void saveToOffline(String msg) {
        dismissPgDialog();

        SyncModel model = new SyncModel();
        model.setREQ_URL("/Api/Safe/HiddenTroubleInvestigationMobile/TrackAdd");
        model.setREQ_PARAM(new Gson().toJson(mModel));
        model.setSYNC_STATUS(0);
        model.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
        model.setBAK1("6");
        model.setBAK5(msg);

        // The new row is saved before the old one is deleted, so a retried record never has no
        // pending row. The old row is removed only when syncId is set.
        DbUtil.save(model);
        deleteSyncModel();

        // The model itself is also stored locally and marked as local, alongside the sync row.
        mModel.setLocal(true);
        DbUtil.saveOrUpdate(mModel);

        // The dialog must be built on the UI thread, since this method runs on the worker.
        MineExecutors.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOfflineDialog();
            }
        });
    }

    /**
     * Cannot be cancelled, so the only way out is its button, which closes the screen the same way
     * a successful send does.
     */
    private void showOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage("提交失败，已转存离线数据。");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Splits mFiles back into photo, video and voice lists by type tag. Items with any other tag
     * are dropped. The lists are written into the given record, or into a new one when null,
     * together with the current description.
     */
    private QsTrackDetailTrackModel retriveTrackData(QsTrackDetailTrackModel trackModel) {
        List<QsAttachModel> photo = new ArrayList<>();
        List<QsAttachModel> video = new ArrayList<>();
        List<QsAttachModel> audio = new ArrayList<>();

        // Always ends up equal to the size of the photo list.
        int photoCount = 0;

        for (QsAttachModel model : mFiles) {
            if (model.getType() == 1) {
                photoCount++;
                photo.add(model);
            }
            if (model.getType() == 2) {
                video.add(model);
            }
            if (model.getType() == 3) {
                audio.add(model);
            }
        }

        // Only a new record gets a creator name and a creation time, formatted to the minute; a
        // reused record keeps its own.
        if (trackModel == null) {
            trackModel = new QsTrackDetailTrackModel();
            trackModel.setCreateBy(SpUtil.getInstance().getToken().getRealName());
            trackModel.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()));
        }

        // Ids are filled only when empty or zero, so a record from initModel keeps the id given
        // there.
        if (TextUtils.isEmpty(trackModel.getQsTrackDeatileID()) || TextUtils.equals("00000000-0000-0000-0000-000000000000", trackModel.getQsTrackDeatileID())) {
            trackModel.setQsTrackDeatileID(UUID.randomUUID().toString());
        }

        trackModel.setPhotoCount(photoCount);
        trackModel.setPhotoList(photo);
        trackModel.setVideoList(video);
        trackModel.setVoiceList(audio);

        trackModel.setRemark(txtDesc.getText().toString());

        return trackModel;
    }

    private String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Set by submit from the button that was tapped and written into the model as its status.
     */
    private int mStatus = 0;

    /**
     * Turns the stored millisecond values into the Date objects the model setters take.
     */
    private Date parseToDate(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);

        return instance.getTime();
    }

}
