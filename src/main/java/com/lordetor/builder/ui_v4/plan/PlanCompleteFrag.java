/*
 * Shows the completion record of one plan item: it fetches the record by plan id and WBS id and
 * fills a fixed set of image and text views. getInstance stores both ids as arguments, and
 * onCreate reads them and builds the formatters. onViewCreated then starts the request, so the
 * views and formatters already exist when showDetail runs from the success callback. The close
 * control only posts a PlanCloseEvent.
 */
package com.lordetor.builder.ui_v4.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.plan.PlanCloseEvent;
import com.lordetor.builder.model.plan.ProjectPlanCompletionModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_plan_taizhang_complete)
public class PlanCompleteFrag extends BaseFragment {

    /**
     * Both ids come from the arguments bundle, so the fragment must be created through
     * getInstance, since onCreate reads getArguments() without a null check.
     */
    private String mPlanId, mWbsId;

    private ProjectPlanCompletionModel mModel;

    private SimpleDateFormat format;
    /**
     * df prints up to six decimals and drops trailing zeros (12.50 shows as "12.5", 3.0 as "3");
     * dfPercent keeps at most two decimals (66.666 shows as "66.67").
     */
    private DecimalFormat df;
    private DecimalFormat dfPercent;

    @ViewInject(R.id.taizhang_key)
    ImageView imgKey;

    @ViewInject(R.id.taizhang_control)
    ImageView imgControl;

    @ViewInject(R.id.taizhang_seq)
    TextView txtSeq;

    @ViewInject(R.id.taizhang_wbs)
    TextView txtWbs;

    @ViewInject(R.id.taizhang_WbsUnit)
    TextView txtWbsUnit;

    @ViewInject(R.id.taizhang_WbsDrawingCount)
    TextView txtWbsDrawingCount;

    @ViewInject(R.id.taizhang_BeginTime_Plan)
    TextView txtBeginTime_Plan;

    @ViewInject(R.id.taizhang_BeginTime_Act)
    TextView txtBeginTime_Act;

    @ViewInject(R.id.taizhang_EndTime_Plan)
    TextView txtEndTime_Plan;

    @ViewInject(R.id.taizhang_EndTime_Act)
    TextView txtEndTime_Act;

    @ViewInject(R.id.taizhang_PlanAccount)
    TextView txtPlanAccount;

    @ViewInject(R.id.taizhang_ActualAccount)
    TextView txtActualAccount;

    @ViewInject(R.id.taizhang_ActualPercentage)
    TextView txtActualPercentage;

    @ViewInject(R.id.taizhang_DutyUsers)
    TextView txtDutyUsers;

    public static PlanCompleteFrag getInstance(String planId, String wbsId) {
        PlanCompleteFrag frag = new PlanCompleteFrag();
        Bundle args = new Bundle();
        args.putString("planId", planId);
        args.putString("wbsId", wbsId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlanId = getArguments().getString("planId");
        mWbsId = getArguments().getString("wbsId");

        // Dates print as yyyy-MM-dd, with zero-padded month and day and no time part.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        df = new DecimalFormat("#.######");
        dfPercent = new DecimalFormat("#.##");
    }

    private void loadPlanDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("PlanId", mPlanId);
        params.put("WbsId", mWbsId);
        BuildApiCaller<ReponseModel<ProjectPlanCompletionModel>> apiCaller
                = new BuildApiCaller<>("/Api/Schedule/Completion/GetProjectPlanCompletionDetailed",
                new TypeToken<ReponseModel<ProjectPlanCompletionModel>>() {
                }.getType());
        apiCaller.call(params, new ApiCallback<ProjectPlanCompletionModel>() {
            @Override
            public void onSuccess(ProjectPlanCompletionModel model) {
                // The response is kept in mModel before showDetail reads each field from it.
                mModel = model;

                showDetail();
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }


    private void showDetail() {

        // The key and control markers appear only when the model's flags are set; GONE removes
        // them from the layout instead of leaving blank space.
        imgKey.setVisibility(mModel.isKeyProject() ? View.VISIBLE : View.GONE);

        imgControl.setVisibility(mModel.isControlProject() ? View.VISIBLE : View.GONE);

        txtSeq.setText(mModel.getSerialNo() + "");

        txtWbs.setText(mModel.getName());

        txtWbsUnit.setText(mModel.getUnit());

        txtWbsDrawingCount.setText(df.format(mModel.getDrawingAccount()));

        // Each of the four dates shows an empty string when null, since SimpleDateFormat.format
        // throws on a null date.
        txtBeginTime_Plan.setText(mModel.getPlanStartTime() == null ? "" : format.format(mModel.getPlanStartTime()));

        txtBeginTime_Act.setText(mModel.getActualStartTime() == null ? "" : format.format(mModel.getActualStartTime()));

        txtEndTime_Plan.setText(mModel.getPlanCompletionTime() == null ? "" : format.format(mModel.getPlanCompletionTime()));

        txtEndTime_Act.setText(mModel.getActualCompletionTime() == null ? "" : format.format(mModel.getActualCompletionTime()));

        txtPlanAccount.setText(df.format(mModel.getPlanAccount()));

        txtActualAccount.setText(df.format(mModel.getActualAccount()));

        // The percentage is formatted and then given a "%" suffix, e.g. 45.5 shows as "45.5%"; the
        // number is printed as it is, not multiplied by 100.
        txtActualPercentage.setText(dfPercent.format(mModel.getActualPercentage()) + "%");

        txtDutyUsers.setText(mModel.getDutyUsers());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts here rather than in onCreate because the callback writes into the
        // injected views, which exist only once the view is created.
        loadPlanDetail();
    }

    /**
     * xUtils binds this method to clicks on the close view; it posts a PlanCloseEvent on the
     * default EventBus and does not remove the fragment itself.
     */
    @Event(R.id.taizhang_close)
    private void close(View v) {
        EventBus.getDefault().post(new PlanCloseEvent());
    }
}
