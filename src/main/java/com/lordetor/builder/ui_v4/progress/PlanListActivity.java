/*
 * Shows a paged, searchable list of plans and hands the one the user taps back to the caller as
 * JSON in the "data" extra with RESULT_OK. Every query change goes through refresh: typing,
 * picking a spinner entry, pulling down, tapping the empty view or pressing clear. refresh resets
 * to page one, empties the shared list and drops the current selection, then calls loadData.
 * loadData copies the keyword and the "IsAll" flag into the one request model it reuses, posts it,
 * and appends the returned rows to the list the adapter shows. A request counter makes callbacks
 * from superseded requests return without touching the list or the page number.
 */
package com.lordetor.builder.ui_v4.progress;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.plan.PlanItemAdapter;
import com.lordetor.builder.model.PlanItemModel;
import com.lordetor.builder.model.pager.PageReqModel;
import com.lordetor.builder.model.pager.PageReqQueryModel;
import com.lordetor.builder.model.pager.PageResModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_plan)
public class PlanListActivity extends BaseActivity {
    @ViewInject(R.id.act_plan_list)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.act_plan_search)
    EditText edtKey;
    @ViewInject(R.id.act_plan_search_clear)
    ImageView imgClear;
    @ViewInject(R.id.nice_spinner)
    NiceSpinner spinner;

    /**
     * Kept in a field so clear can detach and reattach this same watcher around its own setText
     * call.
     */
    private TextWatcher textWatcher;

    private PlanItemAdapter adapter;

    /**
     * One request body is reused for every call. refresh and load-more change its page, the
     * spinner changes its type, and loadData sets name and the all flag just before sending.
     */
    private PageReqModel pageModel;
    /**
     * The plan chosen by a tap. refresh resets it to null, and save refuses to return while it is
     * null.
     */
    private PlanItemModel mPlanModel;

    /**
     * Trimmed search text. When it is empty, loadData hides the clear button.
     */
    private String key = "";
    /**
     * Zero-based spinner index. The request type is this plus one, so index 0 sends type 1.
     */
    private int mPosition = 0;
    /**
     * Read once from the "IsAll" extra, false when absent, and copied into every request.
     */
    private boolean isAll;

    /**
     * Backing list shared with the adapter. It is created once in initAdapter and only mutated in
     * place, so the adapter keeps showing the same instance.
     */
    private List<PlanItemModel> mPlans;
    /**
     * Bumped for each request sent. A callback whose captured number no longer equals it is
     * dropped, so a slow reply for an old keyword cannot add rows after a newer refresh.
     */
    private int mRequestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAll = getIntent().getBooleanExtra("IsAll", false);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        save();
                        break;
                }

            }
        });
        // The right action would call save, but its icon is hidden here and again on every
        // refresh, so returning a plan goes through an item tap.
        imgRight.setVisibility(View.GONE);
        setTitle("计划选择");
        // Must run before any refresh, because refresh clears mPlans, which initAdapter creates.
        initAdapter();
        spinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The index is stored, the type becomes index plus one (the second entry sends
                // type 2), and the list reloads from page one.
                mPosition = position;
                pageModel.setType(mPosition + 1);
                refresh();
            }
        });
        pageModel = new PageReqModel();
        pageModel.setName(key);
        pageModel.setType(mPosition + 1);
        PageReqQueryModel queryModel = new PageReqQueryModel();
        queryModel.setCurrentPage(1);
        // Page size 10 matches the 10 that loadData uses for row numbering and for its full-page
        // check.
        queryModel.setPageSize(10);
        pageModel.setQuery(queryModel);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a full refresh with no delay. The sequence check in
                // loadData discards replies to earlier keystrokes.
                key = s.toString().trim();
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edtKey.addTextChangedListener(textWatcher);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // First load: empty keyword, type 1, page 1.
        loadData();
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // The page is reset and the list cleared before loading, so new rows start at position 0
        // and their numbering starts at 1.
        pageModel.getQuery().setCurrentPage(1);
        mPlans.clear();
        imgRight.setVisibility(View.GONE);
        // The old selection pointed into rows that have just been removed.
        mPlanModel = null;
        loadData();
    }

    /**
     * 保存选择返回
     */
    private void save() {
        if (mPlanModel == null) {
            ToastUtil.info("请选择计划");
            return;
        }
        Intent intent = new Intent();
        // The plan travels as a Gson string, and the caller parses it back with Gson.
        intent.putExtra("data", new Gson().toJson(mPlanModel));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 选择某一条计划
     *
     * @param position 位置
     */
    private void choosePlan(int position) {
        // The adapter position is used directly as an index into mPlans, the list the adapter
        // displays. save runs right away, so a single tap both selects and returns.
        mPlanModel = mPlans.get(position);
        save();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mPlans = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new PlanItemAdapter(R.layout.item_plan, mPlans);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choosePlan(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on a row's child views select the row exactly as a whole-row tap does.
                choosePlan(position);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // The page number goes up before the request is sent. A failed load-more rolls it
                // back, so the next attempt asks for the same page again.
                pageModel.getQuery().setCurrentPage(pageModel.getQuery().getCurrentPage() + 1);
                loadData();
            }
        }, recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 空白View
     *
     * @return EmptyView
     */
    private View getEmptyView() {
        // Inflated against the list's parent for layout params but not attached. A new one is
        // built on each successful load, and tapping it reruns refresh.
        View v = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) recyclerView.getParent(), false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return v;
    }

    /**
     * 清除搜索关键字
     *
     * @param view 清除按钮
     */
    @Event(R.id.act_plan_search_clear)
    private void clear(View view) {
        // Without detaching, setText("") would fire onTextChanged and start its own refresh.
        // Clearing therefore sends one request instead of two.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);
        refresh();
    }

    /**
     * 拉取数据
     */
    private void loadData() {
        // The clear button shows only while a keyword is set.
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        pageModel.setAll(isAll);
        pageModel.setName(key);
        String url = "/Api/Schedule/PlanMobile/GetPlanList";
        final int seq = ++mRequestSeq;
        // The page is captured now so a failure can step back from the page that was actually
        // requested.
        final int page = pageModel.getQuery().getCurrentPage();
        // The anonymous TypeToken subclass keeps the nested generic type for Gson.
        Type type = new TypeToken<ReponseModel<PageResModel<PlanItemModel>>>() {
        }.getType();
        new BuildApiCaller(url, type).call(new Gson().toJson(pageModel),
                new ApiCallback<PageResModel<PlanItemModel>>() {
                    @Override
                    public void onSuccess(final PageResModel<PlanItemModel> model) {
                        // Replies to a request that is no longer the latest are ignored.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        if (model.getRows() != null) {
                            int index = 1;
                            for (PlanItemModel item : model.getRows()) {
                                // Rows are numbered across pages using the server's page number.
                                // The second row of page 3 gets (3 - 1) * 10 + 2 = 22.
                                item.setNum((model.getCurrentPage() - 1) * 10 + index);
                                mPlans.add(item);
                                index++;
                            }
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Ten or more rows means another page may exist, so load-more stays on.
                        // Fewer rows, such as 7, or null rows, end load-more.
                        if (model.getRows() != null && model.getRows().size() >= 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        adapter.setEmptyView(getEmptyView());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // A stale failure also leaves the page number untouched, so it cannot undo
                        // a newer request's page.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed request steps the page back and finishes the load-more state,
                        // so the user can scroll to retry the same page.
                        if (page > 1) {
                            pageModel.getQuery().setCurrentPage(page - 1);
                        }
                        adapter.loadMoreComplete();
                    }
                });
    }
}
