/*
 * Searches a two-level list of plan/WBS entries by name and returns the entry the user picks.
 * onCreate reads the planId, type and planType extras, then picks one of three endpoints by type
 * to fetch the full list once into allPlans. Each change to the search box, the clear button, the
 * keyboard search key or a tap on the empty view re-runs loadData. loadData rebuilds the shown
 * list from allPlans in memory and makes no network call. A PlanClickEvent received while the
 * activity is in the foreground is turned into a JSON result and ends the activity.
 */
package com.lordetor.builder.ui_v4.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.plan.PlanDetailAdapter;
import com.lordetor.builder.event.plan.PlanClickEvent;
import com.lordetor.builder.model.plan.PlanDetailModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_docs_search)
public class PlanSearchActivity extends BaseActivity {

    @ViewInject(R.id.act_docs_search_results)
    RecyclerView recyclerView;

    private PlanDetailAdapter adapter;
    /**
     * plans is the list the adapter shows and is rebuilt by loadData; allPlans holds the full
     * server reply and is the only source it filters from.
     */
    private List<PlanDetailModel> plans;
    private ImageView imgClear;
    private EditText edtContent;

    private String key;
    private TextWatcher textWatcher;
    private List<PlanDetailModel> allPlans;
    // Children each cached entry had before any filtering replaced them.
    private final Map<PlanDetailModel, List<PlanDetailModel>> originalChildren = new IdentityHashMap<>();
    /**
     * Chooses the endpoint in initData: 1 plan detail list, 2 WBS list, 3 WBS list filtered by
     * plan; any other value loads nothing.
     */
    private int type;
    private String planId;
    private int planType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planId = getIntent().getStringExtra("planId");
        // Both default to 1 when the caller leaves the extra out, so a missing type loads the plan
        // detail list.
        type = getIntent().getIntExtra("type", 1);
        planType = getIntent().getIntExtra("planType", 1);
        // The watcher must exist before setCustomActionBar attaches it to the search box, which is
        // why it is built first.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters again, using the trimmed text, so leading or trailing
                // spaces never affect a match.
                key = s.toString().trim();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        setCustomActionBar();
        initAdapter();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so click events posted while the activity
        // is in the background are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        plans = new ArrayList<>();
        allPlans = new ArrayList<>();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The adapter keeps the plans list itself, so loadData changes that same list and then
        // only needs to notify.
        adapter = new PlanDetailAdapter(R.layout.item_plan_detail_head, plans);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    private void setCustomActionBar() {

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarLayout = LayoutInflater.from(this).inflate(R.layout.view_actionbar_search, null);
        imgLeft = actionbarLayout.findViewById(R.id.view_actionbar_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgClear = actionbarLayout.findViewById(R.id.view_actionbar_clear);
        // The watcher is detached around setText("") so clearing does not start a filter on its
        // own; the single explicit loadData call afterwards shows the empty state.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClear.setVisibility(View.GONE);
                edtContent.removeTextChangedListener(textWatcher);
                edtContent.setText("");
                key = "";
                edtContent.addTextChangedListener(textWatcher);
                loadData();
            }
        });

        edtContent = actionbarLayout.findViewById(R.id.view_actionbar_edit);
        edtContent.addTextChangedListener(textWatcher);
        edtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and filters again with the current key; any
                // other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.hintKeyBoard(PlanSearchActivity.this);
                    loadData();
                    return true;
                }
                return false;
            }
        });

        // Focus is requested at once so the user can start typing as soon as the screen opens.
        edtContent.setFocusable(true);
        edtContent.setFocusableInTouchMode(true);
        edtContent.requestFocus();

        // Assumes the activity theme provides a support action bar; the custom search layout
        // replaces the title and home views.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(actionbarLayout, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Empty view used while the key is blank; tapping it runs the filter again.
     */
    private View getEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.view_empty, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

    /**
     * Empty view used when a non-blank key matches nothing; tapping it also runs the filter again.
     */
    private View getEmptySearchView() {
        View view = getLayoutInflater().inflate(R.layout.view_search_empty, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

    /**
     * Filtering works on whatever allPlans holds at that moment, so text typed before the reply
     * arrives gives no results until the filter runs again.
     */
    private void loadData() {
        plans.clear();
        // A blank key shows nothing at all, not the full list.
        if (TextUtils.isEmpty(key)) {
            adapter.notifyDataSetChanged();
        } else {
            for (PlanDetailModel item : allPlans) {
                // A parent whose name contains the key is always kept, even when none of its
                // children match, e.g. key "A": parent "A1" with children "B" and "A2" is kept
                // with only "A2".
                if (item.getWbsName().contains(key)) {
                    List<PlanDetailModel> subItems = new ArrayList<>();
                    if (getOriginalChildren(item) != null) {
                        for (PlanDetailModel child : getOriginalChildren(item)) {
                            if (child.getWbsName().contains(key)) {
                                subItems.add(child);
                            }
                        }
                    }
                    // Replaces the children on the object taken from allPlans and marks it opened,
                    // so the adapter shows the matching children expanded.
                    item.setChildren(subItems);
                    item.setOpened(true);
                    plans.add(item);
                } else {
                    List<PlanDetailModel> subItems = new ArrayList<>();
                    if (getOriginalChildren(item) != null) {
                        for (PlanDetailModel child : getOriginalChildren(item)) {
                            if (child.getWbsName().contains(key)) {
                                subItems.add(child);
                            }
                        }
                    }
                    // A parent whose name does not match is kept only when at least one child
                    // matches, e.g. key "A": parent "C" with only child "B" is dropped.
                    if (subItems.size() > 0) {
                        item.setChildren(subItems);
                        item.setOpened(true);
                        plans.add(item);
                    }
                }
            }
        }

        // The empty view is chosen each time, so a blank key and a search with no hits each show
        // their own message.
        if (TextUtils.isEmpty(key)) {
            adapter.setEmptyView(getEmptyView());
        } else {
            adapter.setEmptyView(getEmptySearchView());
        }

        adapter.notifyDataSetChanged();
    }

    private List<PlanDetailModel> getOriginalChildren(PlanDetailModel item) {
        if (!originalChildren.containsKey(item)) {
            originalChildren.put(item, item.getChildren());
        }
        return originalChildren.get(item);
    }

    private void initData() {
        if (type == 1) {
            loadPlanList();
        } else if (type == 2) {
            loadWbsList();
        } else if (type == 3) {
            loadPlanWbsList();
        }
    }

    private void loadPlanWbsList() {
        Map<String, Object> map = new HashMap<>();
        map.put("PlanId", planId);
        map.put("PlanType", planType);
        // Search is always sent empty, so the server returns the whole list and the filtering by
        // key happens locally in loadData.
        map.put("Search", "");

        new BuildApiCaller("/Api/Schedule/WbsMobile/GetMobileSecondWbsModelListByPlan", new TypeToken<ReponseModel<List<PlanDetailModel>>>() {
        }.getType()).call(map, new ApiCallback<List<PlanDetailModel>>() {
            @Override
            public void onSuccess(List<PlanDetailModel> response) {
                // Each reply replaces the whole cache; a null reply leaves it empty, and a failure
                // leaves it as it was. None of these callbacks refresh the shown list.
                allPlans.clear();
                if (response != null) {
                    allPlans.addAll(response);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }


    private void loadPlanList() {
        Map<String, Object> map = new HashMap<>();
        map.put("Id", planId);

        new BuildApiCaller("/Api/Schedule/Plan/GetMobilePlanDetailList",
                new TypeToken<ReponseModel<List<PlanDetailModel>>>() {
                }.getType()).call(map, new ApiCallback<List<PlanDetailModel>>() {
            @Override
            public void onSuccess(List<PlanDetailModel> response) {
                allPlans.clear();
                if (response != null) {
                    allPlans.addAll(response);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void loadWbsList() {
        // This endpoint is called with no parameters, so planId and planType do not affect the
        // result.
        HashMap<String, Object> map = new HashMap<>();
        new BuildApiCaller("/Api/Schedule/WbsMobile/GetMobileSecondWbsModelList",
                new TypeToken<ReponseModel<List<PlanDetailModel>>>() {
                }.getType()).call(map, new ApiCallback<List<PlanDetailModel>>() {
            @Override
            public void onSuccess(List<PlanDetailModel> response) {
                allPlans.clear();
                if (response != null) {
                    allPlans.addAll(response);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Runs on the main thread; the event is serialized with Gson and returned under the "event"
     * extra with RESULT_OK, then the activity closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanClickEvent(PlanClickEvent event) {
        Intent intent = new Intent();
        intent.putExtra("event", new Gson().toJson(event));
        setResult(RESULT_OK, intent);
        finish();
    }
}
