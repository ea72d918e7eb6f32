/*
 * Shows the rows of a plan's detail list with checkboxes, so the user can choose the tasks that
 * come before the current one, and returns them as JSON. onCreate reads the current plan and the
 * already chosen serial numbers from the intent, then sets up the list. initData then fetches the
 * rows, drops the current plan, pre-checks earlier choices and expands each top-level row. Row
 * taps, checkbox taps, expand toggles and PlanChooseEvent all flip the checked or opened flags
 * stored on the models in allPlans. Save collects the checked rows through retriveChecked and
 * finishes with RESULT_OK.
 */
package com.lordetor.builder.ui_v4.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.plan.PlanChooseAdapter;
import com.lordetor.builder.event.plan.PlanChooseEvent;
import com.lordetor.builder.model.plan.PlanDetailModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 计划 前置任务
 */
@ContentView(R.layout.act_docs_search)
public class ChoosePreTaskActivity extends BaseActivity {

    @ViewInject(R.id.act_docs_search_results)
    RecyclerView recyclerView;

    private PlanDetailModel mPlan;
    private PlanChooseAdapter adapter;

    private List<PlanDetailModel> allPlans;
    /**
     * Holds the chosen serial numbers as strings; it starts as an empty list so contains() works
     * even when no "choosed" extra was passed.
     */
    private List<String> mChoosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlan = new Gson().fromJson(getIntent().getStringExtra("plan"), PlanDetailModel.class);

        mChoosed = new ArrayList<>();
        String choosedStr = getIntent().getStringExtra("choosed");
        if (!TextUtils.isEmpty(choosedStr)) {
            // The extra is a comma-separated list of serial numbers, e.g. "3,7" gives ["3","7"];
            // Arrays.asList returns a fixed-size list, and afterwards it is only read with
            // contains().
            mChoosed = Arrays.asList(choosedStr.split(","));
        }

        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.view_actionbar_left:
                                finish();
                                break;
                            case R.id.view_actionbar_right:
                                save();
                                break;
                        }
                    }
                });
        setTitle("选择前置任务");

        initAdapter();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering on resume and unregistering on pause means PlanChooseEvent is handled only
        // while this screen is in the foreground; the two calls must stay paired, because EventBus
        // throws when the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    private void changeBtnStatus() {

        retriveChecked();
    }

    private void save() {
        // The result holds whole models, not serial numbers: the outgoing "choosed" extra is a
        // JSON array, while the incoming one was a comma-separated string.
        List<PlanDetailModel> models = retriveChecked();

        Intent intent = new Intent();
        intent.putExtra("choosed", new Gson().toJson(models));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initAdapter() {
        allPlans = new ArrayList<>();
        //初始化分隔条
        DividerItemDecoration itemDecoration = new
                DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(itemDecoration);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // allPlans is the adapter's data list, and the handlers below index it by adapter
        // position, so both must keep the same order.
        adapter = new PlanChooseAdapter(R.layout.item_plan_choose_head, allPlans);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_plan_check) {
                    // The checkbox child flips the checked flag and the image child flips opened,
                    // each on the top-level model at this position; then only that row is redrawn.
                    allPlans.get(position).setChecked(!allPlans.get(position).isChecked());
                    adapter.notifyItemChanged(position);
                } else if (view.getId() == R.id.item_plan_img) {
                    allPlans.get(position).setOpened(!allPlans.get(position).isOpened());
                    adapter.notifyItemChanged(position);
                }
                changeBtnStatus();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap anywhere else on the row toggles checked, the same as the checkbox.
                allPlans.get(position).setChecked(!allPlans.get(position).isChecked());
                adapter.notifyItemChanged(position);
                changeBtnStatus();
            }
        });

    }

    /**
     * Walks two levels, each top-level row and then its direct children, adding every checked one,
     * so a checked parent comes before its checked children in the result.
     */
    private List<PlanDetailModel> retriveChecked() {
        List<PlanDetailModel> checked = new ArrayList<>();

        for (PlanDetailModel model : allPlans) {
            if (model.isChecked()) checked.add(model);
            if (model.getChildren() != null) {
                for (PlanDetailModel subModel : model.getChildren()) {
                    if (subModel.isChecked()) checked.add(subModel);
                }
            }
        }

        return checked;
    }


    private void initData() {

        Map<String, Object> params = new HashMap<>();
        // The request is keyed by the current plan's PlanId, while the filtering below compares
        // each row's Id with the current plan's Id.
        params.put("Id", mPlan.getPlanId());
        BuildApiCaller<ReponseModel<List<PlanDetailModel>>> apiCaller
                = new BuildApiCaller<>("/Api/Schedule/Plan/GetMobilePlanDetailList",
                new TypeToken<ReponseModel<List<PlanDetailModel>>>() {
                }.getType());
        apiCaller.call(params, new ApiCallback<List<PlanDetailModel>>() {
            @Override
            public void onSuccess(List<PlanDetailModel> model) {
                allPlans.clear();
                if (model != null) allPlans.addAll(model);

                // An explicit iterator lets rows be removed during the loop without a
                // ConcurrentModificationException; the current plan's own row is dropped so it
                // cannot be picked as its own predecessor.
                for (Iterator<PlanDetailModel> iterator = allPlans.iterator(); iterator.hasNext(); ) {
                    PlanDetailModel m = iterator.next();
                    if (TextUtils.equals(m.getId(), mPlan.getId())) {
                        iterator.remove();
                    } else {
                        m.setOpened(true);

                        // Serial numbers are compared as strings: serial 7 becomes "7" and is
                        // pre-checked when the incoming list held "7".
                        if (mChoosed.contains(m.getSerialNo() + "")) m.setChecked(true);

                        if (m.getChildren() != null) {
                            for (Iterator<PlanDetailModel> iterator2 = m.getChildren().iterator(); iterator2.hasNext(); ) {
                                PlanDetailModel mm = iterator2.next();
                                if (TextUtils.equals(mm.getId(), mPlan.getId())) {
                                    // The same removal and pre-check are applied one level down;
                                    // children are not set to opened.
                                    iterator2.remove();
                                } else {
                                    if (mChoosed.contains(mm.getSerialNo() + "")) mm.setChecked(true);
                                }
                            }
                        }
                    }

                }
                adapter.notifyDataSetChanged();
                changeBtnStatus();
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanChooseEvent(PlanChooseEvent event) {

        // Only children are searched, so an event whose model matches a top-level row changes
        // nothing, and a matching child is toggled rather than set.
        for (PlanDetailModel m : allPlans) {
            if (m.getChildren() == null) continue;
            for (PlanDetailModel mm : m.getChildren()) {
                if (TextUtils.equals(mm.getId(), event.getModel().getId()))
                    mm.setChecked(!mm.isChecked());
            }

        }

        changeBtnStatus();

        // The whole list is redrawn because the position of the changed child is not tracked.
        adapter.notifyDataSetChanged();
    }

}
