/*
 * Shows the detail of one plan entry for a WBS item, loaded from the server by the plan id and WBS
 * id passed in the fragment arguments. onCreate reads those ids and builds the number and date
 * formatters. onViewCreated starts loadPlanDetail, whose success callback stores the model and
 * calls showDetail to fill every field. The order matters because showDetail writes to injected
 * views and uses the formatters, so both must exist before the reply arrives. The exit button only
 * posts a PlanCloseEvent, leaving it to whoever hosts the fragment to remove it.
 */
package com.lordetor.builder.ui_v4.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.plan.PlanCloseEvent;
import com.lordetor.builder.model.plan.ProjectPlanCompletionModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DateUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_plan_taizhang_plan)
public class PlanPlanFrag extends BaseFragment {

    @ViewInject(R.id.taizhang_seq)
    TextView txtSeq;

    @ViewInject(R.id.taizhang_wbs)
    TextView txtWbs;

    @ViewInject(R.id.taizhang_WbsDrawingCount)
    TextView txtWbsDrawingCount;

    @ViewInject(R.id.taizhang_WbsUnit)
    TextView txtWbsUnit;

    @ViewInject(R.id.taizhang_WbsConstructionPrice)
    TextView txtWbsConstructionPrice;

    @ViewInject(R.id.taizhang_OutputValue)
    TextView txtOutputValue;

    @ViewInject(R.id.taizhang_CurrentWorkCount)
    TextView txtCurrentWorkCount;

    @ViewInject(R.id.taizhang_DutyUsers)
    TextView txtDutyUsers;

    @ViewInject(R.id.taizhang_BeginTime)
    TextView txtBeginTime;

    @ViewInject(R.id.taizhang_EndTime)
    TextView txtEndTime;

    @ViewInject(R.id.taizhang_PreTask)
    TextView txtPreTask;

    @ViewInject(R.id.taizhang_Days)
    TextView txtDays;

    @ViewInject(R.id.taizhang_EfficacyIndicators)
    TextView txtEfficacyIndicators;

    @ViewInject(R.id.taizhang_control)
    ImageView imgControl;

    @ViewInject(R.id.taizhang_key)
    ImageView imgKey;

    /**
     * The three form areas are shown or hidden together by showDetail, based on the model's type.
     */
    @ViewInject(R.id.form_Area1)
    View view1;

    @ViewInject(R.id.form_Area2)
    View view2;

    @ViewInject(R.id.form_Area3)
    View view3;

    @ViewInject(R.id.taizhang_EfficacyIndicatorsRemark)
    TextView txtEfficacyIndicatorsRemark;

    /**
     * Both ids come from the arguments bundle and are sent unchanged as the request parameters.
     */
    private String mPlanId;
    private String mWbsId;

    private ProjectPlanCompletionModel mModel;

    /**
     * Built in onCreate and used only by showDetail, so that method must not run before onCreate.
     */
    private DecimalFormat df;
    private SimpleDateFormat format;


    /**
     * Factory that stores both ids in the arguments bundle, so onCreate can read them back when
     * the fragment is recreated.
     */
    public static PlanPlanFrag getInstance(String planId, String wbsId) {
        PlanPlanFrag fragment = new PlanPlanFrag();
        Bundle bundle = new Bundle();
        bundle.putString("planId", planId);
        bundle.putString("wbsId", wbsId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is only non-null when the fragment was built through getInstance or given
        // a bundle some other way.
        mPlanId = getArguments().getString("planId");
        mWbsId = getArguments().getString("wbsId");

        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Prints up to six decimals and drops trailing zeros, e.g. 2.0 becomes "2" and 3.1400
        // becomes "3.14".
        df = new DecimalFormat("#.######");
    }

    private void loadPlanDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("PlanId", mPlanId);
        map.put("WbsId", mWbsId);
        // On success the model replaces any earlier one before the views are refilled; on failure
        // only the base callback runs, so the fields keep whatever they showed.
        new BuildApiCaller("/Api/Schedule/Completion/GetProjectPlanCompletionDetailed", new TypeToken<ReponseModel<ProjectPlanCompletionModel>>() {
        }.getType()).call(map, new ApiCallback<ProjectPlanCompletionModel>() {
            @Override
            public void onSuccess(ProjectPlanCompletionModel response) {
                mModel = response;
                showDetail();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void showDetail() {
        // Type 4 hides all three form areas; any other type shows them again, so a reused view
        // never keeps the earlier state.
        if (mModel.getType() == 4) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
        }

        imgKey.setVisibility(mModel.isKeyProject() ? View.VISIBLE : View.GONE);
        imgControl.setVisibility(mModel.isControlProject() ? View.VISIBLE : View.GONE);
        txtSeq.setText(mModel.getSerialNo() + "");
        txtWbs.setText(mModel.getName());
        txtWbsDrawingCount.setText(df.format(mModel.getDrawingAccount()));
        txtWbsConstructionPrice.setText(df.format(mModel.getConstructionPrice()));
        // Output value is plan quantity times unit price, shown with two decimals, e.g. 12.5 × 80
        // gives "1000.00".
        double outputValue = mModel.getPlanAccount() * mModel.getConstructionPrice();
        txtOutputValue.setText(String.format("%.2f", outputValue));
        txtCurrentWorkCount.setText(df.format(mModel.getPlanAccount()));
        txtDutyUsers.setText(mModel.getDutyUsers());
        // Blank remark and blank predecessor task both fall back to the fixed text "无".
        txtEfficacyIndicatorsRemark.setText(TextUtils.isEmpty(mModel.getEfficacyIndicatorsRemark()) ? "无" : mModel.getEfficacyIndicatorsRemark());
        txtBeginTime.setText(mModel.getPlanStartTime() == null ? "" : format.format(mModel.getPlanStartTime()));
        txtEndTime.setText(mModel.getPlanCompletionTime() == null ? "" : format.format(mModel.getPlanCompletionTime()));
        txtPreTask.setText(!TextUtils.isEmpty(mModel.getPreTask()) ? mModel.getPreTask() : "无");
        // With no unit, the unit field is cleared and the daily indicator has no unit before "/天",
        // e.g. "5/天" instead of "5m/天".
        if (TextUtils.isEmpty(mModel.getUnit())) {
            txtWbsUnit.setText("");
            txtEfficacyIndicators.setText(df.format(mModel.getEfficacyIndicators()) + "/天");
        } else {
            txtWbsUnit.setText(mModel.getUnit());
            txtEfficacyIndicators.setText(df.format(mModel.getEfficacyIndicators()) + mModel.getUnit() + "/天");
        }
        // Adds one so that both the start and the end day are counted, e.g. a difference of 4 days
        // shows 5.
        if (mModel.getPlanStartTime() != null && mModel.getPlanCompletionTime() != null) {
            int days = DateUtil.getDayDiffer(mModel.getPlanStartTime(), mModel.getPlanCompletionTime()) + 1;
            txtDays.setText(days + "");
        } else {
            txtDays.setText("");
        }
    }


    /**
     * Loading starts here rather than in onCreate so the injected views are already bound when the
     * reply arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPlanDetail();
    }

    /**
     * Only posts the close event; the fragment does not remove itself.
     */
    @Event(R.id.view_plan_taizhang_plan_exit)
    private void close(View view) {
        EventBus.getDefault().post(new PlanCloseEvent());
    }
}
