/*
 * Shows locally stored construction records as a searchable, paged list and opens the record
 * screen for a tapped entry. init builds the list, adapter and search header, then loads page one;
 * loadData reads ten rows per page from the local database into the shared cons list, numbering
 * them with the running seq counter. Typing, clearing the search, swiping, tapping the empty view
 * or a ConsDataEvent all go through refresh, which resets paging and reloads from page one.
 * Scrolling to the end asks for the next page.
 */
package com.lordetor.builder.ui_v4.construction;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.cons.ConsAdapter;
import com.lordetor.builder.db.ConsDataModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.sererdata.ConsDataEvent;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_cons_list)
@Deprecated
public class ConsFrag extends BaseFragment {

    /**
     * One-based page index; loadData turns it into the query offset.
     */
    private int curPage = 1;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.act_cons_list)
    RecyclerView recyclerView;
    private ConsAdapter adapter;
    private List<ConsDataModel> cons;
    private TextWatcher textWatcher;
    private ImageView imgClear;
    private EditText edtKey;
    private String key;

    public static ConsFrag getInstance(int type) {
        ConsFrag fragment = new ConsFrag();
        Bundle b = new Bundle();
        b.putInt("mType", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first: it creates cons and adapter and, through getHeader, sets edtKey,
        // which the watcher is attached to below.
        init();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a server sync, then reloads right away from whatever the local database
                // holds; the ConsDataEvent handler reloads again when that event is posted.
                ServerDataUtil.loadConsData(getContext());
                mSwipeRefreshLayout.setRefreshing(false);
                refresh();
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke resets paging and reruns the filtered query on the trimmed text.
                key = s.toString().trim();
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edtKey.addTextChangedListener(textWatcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate but refresh touches cons and adapter, so an event is only handled
        // safely once init has run in onViewCreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsDataEvent(ConsDataEvent consDataEvent) {
        refresh();
    }

    private View getHeader() {
        View view = getLayoutInflater().inflate(R.layout.frag_msg_head, (ViewGroup) recyclerView.getParent(), false);
        imgClear = view.findViewById(R.id.frag_msgs_search_clear);
        edtKey = view.findViewById(R.id.frag_msgs_search);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached so that setText("") does not fire onTextChanged; the
                // single refresh below then does the reload.
                edtKey.removeTextChangedListener(textWatcher);
                edtKey.setText("");
                key = "";
                edtKey.addTextChangedListener(textWatcher);
                refresh();
            }
        });
        return view;
    }

    /**
     * Running display number given to each loaded row; it carries across pages, so rows on page 2
     * get 11 to 20.
     */
    int seq = 1;

    private void refresh() {
        curPage = 1;
        seq = 1;
        // The list is cleared in place because the adapter holds this same list object.
        cons.clear();
        loadData();
    }

    private void loadData() {
        Log.e("api-call-body", "" + curPage);
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }


        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager != null) {
            try {
                // Example: page 3 gives offset 20, so rows 21 to 30 in RecordTime order.
                int offset = (curPage - 1) * 10;
                List<ConsDataModel> res = new ArrayList<>();
                if (TextUtils.isEmpty(key)) {
                    // In xUtils the true flag orders descending, so the newest RecordTime comes
                    // first.
                    res = dbManager.selector(ConsDataModel.class).orderBy("RecordTime", true).limit(10).offset(offset).findAll();
                } else {
                    // The key is matched as a substring of WbsName; with key "A" the pattern is
                    // "%A%".
                    res = dbManager.selector(ConsDataModel.class).where("WbsName", "LIKE", "%" + key + "%").orderBy("RecordTime", true).limit(10).offset(offset).findAll();
                }
                if (res != null && res.size() > 0) {
                    for (ConsDataModel model : res) {
                        model.setSeq(seq);
                        cons.add(model);
                        seq = seq + 1;
                    }
                }
                // A short page ends paging: 7 rows calls loadMoreEnd. A full last page of exactly
                // 10 rows leads to one more request that returns 0 rows and then ends.
                if (res.size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } catch (Exception e) {
                // Any query failure only stops the loading indicator; rows added so far stay and
                // no error is shown.
                adapter.loadMoreComplete();
            }
        }

        // A fresh empty view is built on every load so its layout follows the current key.
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();

    }

    private View getEmptyView() {
        // No key shows the plain empty layout, and a key shows the search-empty layout; tapping
        // either reloads from page one.
        View view = getLayoutInflater().inflate(TextUtils.isEmpty(key) ? R.layout.empty_view2 : R.layout.view_search_empty, (ViewGroup) recyclerView.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return view;
    }

    private void init() {
        cons = new ArrayList<>();
        adapter = new ConsAdapter(R.layout.item_cons, cons);
        // The header holds the search box; setHeaderAndEmpty below keeps it visible when the list
        // is empty.
        adapter.addHeaderView(getHeader());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page and appends the next ten rows to cons rather than replacing
                // them.
                curPage = curPage + 1;
                loadData();
            }
        }, recyclerView);
        adapter.setHeaderAndEmpty(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToRecord(cons.get(position));
            }
        });
        loadData();
    }

    private void moveToRecord(ConsDataModel model) {


        try {
            DbManager dbManager = JztApplication.getApplication().getDB();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            ConsTemplateModel template = null;
            WbsModel wbsModel = null;

            if (dbManager != null) {
                // Template and WBS are looked up by the ids stored on the record; either stays
                // null if no row matches or there is no database.
                template = dbManager.selector(ConsTemplateModel.class).where("UUID", "=", model.getTemplateId()).findFirst();
                wbsModel = dbManager.selector(WbsModel.class).where("WBS_Id", "=", model.getWbsId()).findFirst();
            }

            Intent intent = new Intent(getContext(), ConsRecordActivity.class);
            // Gson turns a null object into the text "null", so the extra is always present.
            intent.putExtra("template", new Gson().toJson(template));
            intent.putExtra("wbs", new Gson().toJson(wbsModel));
            // The record time is passed as epoch milliseconds.
            intent.putExtra("date", model.getRecordTime().getTime());
            intent.putExtra("source", 0);
            intent.putExtra("hasInit", false);
            startActivity(intent);
        } catch (Exception e) {
            // A lookup or serialisation failure is only logged, and the record screen is not
            // opened.
            Log.e("ConsFrag", "moveToRecord failed", e);
        }

    }


}
