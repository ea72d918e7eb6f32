/*
 * The progress summary pane of one WBS item: loads its completion by the WBS id and shows it
 * read-only. The exit button posts a PlanCloseEvent for the host to close the pane.
 */
package com.lordetor.builder.ui_v4.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.plan.PlanCloseEvent;
import com.lordetor.builder.model.plan.ProjectCompletionModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_plan_huizong)
public class PlanHuizongFrag extends BaseFragment {

    @ViewInject(R.id.plan_huizong_name)
    TextView txtName;
    @ViewInject(R.id.plan_huizong_unit)
    TextView txtUnit;
    @ViewInject(R.id.plan_huizong_drawing)
    TextView txtDrawing;
    @ViewInject(R.id.plan_huizong_actual)
    TextView txtActual;
    @ViewInject(R.id.plan_huizong_surplus)
    TextView txtSurplus;
    @ViewInject(R.id.plan_huizong_percentage)
    TextView txtPercentage;

    public static PlanHuizongFrag getInstance(String wbsId) {
        PlanHuizongFrag fragment = new PlanHuizongFrag();
        Bundle bundle = new Bundle();
        bundle.putString("wbsId", wbsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Map<String, Object> map = new HashMap<>();
        map.put("WbsId", getArguments().getString("wbsId"));
        new BuildApiCaller("/Api/Schedule/Completion/GetProjectCompletionDetailed", new TypeToken<ReponseModel<ProjectCompletionModel>>() {
        }.getType()).call(map, new ApiCallback<ProjectCompletionModel>() {
            @Override
            public void onSuccess(ProjectCompletionModel model) {
                DecimalFormat df = new DecimalFormat("#.######");
                txtName.setText(model.getName());
                txtUnit.setText(model.getUnit());
                txtDrawing.setText(df.format(model.getDrawingCount()));
                txtActual.setText(df.format(model.getActualCount()));
                txtSurplus.setText(df.format(model.getSurplusCount()));
                txtPercentage.setText(df.format(model.getActualPercentage()) + "%");
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    @Event(R.id.plan_huizong_exit)
    private void close(View view) {
        EventBus.getDefault().post(new PlanCloseEvent());
    }
}
