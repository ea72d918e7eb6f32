/*
 * The pane of one plan entry in the plan view: loads the entry by its id and shows it read-only.
 * Nothing here is edited, so hadChanged() is always false and the host never asks to discard
 * changes. The exit button posts a PlanCloseEvent for the host to close the pane.
 */
package com.lordetor.builder.ui_v4.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.plan.PlanCloseEvent;
import com.lordetor.builder.model.plan.PlanDetailModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_plan_form)
public class PlanFormFrag extends BaseFragment {

    @ViewInject(R.id.plan_form_wbs)
    TextView txtWbs;
    @ViewInject(R.id.plan_form_begin)
    TextView txtBegin;
    @ViewInject(R.id.plan_form_end)
    TextView txtEnd;
    @ViewInject(R.id.plan_form_count)
    TextView txtCount;
    @ViewInject(R.id.plan_form_duty)
    TextView txtDuty;

    public static PlanFormFrag getInstance(String planDetailId, int planType) {
        PlanFormFrag fragment = new PlanFormFrag();
        Bundle bundle = new Bundle();
        bundle.putString("planDetailId", planDetailId);
        bundle.putInt("planType", planType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Map<String, Object> map = new HashMap<>();
        map.put("Id", getArguments().getString("planDetailId"));
        new BuildApiCaller("/Api/Schedule/Plan/GetPlanDetail", new TypeToken<ReponseModel<PlanDetailModel>>() {
        }.getType()).call(map, new ApiCallback<PlanDetailModel>() {
            @Override
            public void onSuccess(PlanDetailModel model) {
                txtWbs.setText(model.getWbsName());
                txtBegin.setText(date(model.getBeginTime()));
                txtEnd.setText(date(model.getEndTime()));
                txtCount.setText(new DecimalFormat("#.######").format(model.getCurrentWorkCount()));
                txtDuty.setText(model.getDutyUsers());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private String date(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public boolean hadChanged() {
        return false;
    }

    @Event(R.id.plan_form_exit)
    private void close(View view) {
        EventBus.getDefault().post(new PlanCloseEvent());
    }
}
