/*
 * Shows a paged, filterable list of danger records, reading from the local xUtils database when
 * the "status" argument (flag) is 0 and from a paged server API otherwise. Searching, removing a
 * filter chip, a matching DangerFilterEvent and an UpdateData event all reset curPage to 1 and
 * reload through the active path: getData for local and refresh then loadData for remote.
 * Load-more reuses the same path after advancing curPage. Both paths read the filters from the
 * text of the chip TextViews, so those views hold the filter state and empty text means that
 * filter is off. Page 1 replaces the adapter data, later pages are appended, and a page shorter
 * than 10 rows ends load-more.
 */
package com.lordetor.builder.ui_v4.dangers.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.DangersRectifyAdapter;
import com.lordetor.builder.event.DangerFilterEvent;
import com.lordetor.builder.event.dangers.UpdateData;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.dangers.DangerCompleteModel;
import com.lordetor.builder.model.pager.PageReqQueryModel;
import com.lordetor.builder.model.pager.PagerReqDangerModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.dangers.DangerCheckDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.GSonUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_danger_rectify)
public class DangerRectifyFrag extends BaseFragment {

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    @ViewInject(R.id.search_et)
    EditText searchEt;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.filter_ll)
    LinearLayout filterLl;
    @ViewInject(R.id.category_tv)
    TextView categoryTv;
    @ViewInject(R.id.category_ll)
    LinearLayout categoryLl;
    @ViewInject(R.id.status_tv)
    TextView statusTv;
    @ViewInject(R.id.status_ll)
    LinearLayout statusLl;
    @ViewInject(R.id.start_time_tv)
    TextView startTimeTv;
    @ViewInject(R.id.start_time_ll)
    LinearLayout startTimeLL;
    @ViewInject(R.id.end_time_ll)
    LinearLayout endTimeLL;
    @ViewInject(R.id.end_time_tv)
    TextView endTimeTv;
    @ViewInject(R.id.type_ll)
    LinearLayout typeLl;
    @ViewInject(R.id.type_tv)
    TextView typeTv;

    /**
     * The adapter starts on mDangers, but setNewData later replaces its list, so mDangers is only
     * the initial backing list.
     */
    private DangersRectifyAdapter mAdapter;
    private List<DangerCheckModel> mDangers;
    /**
     * One-based page index shared by both load paths; each path turns it into a request (offset or
     * page number) of 10 rows.
     */
    private int curPage = 1;
    /**
     * Read from the "status" argument; 0 selects the local database path, any other value selects
     * the server path.
     */
    private int flag;
    /**
     * Read from the "type" argument; it picks the user column and status in the local query, the
     * status sent to the server, and which filter events apply.
     */
    private int type;
    /**
     * Trimmed search text, null until the user first types; both paths skip the keyword condition
     * while it is empty.
     */
    private String KeyWord;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView. The subscribers below touch views, so
        // an event arriving outside that window would reach a fragment without its injected views.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Any UpdateData event reloads from page 1 on whichever path this fragment uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateData(UpdateData updateData) {
        if (flag == 0) {
            curPage = 1;
            getData();
        } else {
            refresh();
        }
    }

    /**
     * Filter events are shared between several list fragments, so each one accepts only the flag
     * matching its own type and flag: type 0 takes 2 (flag 0) or 3 (otherwise), any other type
     * takes 4 or 5. For example, type 1 with flag 2 accepts only events with flag 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDangerFilterEvent(DangerFilterEvent filterEvent) {
        int expectedFlag;
        if (type == 0) {
            expectedFlag = flag == 0 ? 2 : 3;
        } else {
            expectedFlag = flag == 0 ? 4 : 5;
        }
        if (filterEvent.getFlag() != expectedFlag) {
            return;
        }
        // Each chip's text is always overwritten, so a value missing from the event clears that
        // filter, and the chip row is shown only when the value is non-empty.
        categoryLl.setVisibility(TextUtils.isEmpty(filterEvent.getCategory()) ? View.GONE : View.VISIBLE);
        categoryTv.setText(filterEvent.getCategory());
        statusLl.setVisibility(TextUtils.isEmpty(filterEvent.getStatus()) ? View.GONE : View.VISIBLE);
        statusTv.setText(filterEvent.getStatus());
        typeLl.setVisibility(TextUtils.isEmpty(filterEvent.getType()) ? View.GONE : View.VISIBLE);
        typeTv.setText(filterEvent.getType());
        startTimeLL.setVisibility(TextUtils.isEmpty(filterEvent.getStartTime()) ? View.GONE : View.VISIBLE);
        startTimeTv.setText(filterEvent.getStartTime());
        endTimeLL.setVisibility(TextUtils.isEmpty(filterEvent.getEndTime()) ? View.GONE : View.VISIBLE);
        endTimeTv.setText(filterEvent.getEndTime());

        // The whole filter bar is hidden only when all five values are empty.
        if (TextUtils.isEmpty(filterEvent.getCategory()) && TextUtils.isEmpty(filterEvent.getStatus()) && TextUtils.isEmpty(filterEvent.getType()) && TextUtils.isEmpty(filterEvent.getStartTime()) && TextUtils.isEmpty(filterEvent.getEndTime())) {
            filterLl.setVisibility(View.GONE);
        } else {
            filterLl.setVisibility(View.VISIBLE);
        }

        if (flag == 0) {
            curPage = 1;
            getData();
        } else {
            refresh();
        }
    }

    private void initView() {
        // Arguments must be set, as getInstance does; a fragment created without them fails here
        // with a null bundle.
        flag = getArguments().getInt("status");
        type = getArguments().getInt("type");
        mDangers = new ArrayList<>();
        mAdapter = new DangersRectifyAdapter(R.layout.item_danger_check, mDangers, flag);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before loading so the chosen path sees curPage above 1 and
                // appends instead of replacing.
                curPage++;
                if (flag == 0) {
                    getData();
                } else {
                    loadData();
                }
            }
        }, dataRv);
        dataRv.setLayoutManager(new LinearLayoutManager(getContext()));
        dataRv.setAdapter(mAdapter);
        mAdapter.setEmptyView(getEmptyView());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Local records open DangerDetailActivity; server records open
                // DangerCheckDetailActivity with an extra value of 1. Both use the id of the row
                // at the clicked position.
                if (flag == 0) {
                    DangerDetailActivity.start(getActivity(), mAdapter.getData().get(position).getId());
                } else {
                    DangerCheckDetailActivity.start(getActivity(), mAdapter.getData().get(position).getId(), 1);
                }
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeLayout.setRefreshing(false);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once. In local mode the refresh is handed to
                // ServerDataUtil with type + 1 and does not re-read the list here.
                swipeLayout.setRefreshing(false);
                if (flag == 0) {
                    ServerDataUtil.loadDangerCheckData(getContext(), type + 1);
                } else {
                    refresh();
                }
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts from page 1. Text made only of spaces trims to empty
                // and so removes the keyword filter.
                KeyWord = s.toString().trim();
                if (flag == 0) {
                    curPage = 1;
                    getData();
                } else {
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // First load when the view is created.
        if (flag == 0) {
            getData();
        } else {
            refresh();
        }
    }

    /**
     * Builds the fragment with the two arguments that initView reads as flag and type.
     */
    public static DangerRectifyFrag getInstance(int status, int type) {
        DangerRectifyFrag rectifyFrag = new DangerRectifyFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("type", type);
        rectifyFrag.setArguments(bundle);
        return rectifyFrag;
    }

    /**
     * Restarts the server path from page 1.
     */
    private void refresh() {
        curPage = 1;
        loadData();
    }

    //离线
    private void getData() {
        // DangerUtil maps the chip texts to codes; an accident or screening code of 0 means no
        // condition is added for it.
        int accidentType = DangerUtil.getAcctype(categoryTv.getText().toString());
        int filterStatus = DangerUtil.getStatus(statusTv.getText().toString());
        int screeningType = DangerUtil.getScreenType(typeTv.getText().toString());
        String startTime = startTimeTv.getText().toString();
        String endTime = endTimeTv.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            DbManager db = JztApplication.getApplication().getDB();
            if (db == null) return;
            // A condition that is always true, so every later filter can be appended with and().
            Selector<DangerCheckModel> selector = db.selector(DangerCheckModel.class).where("1", "=", "1");
            // Type 0 matches records whose ProcessSysUserId is the current user's guid token;
            // other types match on ValidateSysUserId.
            selector = selector.and((type == 0 ? "ProcessSysUserId" : "ValidateSysUserId"), "=", TokenUtil.getKey("guid"));
            // When the status chip maps to 100, the status defaults to type + 1; for example, type
            // 0 queries Status 1.
            int status = filterStatus == 100 ? type + 1 : filterStatus;
            selector = selector.and("Status", "=", status);
            selector = selector.orderBy("TrackDate", true);
            if (accidentType != 0)
                selector = selector.and("AccidentType", "=", accidentType);
            if (screeningType != 0)
                selector = selector.and("ScreeningType", "=", screeningType);
            if (!TextUtils.isEmpty(startTime)) {
                // The start day is compared from its parsed midnight, so records on that day are
                // included.
                Date startDate = sdf.parse(startTime);
                selector = selector.and("TrackDate", ">=", startDate);
            }
            if (!TextUtils.isEmpty(endTime)) {
                // The end bound becomes the last millisecond of the end day: parse to midnight,
                // add one day, subtract 1 ms, making the whole end day inclusive.
                Calendar calendar = Calendar.getInstance();
                Date endDate = sdf.parse(endTime);
                calendar.setTime(endDate);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MILLISECOND, -1);
                selector = selector.and("TrackDate", "<=", calendar.getTime());
            }
            // Pages of 10: curPage 3 reads rows 21 to 30 with offset (3 - 1) * 10 = 20.
            selector = selector.limit(10);
            selector.offset((curPage - 1) * 10);
            List<DangerCheckModel> list = null;
            // The keyword is matched as a substring of WBSName.
            if (!TextUtils.isEmpty(KeyWord)) {
                list = selector.and(WhereBuilder.b("WBSName", "LIKE", "%" + KeyWord + "%")).findAll();
            } else {
                list = selector.findAll();
            }
            // Page 1 replaces the list and later pages append to it.
            if (curPage == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            mAdapter.notifyDataSetChanged();
            // A short page marks the end. With 23 matching rows, pages 1 and 2 return 10 each and
            // page 3 returns 3, which stops load-more.
            if (list.size() < 10) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } catch (Throwable e) {
            swipeLayout.setRefreshing(false);

        }
    }

    /**
     * Builds the paged server request from the same chip texts and KeyWord, posts it as JSON, and
     * fills the adapter from the reply.
     */
    private void loadData() {
        int filterStatus = DangerUtil.getStatus(statusTv.getText().toString());
        PagerReqDangerModel pagerReqDangerModel = new PagerReqDangerModel();
        PageReqQueryModel pageModel = new PageReqQueryModel();
        pageModel.setCurrentPage(curPage);
        pageModel.setPageSize(10);
        pagerReqDangerModel.setQuery(pageModel);
        if (!TextUtils.isEmpty(categoryTv.getText().toString())) {
            // Any non-empty category is sent as accident type 2 when it equals "重大" and as 1
            // otherwise; an empty category sends no accident type.
            pagerReqDangerModel.setAccidentType(categoryTv.getText().toString().equals("重大") ? 2 : 1);
        }
        // A status chip that maps to 100 sends no search status; the status below is always sent.
        if (filterStatus != 100) {
            pagerReqDangerModel.setSearchStatus(String.valueOf(filterStatus));
        }
        pagerReqDangerModel.setStatus(type + 1);
        // The screening type is always sent, including 0 when no type chip is set.
        pagerReqDangerModel.setScreeningType(DangerUtil.getScreenType(typeTv.getText().toString()));

        if (!TextUtils.isEmpty(startTimeTv.getText().toString())) {
            pagerReqDangerModel.setStartTime(startTimeTv.getText().toString());
        }
        if (!TextUtils.isEmpty(endTimeTv.getText().toString())) {
            pagerReqDangerModel.setEndTime(endTimeTv.getText().toString());
        }
        // Sent as is, so it may be null before the first edit.
        pagerReqDangerModel.setKeyWord(KeyWord);
        Type queryType = new TypeToken<ReponseModel<DangerCompleteModel>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerPageList", queryType);
        // The page and keyword at send time are captured so onSuccess can tell whether a newer
        // query has been started since.
        final int page = curPage;
        final String keyWord = KeyWord;
        caller.call(new Gson().toJson(pagerReqDangerModel), new ApiCallback<DangerCompleteModel>() {
            @Override
            public void onSuccess(DangerCompleteModel dangerCompleteModel) {
                // A reply for a page or keyword that a newer query has replaced is dropped.
                if (page != curPage || !TextUtils.equals(keyWord, KeyWord)) {
                    return;
                }
                // Only a non-empty rows list changes the data here; it also stops the spinner if a
                // refresh was showing.
                if (dangerCompleteModel.getRows() != null && dangerCompleteModel.getRows().size() > 0) {
                    if (curPage == 1) {
                        mAdapter.setNewData(dangerCompleteModel.getRows());
                    } else {
                        mAdapter.addData(dangerCompleteModel.getRows());
                    }
                    if (dangerCompleteModel.getRows().size() < 10) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }

                } else {
                    // An empty first page clears the list, while an empty later page keeps the
                    // rows already shown.
                    if (curPage == 1) {
                        mAdapter.setNewData(new ArrayList<>());
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The final load-more state depends only on whether at least 10 rows came back;
                // null or short pages end load-more.
                if (dangerCompleteModel.getRows() != null && dangerCompleteModel.getRows().size() >= 10) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }


            // A failed call only reaches the ApiCallback default, so the list and paging state
            // stay as they were.
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });


    }

    /**
     * Loads every local record whose BAK1 marker is "2" for type 0, or "3" otherwise, and inflates
     * the stored track history JSON into models. It returns null on any error.
     */
    private List<DangerCheckModel> loadOfflineFirstPageData() {
        try {
            List<DangerCheckModel> dangerList = JztApplication.getApplication().getDB().selector(DangerCheckModel.class)
                    .where("BAK1", "=", type == 0 ? "2" : "3")
                    .orderBy("TrackDate", true)
                    .findAll();
            // A null or empty result is returned unchanged; otherwise each row's track models are
            // inflated in place before it is returned.
            if (dangerList != null && dangerList.size() > 0) {
                Gson gson = GSonUtil.getGSon();
                for (DangerCheckModel danger : dangerList) {
                    List<QsTrackDetailTrackModel> fileModels = gson.fromJson(danger.getStrQsTrackDeatilelModels(), new TypeToken<List<QsTrackDetailTrackModel>>() {
                    }.getType());
                    danger.setQsTrackDeatilelModels(fileModels);
                }
            }
            return dangerList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Tapping a chip clears its filter and hides it, then reloads from page 1 with the remaining
     * filters.
     */
    @Event({R.id.category_ll, R.id.status_ll, R.id.type_ll, R.id.start_time_ll, R.id.end_time_ll})
    private void filter(View view) {
        switch (view.getId()) {
            case R.id.category_ll:
                categoryTv.setText("");
                categoryLl.setVisibility(View.GONE);
                break;
            case R.id.status_ll:
                statusTv.setText("");
                statusLl.setVisibility(View.GONE);
                break;
            case R.id.type_ll:
                typeTv.setText("");
                typeLl.setVisibility(View.GONE);
                break;
            case R.id.start_time_ll:
                startTimeTv.setText("");
                startTimeLL.setVisibility(View.GONE);
                break;
            case R.id.end_time_ll:
                endTimeTv.setText("");
                endTimeLL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The bar stays visible while at least one chip still has text.
        if (TextUtils.isEmpty(categoryTv.getText().toString()) && TextUtils.isEmpty(statusTv.getText().toString()) && TextUtils.isEmpty(typeTv.getText().toString()) && TextUtils.isEmpty(startTimeTv.getText().toString()) && TextUtils.isEmpty(endTimeTv.getText().toString())) {
            filterLl.setVisibility(View.GONE);
        } else {
            filterLl.setVisibility(View.VISIBLE);
        }
        if (flag == 0) {
            curPage = 1;
            getData();
        } else {
            refresh();
        }
    }

    /**
     * These getters return the current chip texts, which are empty when a filter is cleared.
     */
    public String getCategory() {
        return categoryTv.getText().toString();
    }

    public String getStatus() {
        return statusTv.getText().toString();
    }

    public String getType() {
        return typeTv.getText().toString();
    }

    public String getStartTime() {
        return startTimeTv.getText().toString();
    }

    public String getEndTime() {
        return endTimeTv.getText().toString();
    }

    /**
     * Tapping the empty view calls refresh(), which reloads page 1 through loadData.
     */
    private View getEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) dataRv.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return view;
    }


    @Event({R.id.clear})
    private void clear(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
