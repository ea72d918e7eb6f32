/*
 * Builds and saves a hidden-danger check record. start passes a DangerCheckRecordModel as JSON
 * together with a mode. initModel decodes it and, for mode 0 (new) or 2 (copy), gives it a fresh
 * id, the current time and empty attachment lists. initViews then copies the model into the form
 * fields and the shared attachment list mFiles. When the save, draft or submit button is pressed,
 * submit checks the form, then on a background thread writes the form back into mModel, splits
 * mFiles by type and uploads the record, queuing it for later sync if the call fails or throws; it
 * then posts a DangerCheckRecordAddEvent and closes the screen through the handler.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.dangers.DangerCheckRecordAddEvent;
import com.lordetor.builder.model.GetTraImageIDModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.dangers.DangerCheckRecordModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.qtest.QTestUtil;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The form views, the attachment adapter and fields such as mMode, mFiles, mCates, mTime, mWbs and
 * mPosition come from BaseDangerAddActivity; this class maps them to and from mModel.
 */
@ContentView(R.layout.act_danger_check_add)
public class DangerCheckRecordAddActivity extends BaseDangerAddActivity {
    /**
     * Starts at 0 and becomes 1 only when the submit button is pressed; submit writes it into the
     * record status.
     */
    private int mStatus = 0;
    /**
     * The record being edited: decoded from the intent in initModel, filled from the form in
     * submit, then serialized for the upload or the offline queue.
     */
    private DangerCheckRecordModel mModel;

    /**
     * The model travels as a JSON string extra, with type fixed at 1 and the mode chosen by the
     * caller; the detail screen passes mode 2 to copy a record.
     */
    public static void start(Activity activity, DangerCheckRecordModel model, int mode) {
        Intent intent = new Intent(activity, DangerCheckRecordAddActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("model", new Gson().toJson(model));
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    protected void initModel() {
        // Expects the model extra to be present, since the next line calls a method on the decoded
        // object.
        mModel = new Gson().fromJson(getIntent().getStringExtra("model"), DangerCheckRecordModel.class);
        // The current user becomes the creator in every mode, before the mode-specific setup
        // below.
        mModel.setCreateUser(TokenUtil.getKey("uid"));
        // mode 0: new record, mode 2: copy of an existing record
        if (mMode == 0) {
            // A new record gets a random UUID, the current time, the logged-in user as tracker and
            // empty attachment lists; its screening category starts from the one stored by the
            // last submit.
            mModel.setId(getUUID());
            Calendar now = Calendar.getInstance();
            mModel.setTrackDate(now.getTime());
            LoginToken token = SpUtil.getInstance().getToken();
            mModel.setTrackPersonId(token.getUId());
            mModel.setTrackSysUserId(TokenUtil.getKey("guid"));
            mModel.setTrackUserRealName(token.getRealName());
            mModel.setTrackerDuty(token.getDuty());
            mModel.setPhotoList(new ArrayList<>());
            mModel.setVideoList(new ArrayList<>());
            mModel.setVoiceList(new ArrayList<>());
            mModel.setScreeningType(SpUtil.getInstance().getInteger("KEY_DANGER_CATEGORY"));
        } else if (mMode == 2) {
            // A copy keeps the source's organization, WBS, tracker, category and accident type,
            // but gets a new id, the current time, no file and no attachments or remarks.
            mModel.setId(getUUID());
            mModel.setFileId(null);
            mModel.setFileUrl(null);
            Calendar now = Calendar.getInstance();
            mModel.setTrackDate(now.getTime());
            mModel.setPhotoList(new ArrayList<>());
            mModel.setVideoList(new ArrayList<>());
            mModel.setVoiceList(new ArrayList<>());
            // The string forms of the lists are reset to match the new empty lists, so each holds
            // an empty JSON array.
            mModel.setStrPhotoList(new Gson().toJson(mModel.getPhotoList()));
            mModel.setStrVideoList(new Gson().toJson(mModel.getVideoList()));
            mModel.setStrVoiceList(new Gson().toJson(mModel.getVoiceList()));
            mModel.setReamarks("");
        }
    }

    @Override
    protected void initViews() {
        Calendar now = Calendar.getInstance();

        // Two sections of the shared layout are hidden for check records.
        viewDangerContainer.setVisibility(View.GONE);
        viewZgfcContainer.setVisibility(View.GONE);

        // The tracker and organization are rebuilt from the record's fields so the screen starts
        // from the saved choice; submit reads these objects back.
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

        now.setTime(mModel.getTrackDate());

        // mTime holds the chosen time in epoch milliseconds; submit turns it back into a Date.
        mTime = now.getTimeInMillis();
        txtTime.setText(format.format(now.getTime()));


        // A category of 0 becomes 1 and values above the label count are clamped, keeping the
        // 1-based index into mCates in range; with three labels, 5 becomes 3 and shows mCates[2].
        mScreenType = mModel.getScreeningType() == 0 ? 1 : mModel.getScreeningType();
        if (mScreenType > mCates.length) {
            mScreenType = mCates.length;
        }
        txtCategory.setText(mCates[mScreenType - 1]);


        mWbs = new WbsModel();
        mWbs.setId(mModel.getWBSId());
        mWbs.setName(mModel.getWBSName());
        txtWbs.setText(mModel.getWBSName());
        // An empty id or the all-zero GUID counts as no WBS chosen; the stored name is still put
        // in the text field.
        if (TextUtils.isEmpty(mWbs.getId()) || TextUtils.equals(mWbs.getId(), "00000000-0000-0000-0000-000000000000")) {
            hasWbsChoosed = false;
        } else {
            hasWbsChoosed = true;
        }
        showWbs();
        if (!hasWbsChoosed) {
            txtWbs.setText(mModel.getWBSName());
        }

        // accident type is 1 or 2, anything else falls back to 1
        mAccType = mModel.getAccidentType();
        if (mAccType < 1 || mAccType > 2) {
            mAccType = 1;
        }
        // The radio buttons mirror mAccType here; the listener set below keeps it in step with
        // later user changes.
        if (mAccType == 1) {
            rbAcc1.setChecked(true);
            rbAcc2.setChecked(false);
        } else {
            rbAcc1.setChecked(false);
            rbAcc2.setChecked(true);
        }
        txtDesc.setText(mModel.getReamarks());

        // attachment types: 1 photo, 2 video, 3 voice
        if (mModel.getPhotoList() != null) {
            // The type is stamped on each attachment because retriveTrackData later splits mFiles
            // by this field; the lists are appended photos first, then videos, then voices.
            for (QsAttachModel attachModel : mModel.getPhotoList()) {
                attachModel.setType(1);
            }
            mFiles.addAll(mModel.getPhotoList());
        }
        if (mModel.getVideoList() != null) {
            for (QsAttachModel attachModel : mModel.getVideoList()) {
                attachModel.setType(2);
            }
            mFiles.addAll(mModel.getVideoList());
        }
        if (mModel.getVoiceList() != null) {
            for (QsAttachModel attachModel : mModel.getVoiceList()) {
                attachModel.setType(3);
            }
            mFiles.addAll(mModel.getVoiceList());
        }
        mAttachAdapter.notifyDataSetChanged();
        // Maps the two radio ids to accident types 1 and 2; any other id leaves mAccType
        // unchanged.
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

    /**
     * Created with the activity, so its messages are handled on the main thread; any message, here
     * 99 from the background job, dismisses the progress dialog and finishes the screen.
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
     * Shared by the save, draft and submit buttons; only submit changes the status. The checks
     * below return with a toast, before any work starts, when the organization, WBS text or
     * description is empty.
     */
    @Event(value = {R.id.act_danger_check_add_save, R.id.act_danger_check_add_draft, R.id.act_danger_check_add_submit})
    private void submit(View view) {
        if (view.getId() == R.id.act_danger_check_add_submit) {
            mStatus = 1;
        }

        if (mChoosedOrg == null || TextUtils.isEmpty(txtOrg.getText())) {
            ToastUtil.info("请选择受检单位");
            return;
        }

        if (TextUtils.isEmpty(txtWbs.getText().toString())) {
            ToastUtil.info("请选择或填写责任区域");
            return;
        }

        if (TextUtils.isEmpty(txtDesc.getText().toString())) {
            ToastUtil.info("请填写其他说明");
            return;
        }

        // The category is stored so the next new record starts with it.
        SpUtil.getInstance().saveInteger("KEY_DANGER_CATEGORY", mScreenType);
        showPgDialog("正在加载，请稍后……");
        // The upload is a synchronous network call, so everything from here on runs on a
        // background executor.
        MineExecutors.asyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LoginToken token = SpUtil.getInstance().getToken();
                // A record without an id, or with the all-zero GUID, gets a fresh one before it is
                // sent.
                if (TextUtils.isEmpty(mModel.getId()) || TextUtils.equals("00000000-0000-0000-0000-000000000000", mModel.getId())) {
                    mModel.setId(getUUID());
                }
                mModel.setPId(token.getProjectId());
                mModel.setOrg(mChoosedOrg.getName());
                mModel.setOrgId(mChoosedOrg.getId());
                mModel.setStatus(mStatus);
                mModel.setTrackPersonId(mSelectedUser.getUid());
                mModel.setTrackSysUserId(mSelectedUser.getSUid());
                // An mTime of 0 is sent as a null date.
                mModel.setTrackDate(mTime == 0 ? null : parseToDate(mTime));
                mModel.setTrackerDuty(TextUtils.isEmpty(mSelectedUser.getDuty()) ? "" : mSelectedUser.getDuty());
                mModel.setTrackPersonPhone("");
                mModel.setTrackUserRealName(mSelectedUser.getSuserName());
                // Without a WBS object the all-zero id is sent; in both cases the name comes from
                // the text field, so free-typed text is kept.
                if (mWbs == null) {
                    mModel.setWBSId("00000000-0000-0000-0000-000000000000");
                    mModel.setWBSName(txtWbs.getText().toString());
                } else {
                    mModel.setWBSId(mWbs.getId());
                    mModel.setWBSName(txtWbs.getText().toString());
                }
                mModel.setScreeningType(mScreenType);
                mModel.setAccidentType(mAccType);
                mModel.setTrackOrgType(10);
                mModel.setPosition(mPosition);
                mModel.setAddress("");

                // Dates are written as yyyy-MM-dd HH:mm:ss in the request and the attachment
                // strings; saveToOffline uses a default Gson instead.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                try {
                    // The attachments are set on the model twice: first from the local split, then
                    // again after QTestUtil.retriveData has handled them against the record id, so
                    // the sent JSON reflects anything that call changed on trackData.
                    QsTrackDetailTrackModel trackData = retriveTrackData();
                    mModel.setReamarks(trackData.getRemark());
                    mModel.setVoiceList(trackData.getVoiceList());
                    mModel.setVideoList(trackData.getVideoList());
                    mModel.setPhotoList(trackData.getPhotoList());
                    mModel.setPhotoIds(trackData.getPhotoIds());
                    mModel.setVideoIds(trackData.getVideoIds());
                    mModel.setVoiceIds(trackData.getVoiceIds());
                    mModel.setPhotoCount(trackData.getPhotoCount());

                    mModel.setStrPhotoList(gson.toJson(trackData.getPhotoList()));
                    mModel.setStrVideoList(gson.toJson(trackData.getVideoList()));
                    mModel.setStrVoiceList(gson.toJson(trackData.getVoiceList()));

                    QTestUtil.retriveData(trackData, mModel.getId(), "Builder_Safe_HiddenDanger_List", true);
                    mModel.setVoiceList(trackData.getVoiceList());
                    mModel.setVideoList(trackData.getVideoList());
                    mModel.setPhotoList(trackData.getPhotoList());
                    mModel.setPhotoIds(trackData.getPhotoIds());
                    mModel.setVideoIds(trackData.getVideoIds());
                    mModel.setVoiceIds(trackData.getVoiceIds());
                    mModel.setPhotoCount(trackData.getPhotoCount());
                    mModel.setStrPhotoList(gson.toJson(trackData.getPhotoList()));
                    mModel.setStrVideoList(gson.toJson(trackData.getVideoList()));
                    mModel.setStrVoiceList(gson.toJson(trackData.getVoiceList()));
                    BuildApiCaller caller = new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/RecordAdd", new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                    }.getType());
                    ReponseModel response = caller.callSync(gson.toJson(mModel));
                    // A null response or any status other than 200 stores the record for later
                    // sync, as does a thrown error below.
                    if (response == null || response.getStatusCode() != 200) {
                        saveToOffline();
                    }
                } catch (Throwable e) {
                    saveToOffline();
                } finally {
                    // Posted after the upload succeeds, fails or throws, so listeners refresh in
                    // each of these cases.
                    EventBus.getDefault().post(new DangerCheckRecordAddEvent());
                }
                // Hands control back to the main thread to close the dialog and the screen.
                handler.sendEmptyMessage(99);
            }
        });
    }

    /**
     * Queues the request URL and the JSON body as a sync entry with status 0 and the current time
     * in milliseconds as text, then saves the record itself flagged as local.
     */
    private void saveToOffline() {
        SyncModel model = new SyncModel();
        model.setREQ_URL("/Api/Safe/HiddenTroubleInvestigationMobile/RecordAdd");
        model.setREQ_PARAM(new Gson().toJson(mModel));
        model.setSYNC_STATUS(0);
        model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
        model.setBAK1("7");
        DbUtil.save(model);
        mModel.setLocal(true);
        DbUtil.saveOrUpdate(mModel);
    }

    /**
     * Splits mFiles by the stamped type: 1 photos, 2 videos, 3 voices, and attachments of any
     * other type are left out. Only photos are counted; for example two photos and one voice give
     * photoCount 2, an empty video list and one voice. The remark comes from the description field
     * and the creation date is today as yyyy-MM-dd.
     */
    private QsTrackDetailTrackModel retriveTrackData() {
        int photoCount = 0;
        List<QsAttachModel> photos = new ArrayList<>();
        List<QsAttachModel> videos = new ArrayList<>();
        List<QsAttachModel> voices = new ArrayList<>();
        for (QsAttachModel attachModel : mFiles) {
            if (attachModel.getType() == 1) {
                photoCount += 1;
                photos.add(attachModel);
            }
            if (attachModel.getType() == 2) {
                videos.add(attachModel);
            }
            if (attachModel.getType() == 3) {
                voices.add(attachModel);
            }
        }
        QsTrackDetailTrackModel qsTrackDetailTrackModel = new QsTrackDetailTrackModel();
        qsTrackDetailTrackModel.setQsTrackDeatileID(UUID.randomUUID().toString());

        qsTrackDetailTrackModel.setPhotoCount(photoCount);
        qsTrackDetailTrackModel.setPhotoList(photos);
        qsTrackDetailTrackModel.setVideoList(videos);
        qsTrackDetailTrackModel.setVoiceList(voices);
        qsTrackDetailTrackModel.setCreateBy(SpUtil.getInstance().getToken().getRealName());
        qsTrackDetailTrackModel.setCreateTime(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        qsTrackDetailTrackModel.setRemark(txtDesc.getText().toString());

        qsTrackDetailTrackModel.setQsTrackDeatileID(UUID.randomUUID().toString());
        return qsTrackDetailTrackModel;
    }

    private String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Turns epoch milliseconds back into a Date through a Calendar.
     */
    private Date parseToDate(long millions) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(millions);
        return now.getTime();
    }
}
