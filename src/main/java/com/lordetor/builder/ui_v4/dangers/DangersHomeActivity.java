/*
 * Shows the safety-management home screen: hidden-danger statistics from the GetIndexDangerCount
 * API plus entries to check, rectify and review. onCreate registers with EventBus and requests
 * organization, user, risk task and risk source data through ServerDataUtil. loadCounts runs on
 * every onResume and on each DangerUpdate or UpdateData event, filling the text views and the
 * to-do badges. Each entry click reloads danger check data for modes 1 and 2 before opening its
 * screen, as the DangerUpdate handler does.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.dangers.DangerUpdate;
import com.lordetor.builder.event.dangers.UpdateData;
import com.lordetor.builder.model.dangers.DangerIndexCountModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.QBadgeView;

/**
 * 安全管理
 */
@ContentView(R.layout.act_dangers_home)
public class DangersHomeActivity extends BaseActivity {

    @ViewInject(R.id.act_dangers_home_DangerCount)
    TextView txtDangerCount;
    @ViewInject(R.id.act_dangers_home_ProcessCount)
    TextView txtProcessCount;
    @ViewInject(R.id.act_dangers_home_ValidateCount)
    TextView txtValidateCount;
    @ViewInject(R.id.act_dangers_home_TrackCount)
    TextView txtTrackCount;

    @ViewInject(R.id.act_dangers_home_RectificationPercentage)
    TextView txtRectificationPercentage;

    @ViewInject(R.id.act_dangers_home_total_count1)
    TextView txtTotal1;
    @ViewInject(R.id.act_dangers_home_total_count2)
    TextView txtTotal2;

    @ViewInject(R.id.act_dangers_home_level1_count)
    TextView txtLevel1Count;
    @ViewInject(R.id.act_dangers_home_level1_name)
    TextView txtLevel1Name;

    @ViewInject(R.id.act_dangers_home_level2_count)
    TextView txtLevel2Count;
    @ViewInject(R.id.act_dangers_home_level2_name)
    TextView txtLevel2Name;

    @ViewInject(R.id.act_dangers_home_level3_count)
    TextView txtLevel3Count;
    @ViewInject(R.id.act_dangers_home_level3_name)
    TextView txtLevel3Name;

    @ViewInject(R.id.act_dangers_home_level4_count)
    TextView txtLevel4Count;
    @ViewInject(R.id.act_dangers_home_level4_name)
    TextView txtLevel4Name;

    @ViewInject(R.id.act_dangers_home_WeekRecordCount)
    TextView txtWeekRecordCount;
    @ViewInject(R.id.act_dangers_home_RecordCount)
    TextView txtRecordCount;
    @ViewInject(R.id.act_dangers_home_RectificationCount)
    TextView txtRectificationCount;

    @ViewInject(R.id.act_dangers_home_check)
    View viewDangerCheck;// 隐患排查
    @ViewInject(R.id.rectify_ll)
    View viewDangerRectify;// 隐患整改
    @ViewInject(R.id.review_ll)
    View viewDangerReview;// 隐患复查

    /**
     * showBadge creates these badges on the first count response that passes its guard and reuses
     * them after that, so each target view is bound only once.
     */
    private QBadgeView badgeCheck;
    private QBadgeView badgeRectify;
    private QBadgeView badgeReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registration comes right after super.onCreate and is undone in onDestroy. Events that
        // arrive while the screen is paused still refresh the counts.
        EventBus.getDefault().register(this);

        setAsBack();
        setTitle("安全管理");

        // These ServerDataUtil requests run once per activity creation, not on each resume.
        ServerDataUtil.loadDangerOrgData(this);
        ServerDataUtil.loadUserData(this);
        ServerDataUtil.loadRiskTaskData(this);
        ServerDataUtil.loadRiskSourceData(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDangerUpdate(DangerUpdate event) {
        // A danger update reloads check data for both modes as well as the counts, while
        // UpdateData refreshes only the counts.
        ServerDataUtil.loadDangerCheckData(this, 1);
        ServerDataUtil.loadDangerCheckData(this, 2);
        loadCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateData(UpdateData event) {
        loadCounts();
    }

    /**
     * 显示待办
     */
    private void showBadge(DangerIndexCountModel model) {
        // processCount drives the rectify badge and validateCount the review badge.
        int processCount = model.getMyProcessCount();// 整改
        int validateCount = model.getMyValidateCount();// 复查
        if (badgeCheck == null) {
            badgeCheck = new QBadgeView(this);
            badgeCheck.bindTarget(viewDangerCheck);
        }
        // The check badge is always hidden; only the rectify and review entries show numbers.
        badgeCheck.hide(true);
        if (badgeRectify == null) {
            badgeRectify = new QBadgeView(this);
            badgeRectify.bindTarget(viewDangerRectify);
        }
        // A zero or negative count hides the badge instead of showing 0. For example, processCount
        // 3 shows 3 on the rectify entry, and 0 hides it.
        if (processCount > 0) {
            badgeRectify.hide(false);
            badgeRectify.setBadgeNumber(processCount);
        } else {
            badgeRectify.hide(true);
        }
        if (badgeReview == null) {
            badgeReview = new QBadgeView(this);
            badgeReview.bindTarget(viewDangerReview);
        }
        if (validateCount > 0) {
            badgeReview.hide(false);
            badgeReview.setBadgeNumber(validateCount);
        } else {
            badgeReview.hide(true);
        }
    }

    /**
     * xUtils binds these methods to clicks on the view with the given id, so they receive the
     * clicked view.
     */
    @Event(R.id.act_dangers_home_check)
    private void check(View v) {
        ServerDataUtil.loadDangerCheckData(this, 1);
        ServerDataUtil.loadDangerCheckData(this, 2);
        startActivity(new Intent(getApplicationContext(), DangerCheckActivity.class));
    }

    @Event(R.id.rectify_ll)
    private void rectify(View v) {
        ServerDataUtil.loadDangerCheckData(this, 1);
        ServerDataUtil.loadDangerCheckData(this, 2);
        // Type 0 opens DangerRectifyActivity in rectify mode, and the review entry passes 1 for
        // review mode.
        DangerRectifyActivity.start(this, 0);
    }

    @Event(R.id.review_ll)
    private void review(View v) {
        ServerDataUtil.loadDangerCheckData(this, 1);
        ServerDataUtil.loadDangerCheckData(this, 2);
        DangerRectifyActivity.start(this, 1);
    }

    private void loadCounts() {
        Map<String, Object> params = new HashMap<>();
        // The request body is an empty JSON object. The TypeToken tells the caller to parse
        // ReponseModel<DangerIndexCountModel>, and the callback is typed for the inner model.
        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetIndexDangerCount",
                new TypeToken<ReponseModel<DangerIndexCountModel>>() {
                }.getType()).call(
                new Gson().toJson(params),
                new ApiCallback<DangerIndexCountModel>() {
                    @Override
                    public void onSuccess(DangerIndexCountModel model) {
                        // The guard requires at least four entries, since the code below reads
                        // four; the record count object is checked before it is read.
                        if (model != null && model.getRiskGradeCoutList() != null && model.getRiskGradeCoutList().size() >= 4 && model.getDangerCount() != null) {
                            // Sums the first four grade counts; for example, 5, 3, 2 and 0 give a
                            // total of 10. Entries after the fourth are ignored.
                            int total = model.getRiskGradeCoutList().get(0).getCount()
                                    + model.getRiskGradeCoutList().get(1).getCount()
                                    + model.getRiskGradeCoutList().get(2).getCount()
                                    + model.getRiskGradeCoutList().get(3).getCount();

                            txtTotal1.setText("已排查隐患级别情况(总数:" + total + ")");
                            // The status total adds the track, process and validate counts, for
                            // example 4 + 2 + 1 = 7, and can differ from the grade total above.
                            int totalStatus = (model.getDangerCount().getTrackCount()
                                    + model.getDangerCount().getProcessCount()
                                    + model.getDangerCount().getValidateCount());
                            txtTotal2.setText("已排查隐患状态情况(总数:" + (totalStatus) + ")");
                            // Grade rows are filled by list position, so the server's order
                            // decides which name and count appear in each row.
                            txtLevel1Count.setText("" + model.getRiskGradeCoutList().get(0).getCount());
                            txtLevel1Name.setText(model.getRiskGradeCoutList().get(0).getName());

                            txtLevel2Count.setText("" + model.getRiskGradeCoutList().get(1).getCount());
                            txtLevel2Name.setText(model.getRiskGradeCoutList().get(1).getName());

                            txtLevel3Count.setText("" + model.getRiskGradeCoutList().get(2).getCount());
                            txtLevel3Name.setText(model.getRiskGradeCoutList().get(2).getName());

                            txtLevel4Count.setText("" + model.getRiskGradeCoutList().get(3).getCount());
                            txtLevel4Name.setText(model.getRiskGradeCoutList().get(3).getName());

                            txtTrackCount.setText("" + model.getDangerCount().getTrackCount());
                            txtProcessCount.setText("" + model.getDangerCount().getProcessCount());
                            txtValidateCount.setText("" + model.getDangerCount().getValidateCount());

                            // The percentage is shown as the model's value followed by a percent
                            // sign, with no rounding here.
                            txtRectificationPercentage.setText(model.getDangerCount().getRectificationPercentage() + "%");
                            // Record counts are optional; when they are absent, their four text
                            // views keep their previous values.
                            if (model.getRecordCount() != null) {
                                txtWeekRecordCount.setText(model.getRecordCount().getWeekRecordCount() + "/周");
                                txtDangerCount.setText("" + model.getRecordCount().getDangerCount());
                                txtRectificationCount.setText("" + model.getRecordCount().getRectificationCount());
                                txtRecordCount.setText("" + model.getRecordCount().getRecordCount());
                            }

                            // Badges change only inside the guard, so a response that fails it
                            // leaves both the texts and the badges as they were.
                            showBadge(model);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure handling is left to the ApiCallback default, and the displayed
                        // counts stay unchanged.
                        super.onFailure(message);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts reload each time the screen returns to the foreground, for example after coming
        // back from the rectify or review list.
        loadCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
