/*
 * Shows the work-task templates from the GetWorkAppCount request in a searchable, pull-to-refresh
 * list and opens WorkListActivity for the chosen one. loadData is the only fetch path: onCreate,
 * pull-to-refresh, each change to the search box and the clear icon all call it. It reads the
 * shared keyWord field, which the text watcher and clear() keep in step with the box. The nested
 * adapters flag the clicked template, field and option; the type-click listener here turns those
 * flags into search filters and resets them before opening the list.
 */
package com.lordetor.builder.ui_v4.worktask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.SearchInfosBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.worktask.adapter.DynamicTemplateBean;
import com.lordetor.builder.ui_v4.worktask.adapter.OnTypeChildClickListener;
import com.lordetor.builder.ui_v4.worktask.adapter.WorkTemplateGroupAdapter;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 任务首页
 */

@ContentView(R.layout.act_work_template_list)
public class WorkTemplateListActivity extends BaseActivity {

    @ViewInject(R.id.act_work_template_list)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.frag_p_t_search_clear)
    ImageView imgClear;

    @ViewInject(R.id.frag_p_t_search)
    EditText edtKey;

    /**
     * Top-level adapter. Each successful load replaces its whole data list, so click positions
     * index the latest response.
     */
    private WorkTemplateGroupAdapter mAdapter;
    /**
     * Trimmed search text. It stays null until the user types, and loadData then sends an empty
     * KeyWord.
     */
    private String keyWord;
    /**
     * Number of the latest loadData request; only its response replaces the list.
     */
    private int loadSeq;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, WorkTemplateListActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setAsBack();
        setTitle("工作任务");
        // initAdapter must run before any loadData call so that mAdapter exists when a response
        // arrives.
        initAdapter();
        // 设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        edtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes a box holding only spaces count as empty: the clear icon hides
                // and no keyword is sent.
                keyWord = s.toString().trim();
                imgClear.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE : View.VISIBLE);
                // Every keystroke sends a new request, and each response replaces the whole list.
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadData();
    }

    @Event(R.id.frag_p_t_search_clear)
    private void clear(View v) {
        imgClear.setVisibility(View.GONE);
        // Setting the text fires the watcher above, which also resets keyWord and calls loadData.
        edtKey.setText("");
        keyWord = edtKey.getText().toString();
        loadData();
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Drops an earlier divider so that a repeated call does not stack dividers; only index 0
        // is removed.
        if (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter = new WorkTemplateGroupAdapter(new ArrayList<>());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain row click opens the template with range code "0" and no field filters.
                WorkListActivity.start(WorkTemplateListActivity.this, mAdapter.getData().get(position).getId(), mAdapter.getData().get(position).getName(), mAdapter.getData().get(position).getTemplateId(), "0", new ArrayList<>());
            }
        });

        mAdapter.setOnTypeChildClickListener(new OnTypeChildClickListener() {
            @Override
            public void onItemClick(Object o, String s, String s1) {
                // The listener is raw-typed, so the object is cast; DynamicAdapter always passes
                // the top-level template bean.
                DynamicTemplateBean bean = (DynamicTemplateBean) o;
                List<SearchInfosBean> searchInfosBeans = new ArrayList<>();
                // A null field list comes back as an empty list, so such a template yields no
                // filters.
                for (DynamicTemplateBean templateBeas : bean.getSearchCount()) {
                    if (templateBeas.isFlag()) {
                        // Flags are cleared as they are read, so the next click starts with only
                        // its own path marked.
                        templateBeas.setFlag(false);
                        SearchInfosBean searchInfosBean = new SearchInfosBean();
                        searchInfosBean.setTemplateFieldId(templateBeas.getTemplateFieldId());

                        List<String> values = new ArrayList<>();
                        // Example: a flagged field with options "A" (flagged) and "B" (not)
                        // becomes one filter with values ["A"]. A flagged field with no flagged
                        // option still adds a filter with an empty list.
                        for (DynamicTemplateBean target : templateBeas.getOptions()) {
                            if (target.isFlag()) {
                                target.setFlag(false);
                                values.add(target.getOptionValue());
                            }
                        }
                        searchInfosBean.setValues(values);
                        searchInfosBeans.add(searchInfosBean);
                    }
                }
                // s is the adapters' code: "1" from the week count, "2" from the month count, "0"
                // from an option count. s1 is not used here.
                WorkListActivity.start(WorkTemplateListActivity.this, bean.getId(), bean.getName(), bean.getTemplateId(), s, searchInfosBeans);
            }
        });

        mAdapter.setEmptyView(R.layout.no_data, (ViewGroup) mRecyclerView.getParent());
        mRecyclerView.setAdapter(mAdapter);
    }


    private void loadData() {

        final int seq = ++loadSeq;
        Map<String, Object> params = new HashMap<>();
        // A null or empty keyword is sent as an empty string, so the KeyWord key is always
        // present.
        params.put("KeyWord", TextUtils.isEmpty(keyWord) ? "" : keyWord);
        new BuildApiCaller("/Api/Work/WorkTaskApp/GetWorkAppCount", new TypeToken<ReponseModel<List<DynamicTemplateBean>>>() {
        }.getType()).call(params, new ApiCallback<List<DynamicTemplateBean>>() {
            @Override
            public void onSuccess(List<DynamicTemplateBean> data) {
                // Both outcomes stop the refresh spinner and close the progress dialog.
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure nothing is replaced, so the previous list stays on screen.
                if (seq == loadSeq) {
                    mAdapter.setNewData(data);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                mSwipeRefreshLayout.setRefreshing(false);
                dismissPgDialog();
            }
        });

    }
}
