/*
 * Shows completion details for one WBS item of a plan, used as the difference view of the plan
 * detail screen. getInstance stores the plan and WBS ids in the arguments. onCreate reads them
 * back and builds the formatters, and onViewCreated starts the request. A successful request
 * stores the model and fills every field. The close button posts a PlanCloseEvent so the host
 * hides the pane; the fragment itself stays attached.
 */
package com.lordetor.builder.ui_v4.plan;

import android.os.Bundle;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_plan_taizhang_diff)
public class PlanDiffFrag extends BaseFragment {
    private String mPlanId;
    private String mWbsId;
    private ProjectPlanCompletionModel mModel;
    private SimpleDateFormat format;
    private DecimalFormat df;
    private DecimalFormat dfPercent;

    /**
     * The ids go into the arguments bundle rather than fields, so the system can recreate the
     * fragment with them.
     */
    public static PlanDiffFrag getInstance(String planId,String wbsId) {

        PlanDiffFrag frag = new PlanDiffFrag();

        Bundle bundle = new Bundle();
        bundle.putString("planId",planId);
        bundle.putString("wbsId",wbsId);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlanId = getArguments().getString("planId");
        mWbsId = getArguments().getString("wbsId");

        // Formatters are built here, before onViewCreated starts the request, so they exist when
        // showDetail runs.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // df prints up to six decimals and drops trailing zeros, e.g. 12.50 as "12.5" and 3.0 as
        // "3". dfPercent keeps two decimals, e.g. 66.666 as "66.67", to which showDetail adds "%".
        df = new DecimalFormat("#.######");
        dfPercent = new DecimalFormat("#.##");
    }

    @ViewInject(R.id.taizhang_img_PlanType)
    ImageView imgPlanType;
    @ViewInject(R.id.taizhang_control)
    ImageView imgControl;
    @ViewInject(R.id.taizhang_key)
    ImageView imgKey;
    @ViewInject(R.id.taizhang_lay_PlanType)
    View viewPlanType;
    @ViewInject(R.id.taizhang_txt_PlanType)
    TextView txtPlanType;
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

    /**
     * Asks for the completion record of this plan and WBS item. On failure only the base callback
     * runs, so the views keep their inflated content.
     */
    private void loadPlanDetail() {
        Map<String,Object> maps = new HashMap<>();
        maps.put("PlanId",mPlanId);
        maps.put("WbsId",mWbsId);
        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Completion/GetProjectPlanCompletionDetailed", new com.google.gson.reflect.TypeToken<ReponseModel<ProjectPlanCompletionModel>>(){}.getType());
        caller.call(maps, new ApiCallback<ProjectPlanCompletionModel>() {
            @Override
            public void onSuccess(ProjectPlanCompletionModel model) {
                mModel = model;
                // Called only after the view exists, because the request starts in onViewCreated
                // and showDetail writes to injected views.
                showDetail();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    private void showDetail() {
        imgKey.setVisibility(mModel.isKeyProject()?View.VISIBLE:View.GONE);
        imgControl.setVisibility(mModel.isControlProject()?View.VISIBLE:View.GONE);

        txtSeq.setText(""+mModel.getSerialNo());
        txtWbs.setText(mModel.getName());

        // Only PlanType 3 and 4 get a badge with its own icon and label; for any other value the
        // badge row is hidden.
        if(mModel.getPlanType()==3) {
            viewPlanType.setVisibility(View.VISIBLE);
            imgPlanType.setImageResource(R.drawable.plan_uncomplete);
            txtPlanType.setText("已计划未完成");
        } else if(mModel.getPlanType()==4) {
            viewPlanType.setVisibility(View.VISIBLE);
            imgPlanType.setImageResource(R.drawable.unplan_start);
            txtPlanType.setText("未计划已开工");
        }else {
            viewPlanType.setVisibility(View.GONE);
        }

        txtWbsUnit.setText(mModel.getUnit());
        txtWbsDrawingCount.setText(df.format(mModel.getDrawingAccount()));
        // A missing date shows as empty text instead of being formatted.
        txtBeginTime_Plan.setText(mModel.getPlanStartTime()==null?"":format.format(mModel.getPlanStartTime()));
        txtBeginTime_Act.setText(mModel.getActualStartTime()==null?"":format.format(mModel.getActualStartTime()));
        txtEndTime_Plan.setText(mModel.getPlanCompletionTime()==null?"":format.format(mModel.getPlanCompletionTime()));
        txtEndTime_Act.setText(mModel.getActualCompletionTime()==null?"":format.format(mModel.getActualCompletionTime()));
        txtPlanAccount.setText(df.format(mModel.getPlanAccount()));
        txtActualAccount.setText(df.format(mModel.getActualAccount()));
        txtActualPercentage.setText(dfPercent.format(mModel.getActualPercentage())+"%");
        txtDutyUsers.setText(mModel.getDutyUsers());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPlanDetail();
    }

    @Event(R.id.taizhang_close)
    private void close(View view) {
        // The host activity subscribes to this event and returns to its main list.
        EventBus.getDefault().post(new PlanCloseEvent());
    }
}
