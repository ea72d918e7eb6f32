/*
 * Shows a plan's rows in one of three modes picked by the "type" extra: plan form, progress
 * summary (no plan needed) or plan detail with a planned/complete/difference spinner. In form and
 * detail modes a plan is picked first through PlanListActivity, and its result triggers the row
 * load; summary mode loads all WBS rows at once. The main list and a narrow left list are both
 * built over the same models list, which every loader clears and refills in place before notifying
 * both adapters. A PlanClickEvent, from EventBus or replayed from the search screen, hides the
 * main list, shows the split view and puts a mode-specific fragment into the content area. A
 * PlanCloseEvent returns to the main list. Unsaved edits in PlanFormFrag are confirmed before
 * leaving or switching.
 */
package com.lordetor.builder.ui_v4.plan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.plan.LeftPlanDetailAdapter;
import com.lordetor.builder.adapter.plan.PlanDetailAdapter;
import com.lordetor.builder.event.plan.PlanClickEvent;
import com.lordetor.builder.event.plan.PlanCloseEvent;
import com.lordetor.builder.model.PlanItemModel;
import com.lordetor.builder.model.plan.PlanDetailModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.progress.PlanListActivity;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_plan_detail)
public class PlanDetailActivity extends BaseActivity {

    /**
     * Mode read from the launching intent; it decides which loader runs, which field rows are
     * matched on and which fragment showDetail creates.
     */
    private int type;//PLAN_FORM / PLAN_HUIZONG / PLAN_DETAIL
    @ViewInject(R.id.nice_spinner)
    NiceSpinner spinner;

    private PlanDetailAdapter adapter;
    private LeftPlanDetailAdapter leftAdapter;
    private List<PlanDetailModel> models;

    @ViewInject(R.id.act_plan_detail_list)
    RecyclerView lstView1;
    @ViewInject(R.id.act_plan_detail_lr)
    View viewLR;
    @ViewInject(R.id.act_plan_detail_list_left)
    RecyclerView viewLeft;


    /**
     * Spinner index; it is sent to the server as PlanType = mPosition + 1 and picks the detail
     * fragment, e.g. index 2 gives PlanType 3 and PlanDiffFrag.
     */
    private int mPosition = 0;//下拉选项 0计划  1完成  2差异
    /**
     * Stays null until the plan picker returns RESULT_OK; the plan loaders, showDetail in form and
     * detail modes, and search all read it.
     */
    private PlanItemModel mPlan;


    final int PLAN_FORM = 1;    // 计划表单
    final int PLAN_HUIZONG = 2; // 进度汇总
    final int PLAN_DETAIL = 3;  // 计划详情


    /**
     * True while the main list is showing; showDetail sets it false and onPlanCloseEvent sets it
     * back, so back presses and clicks skip the unsaved-change check while it is true.
     */
    private boolean isClosed = true;

    /**
     * Assigned only in showDetail, so getTop returns null until a detail has been shown once.
     */
    FragmentManager fm;
    FragmentTransaction ft;

    int REQUEST_PLAN = 999;
    int REQUEST_SEARCH = 996;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra falls back to form mode.
        type = intent.getIntExtra("type", PLAN_FORM);

        // Only detail mode reads mPosition, so the spinner is hidden in the other modes.
        spinner.setVisibility(type==PLAN_DETAIL?View.VISIBLE:View.GONE);
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_filter_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        Intent intent1 = new Intent(getApplicationContext(),PlanListActivity.class);
                        // This expression is true whenever type is one of the three modes.
                        intent1.putExtra("IsAll",type==PLAN_FORM||type==PLAN_HUIZONG||type==PLAN_DETAIL);
                        startActivityForResult(intent1,REQUEST_PLAN);
                        break;
                }
            }
        });

        // Summary mode has no plan, so the filter button that reopens the plan picker is hidden.
        imgRight.setVisibility(type==PLAN_HUIZONG?View.GONE:View.VISIBLE);

        init();

        // Changing the spinner reloads the rows with the new PlanType; this path reads mPlan, so
        // the spinner is shown only in detail mode, where a plan is picked first.
        spinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                mPosition = position;
                loadPlanWbsList();
            }
        });

        // Form and detail modes cannot load anything without a plan, so the picker opens at once
        // and loading continues in onActivityResult.
        if(type==PLAN_FORM||type==PLAN_DETAIL) {
            Intent intent1 = new Intent(getApplicationContext(),PlanListActivity.class);
            intent1.putExtra("IsAll",type==PLAN_FORM||type==PLAN_HUIZONG||type==PLAN_DETAIL);
            startActivityForResult(intent1,REQUEST_PLAN);
        }
        else {
            setTitle("进度汇总");
            loadWbsList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the two calls paired and
        // delivers events only while this screen is in the foreground.
        EventBus.getDefault().register(this);//订阅消息
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);//解除订阅
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getTop();
        // With no detail pane open, back behaves normally.
        if(fragment==null||isClosed) {
            closeKeyBoard();
            super.onBackPressed();
        }else {
            if (fragment instanceof PlanFormFrag) {
                if (((PlanFormFrag) fragment).hadChanged()) {
                    //弹窗确认
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("修改尚未保存，是否返回？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            closeKeyBoard();
                            // Calls the base implementation directly so the confirmation is not
                            // shown a second time.
                            PlanDetailActivity.super.onBackPressed();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else {
                    closeKeyBoard();
                    super.onBackPressed();
                }
            }else {
                closeKeyBoard();
                super.onBackPressed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanClickEvent(final PlanClickEvent event) {
        Fragment fragment = getTop();
        if(fragment==null||isClosed) {
            changePlan(event);
        }else {
            if (fragment instanceof PlanFormFrag) {
                if (((PlanFormFrag) fragment).hadChanged()) {
                    //弹窗确认
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("修改尚未保存，是否切换？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            changePlan(event);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else {
                    changePlan(event);
                }
            }else {
                changePlan(event);
            }
        }
    }

    /**
     * Shows the clicked child's detail, then moves the checked flags so that only matching rows
     * stay marked. Parents are matched against event.getParent() and children against
     * event.getModel(). In summary and detail modes the match is on WBS id, in form mode on row
     * id. For example, if the clicked child has WBS id "B" under parent "A", every row is
     * unchecked first, then parent "A" and child "B" are checked.
     */
    private void changePlan(final PlanClickEvent event) {
        lstView1.setVisibility(View.GONE);
        viewLR.setVisibility(View.VISIBLE);
        showDetail(event.getModel());

        for(PlanDetailModel model:models) {
            model.setChecked(false);
            if(type==PLAN_HUIZONG||type==PLAN_DETAIL) {
                if(TextUtils.equals(model.getWbsId(),event.getParent().getWbsId()))
                    model.setChecked(true);
            }else {
                if(TextUtils.equals(model.getId(),event.getParent().getId()))
                    model.setChecked(true);
            }

            // Rows without children only get their own flag reset.
            if(model.getChildren()==null)
                continue;

            for(PlanDetailModel child:model.getChildren()) {
                child.setChecked(false);
                if(type==PLAN_HUIZONG||type==PLAN_DETAIL) {
                    if(TextUtils.equals(child.getWbsId(),event.getModel().getWbsId()))
                        child.setChecked(true);
                }else {
                    if(TextUtils.equals(child.getId(),event.getModel().getId()))
                        child.setChecked(true);
                }
            }
        }
        // The two adapters share the same rows, so both must be refreshed.
        adapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCloseEvent(PlanCloseEvent event) {
        isClosed = true;
        lstView1.setVisibility(View.VISIBLE);
        viewLR.setVisibility(View.GONE);

        closeKeyBoard();
    }

    private void closeKeyBoard() {
        KeyBoardUtil.hintKeyBoard(PlanDetailActivity.this);
    }

    /**
     * Returns the last fragment the manager holds, which is the one showDetail put in the content
     * area.
     */
    private Fragment getTop() {
        if(fm!=null) {
            List<Fragment> fragments = fm.getFragments();
            return fragments.get(fragments.size()-1);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK) {

            if(requestCode==REQUEST_PLAN) {
                // The picker returns the chosen plan as JSON under the "data" extra.
                mPlan = new Gson().fromJson(data.getStringExtra("data"),PlanItemModel.class);
                setTitle(mPlan.getName());
                // Summary mode does not use a plan, so no reload happens for it here.
                if(type==PLAN_FORM) {
                    loadPlanList();
                }else if(type==PLAN_DETAIL) {
                    loadPlanWbsList();
                }
            }

            if(requestCode==REQUEST_SEARCH) {
                // The search screen returns a serialized PlanClickEvent. Replaying it through
                // onPlanClickEvent applies the same unsaved-change check as a tap.
                PlanClickEvent event = new Gson().fromJson(data.getStringExtra("event"),PlanClickEvent.class);
                onPlanClickEvent(event);
            }
        }else if(resultCode==Activity.RESULT_CANCELED) {
            // Cancelling the plan picker closes this screen only while no plan is loaded, because
            // form and detail modes cannot work without mPlan.
            if(requestCode==REQUEST_PLAN&&mPlan==null)
                finish();
        }
    }

    /**
     * Loads the rows of the current plan for the spinner's PlanType with an empty search string.
     * All three loaders share the same success handling: replace the rows in place, open the first
     * one, refresh both lists and switch back to the main list. A null result leaves the list
     * empty, so the empty view shows.
     */
    private void loadPlanWbsList() {
        Map<String,Object> maps = new HashMap<>();
        maps.put("PlanId",mPlan.getId());
        maps.put("PlanType",mPosition+1);
        maps.put("Search","");
        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/WbsMobile/GetMobileSecondWbsModelListByPlan",
                new com.google.gson.reflect.TypeToken<ReponseModel<List<PlanDetailModel>>>(){}.getType());
        caller.call(maps,new ApiCallback<List<PlanDetailModel>>() {
            @Override
            public void onSuccess(List<PlanDetailModel> planDetailModels) {
                models.clear();
                if(planDetailModels!=null)
                    models.addAll(planDetailModels);

                if(models.size()>0) {
                    // Only the first row starts expanded; the others stay collapsed until tapped.
                    models.get(0).setOpened(true);
                }

                adapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                lstView1.setVisibility(View.VISIBLE);
                viewLR.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Form-mode loader; it sends only the plan's Id.
     */
    private void loadPlanList() {
        Map<String,Object> maps = new HashMap<>();
        maps.put("Id",mPlan.getId());
        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Plan/GetMobilePlanDetailList",
                new com.google.gson.reflect.TypeToken<ReponseModel<List<PlanDetailModel>>>(){}.getType());
        caller.call(maps,new ApiCallback<List<PlanDetailModel>>() {
            @Override
            public void onSuccess(List<PlanDetailModel> planDetailModels) {
                models.clear();
                if(planDetailModels!=null)
                    models.addAll(planDetailModels);

                if(models.size()>0) {
                    models.get(0).setOpened(true);
                }

                adapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                lstView1.setVisibility(View.VISIBLE);
                viewLR.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Summary-mode loader; it sends no parameters because it is not tied to a plan.
     */
    private void loadWbsList() {
        Map<String,Object> maps = new HashMap<>();
        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/WbsMobile/GetMobileSecondWbsModelList",
                new com.google.gson.reflect.TypeToken<ReponseModel<List<PlanDetailModel>>>(){}.getType());
        caller.call(maps,new ApiCallback<List<PlanDetailModel>>() {
            @Override
            public void onSuccess(List<PlanDetailModel> planDetailModels) {
                models.clear();
                if(planDetailModels!=null)
                    models.addAll(planDetailModels);

                if(models.size()>0) {
                    models.get(0).setOpened(true);
                }

                adapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                lstView1.setVisibility(View.VISIBLE);
                viewLR.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Creates the detail fragment for the current mode and replaces whatever is in the content
     * area. Form mode passes the row id and the plan's type. Summary mode passes the WBS id.
     * Detail mode passes the plan id and WBS id, and the spinner index picks the planned, complete
     * or difference fragment. An index outside 0–2 replaces nothing, but the pane is still marked
     * open.
     */
    private void showDetail(PlanDetailModel model) {
        isClosed = false;
        fm = getSupportFragmentManager();
        ft = getSupportFragmentManager().beginTransaction();
        if(type==PLAN_FORM) {
            ft.replace(R.id.act_plan_detail_content,PlanFormFrag.getInstance(model.getId(),mPlan.getType()));
        }else if(type==PLAN_HUIZONG) {
            ft.replace(R.id.act_plan_detail_content,PlanHuizongFrag.getInstance(model.getWbsId()));
        }else if(type==PLAN_DETAIL) {
            if(mPosition==0) {
                ft.replace(R.id.act_plan_detail_content,PlanPlanFrag.getInstance(mPlan.getId(),model.getWbsId()));
            }else if(mPosition==1) {
                ft.replace(R.id.act_plan_detail_content,PlanCompleteFrag.getInstance(mPlan.getId(),model.getWbsId()));
            }else if(mPosition==2) {
                ft.replace(R.id.act_plan_detail_content,PlanDiffFrag.getInstance(mPlan.getId(),model.getWbsId()));
            }
        }
        // Unlike commit(), this does not throw if the activity state has already been saved; the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private View getEmptyView() {
        // Inflated against the list's parent so its layout params fit, but not attached; the
        // adapter takes ownership of it.
        View view = getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) lstView1.getParent(), false);
        // An empty listener makes the view clickable, so taps on the empty view go nowhere.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        TextView txt = (TextView) view.findViewById(R.id.view_search_empty_hint);
        txt.setText("暂无数据");
        return view;
    }


    /**
     * Must run before any loader, because the loaders and changePlan use models and both adapters.
     */
    private void init() {
        models = new ArrayList<>();
        adapter = new PlanDetailAdapter(R.layout.item_plan_detail_head, models);
        lstView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        lstView1.setAdapter(adapter);
        adapter.setEmptyView(getEmptyView());

        leftAdapter = new LeftPlanDetailAdapter(R.layout.item_left_plan_detail_head, models);
        viewLeft.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        viewLeft.setAdapter(leftAdapter);

        adapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Tapping a row header toggles it between expanded and collapsed; only that row is
                // rebound.
                models.get(position).setOpened(!models.get(position).isOpened());
                adapter.notifyItemChanged(position);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                // Child views that register for clicks in the adapter toggle the row the same way
                // as a tap on the row itself.
                models.get(position).setOpened(!models.get(position).isOpened());
                adapter.notifyItemChanged(position);
            }
        });

        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In the left list a tap toggles the checked flag instead. The parameter named
                // adapter shadows the field and is the left adapter, so only the left list is
                // refreshed.
                models.get(position).setChecked(!models.get(position).isChecked());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Event(R.id.act_search)
    private void search(View view) {
        Intent intent = new Intent(new Intent(getApplicationContext(),PlanSearchActivity.class));
        intent.putExtra("type",type);
        if(type==PLAN_FORM||type==PLAN_DETAIL)
            intent.putExtra("planId",mPlan.getId());

        if(type==PLAN_DETAIL)
            intent.putExtra("planType",mPosition+1);

        startActivityForResult(intent,REQUEST_SEARCH);
    }
}
