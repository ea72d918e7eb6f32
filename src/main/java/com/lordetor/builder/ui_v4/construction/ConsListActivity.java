/*
 * Shows a paged, searchable list of construction records for one template, which is looked up in
 * the local database by the templateId extra; the screen closes if no template is found. A search
 * key and a spinner choice select one of four local queries, and position 0 limits results to
 * records created by the current uid. refresh resets the page and sequence counters and clears the
 * shared list, while load-more advances the page. Tapping a record opens ConsRecordActivity. An
 * item-child tap shows a copy menu at the last touch point, which starts WBS selection; a later
 * CopyConsRecord event posts the copy request to the server. EventBus events for data changes and
 * save failures trigger a refresh.
 */
package com.lordetor.builder.ui_v4.construction;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.cons.ConsAdapter;
import com.lordetor.builder.db.ConsDataModel;
import com.lordetor.builder.db.ConsTemplateContentDataModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.CopyConsRecord;
import com.lordetor.builder.event.cons.ConsSaveFailEvent;
import com.lordetor.builder.event.sererdata.ConsDataEvent;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_cons_list)
public class ConsListActivity extends BaseActivity {
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.act_cons_list)
    RecyclerView recyclerView;
    private ConsAdapter adapter;
    /**
     * Backing list shared with the adapter. refresh clears it, loadData appends each page to it,
     * and click positions index into it.
     */
    private List<ConsDataModel> cons;

    private TextWatcher textWatcher;
    /**
     * Trimmed search text. It is null until the first text change, and null or empty means no
     * WbsName filter.
     */
    private String key;
    private ImageView imgClear;
    private EditText edtKey;
    private NiceSpinner spinner;
    /**
     * One-based page number; loadData turns it into the row offset (curPage - 1) * 10.
     */
    private int curPage = 1;
    /**
     * Spinner selection: 0 restricts queries to the current user's records, and any other position
     * shows records from all creators.
     */
    private int mPosition = 0;

    /**
     * Package-private so ConsListActionBarListener can serialize it for the add-record intent.
     */
    ConsTemplateModel mTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tId = getIntent().getStringExtra("templateId");

        try {
            DbManager db = JztApplication.getApplication().getDB();
            if (db != null) {
                // findFirst yields null when no row has this UUID, including when tId is null.
                mTemplate = db.selector(ConsTemplateModel.class)
                        .where("UUID", "=", tId)
                        .findFirst();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached when the database is unavailable, the query threw, or no template matched;
        // returning here skips all view setup.
        if (mTemplate == null) {
            ToastUtil.info("模板不存在");
            finish();
            return;
        }

        setCustomActionBar(R.drawable.header_icon_back_white,
                R.drawable.header_add,
                new ConsListActionBarListener(this));

        setTitle(mTemplate.getName());

        // init must run before the TextWatcher is attached, because edtKey is only assigned when
        // init builds the header through getHeader.
        init();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新初始化数据
                ServerDataUtil.loadConsData(getApplicationContext());
                // The spinner is stopped at once and the list is reloaded from whatever local data
                // exists now; a later ConsDataEvent refreshes it again.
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
                // Each text change restarts the list from page 1 with the new key.
                key = s.toString().trim();
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edtKey.addTextChangedListener(textWatcher);

        // Registration enables the @Subscribe handlers below and is balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Running one-based display number stamped on each loaded record across pages; refresh resets
     * it to 1.
     */
    int seq = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsDataEvent(ConsDataEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsSaveFailEvent(ConsSaveFailEvent event) {
        refresh();
    }

    /**
     * Assigns imgClear, edtKey and spinner, which loadData and onCreate use afterwards, so it must
     * run before the first loadData.
     */
    private View getHeader() {
        View inflate = getLayoutInflater().inflate(R.layout.view_head_search_spinner, (ViewGroup) recyclerView.getParent(), false);
        imgClear = inflate.findViewById(R.id.view_head_search_spinner_search_clear);
        edtKey = inflate.findViewById(R.id.view_head_search_spinner_search);

        spinner = inflate.findViewById(R.id.nice_spinner);

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached around setText so clearing the field does not trigger an
                // extra refresh; one explicit refresh follows instead.
                edtKey.removeTextChangedListener(textWatcher);
                edtKey.setText("");
                key = "";
                edtKey.addTextChangedListener(textWatcher);
                refresh();
            }
        });

        spinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Stores the choice first because loadData reads mPosition to pick the query.
                mPosition = position;
                refresh();
            }
        });

        return inflate;
    }

    private void refresh() {
        curPage = 1;
        seq = 1;
        // Clearing before loading keeps page 1 from being appended after rows that are already
        // shown.
        cons.clear();
        loadData();
    }

    private void loadData() {
        if (TextUtils.isEmpty(key)) {
            this.imgClear.setVisibility(View.GONE);
        } else {
            this.imgClear.setVisibility(View.VISIBLE);
        }

        DbManager db = JztApplication.getApplication().getDB();
        // Used only by the position-0 queries to filter on CreateUser.
        String uid = TokenUtil.getKey("uid");
        if (db != null) {
            try {
                List<ConsDataModel> _cons;

                // For example, curPage 3 gives offset 20, so rows 21 to 30 are fetched.
                int nowIndex = (curPage - 1) * 10;
                _cons = new ArrayList<>();
                // All four variants filter on TemplateId and return at most 10 rows ordered by
                // RecordTime descending. A non-empty key adds WbsName LIKE %key%, and position 0
                // adds CreateUser = uid.
                if (!TextUtils.isEmpty(key)) {
                    if (mPosition == 0) {
                        _cons = db.selector(ConsDataModel.class)
                                .where("WbsName", "LIKE", "%" + key + "%")
                                .and("TemplateId", "=", mTemplate.getId())
                                .and("CreateUser", "=", uid)
                                .orderBy("RecordTime", true).limit(10).offset(nowIndex).findAll();
                    } else {
                        _cons = db.selector(ConsDataModel.class)
                                .where("WbsName", "LIKE", "%" + key + "%")
                                .and("TemplateId", "=", mTemplate.getId())
                                .orderBy("RecordTime", true).limit(10).offset(nowIndex).findAll();
                    }
                } else {
                    if (mPosition == 0) {
                        _cons = db.selector(ConsDataModel.class)
                                .where("TemplateId", "=", mTemplate.getId())
                                .and("CreateUser", "=", uid)
                                .orderBy("RecordTime", true).limit(10).offset(nowIndex).findAll();
                    } else {
                        _cons = db.selector(ConsDataModel.class)
                                .where("TemplateId", "=", mTemplate.getId())
                                .orderBy("RecordTime", true).limit(10).offset(nowIndex).findAll();
                    }
                }
                if (_cons != null) {
                    // seq continues across pages: page 1 numbers records 1 to 10, and page 2
                    // starts at 11.
                    for (ConsDataModel _con : _cons) {
                        _con.setSeq(seq);
                        cons.add(_con);
                        seq++;
                    }
                }

                // A short page means the end, so loadMoreEnd stops further load-more requests. A
                // full page of exactly 10 keeps load-more active, so when the total is a multiple
                // of 10 one extra empty fetch happens.
                if (_cons == null || _cons.size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } catch (Exception ex) {
                // On a query error the rows already loaded stay in place and load-more remains
                // available.
                adapter.loadMoreComplete();
            }
        }

        // The empty view is rebuilt on every load so it matches the current key: search-empty
        // layout when a key is set, the general empty layout otherwise.
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();
    }

    private View getEmptyView() {
        View view = getLayoutInflater().inflate(TextUtils.isEmpty(key) ? R.layout.empty_view2 : R.layout.view_search_empty, (ViewGroup) recyclerView.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries from page 1.
                refresh();
            }
        });
        return view;
    }

    /**
     * Order matters: the list and adapter are created first, then the header (which assigns the
     * search views), then the load-more listener, and the first loadData runs last.
     */
    private void init() {
        cons = new ArrayList<>();
        adapter = new ConsAdapter(R.layout.item_cons, cons);
        adapter.addHeaderView(getHeader());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before loading, so loadData fetches the next 10 rows and
                // appends them.
                curPage++;
                loadData();
            }
        }, recyclerView);

        // Keeps the search header visible while the empty view is shown, so the user can still
        // change the key.
        adapter.setHeaderAndEmpty(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToRecord(cons.get(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showMore(cons.get(position));
            }
        });

        loadData();
    }

    /**
     * The menu appears at mPoint, the raw screen coordinates of the latest ACTION_DOWN recorded in
     * dispatchTouchEvent.
     */
    private void showMore(final ConsDataModel consDataModel) {
        FloatMenu mFloatMenu = new FloatMenu(this);
        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem().setId(1L).setItem("复制"));
        mFloatMenu.items(items);
        mFloatMenu.show(mPoint);
        mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                // 1 is the only id added to the menu above, so this is the copy entry.
                if (item.getId() == 1) {
                    copy(consDataModel);
                }
            }
        });
    }


    /**
     * Record chosen by the last item tap or copy request; copyData reads its id and WBS when the
     * CopyConsRecord event arrives.
     */
    private ConsDataModel checkModel;
    final int REQUEST_SELECT_WBS = 983;

    private void copy(ConsDataModel consDataModel) {
        checkModel = consDataModel;
        // The copy continues in onCopyConsRecord when a CopyConsRecord event arrives, using the
        // checkModel set here.
        WbsWrapActivity.open(ConsListActivity.this, 1, 3, mTemplate.getStrRangeIds(), "", "", "", true, REQUEST_SELECT_WBS);
    }

    private void moveToRecord(ConsDataModel consDataModel) {
        this.checkModel = consDataModel;
        try {
            DbManager db = JztApplication.getApplication().getDB();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

            ConsTemplateModel template = null;
            WbsModel parent = null;
            if (db != null) {
                // The template is looked up by the record's own TemplateId rather than mTemplate,
                // and the parent by WBS_Id; either lookup can yield null.
                template = db.selector(ConsTemplateModel.class)
                        .where("UUID", "=", consDataModel.getTemplateId())
                        .findFirst();
                parent = db.selector(WbsModel.class)
                        .where("WBS_Id", "=", consDataModel.getWbsId()).findFirst();
            }

            Intent intent = new Intent(getApplicationContext(), ConsRecordActivity.class);
            intent.putExtra("template", new Gson().toJson(template));
            // An empty string stands in for the WBS when no matching WbsModel row is found.
            intent.putExtra("wbs", parent == null ? "" : new Gson().toJson(parent));
            intent.putExtra("wbsName", consDataModel.getWbsName());
            // Any exception here, including a null record time, is caught by the empty catch, and
            // the tap then opens nothing.
            intent.putExtra("date", consDataModel.getRecordTime().getTime());
            intent.putExtra("source", 0);
            intent.putExtra("hasInit", true);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Updated on every ACTION_DOWN so showMore can anchor the menu where the finger landed.
     */
    private Point mPoint = new Point();

    //获取点击位置坐标
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) event.getRawX();
            mPoint.y = (int) event.getRawY();
        }
        // Always delegates to super, so recording the position never consumes or alters touch
        // handling.
        return super.dispatchTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyConsRecord(CopyConsRecord event) {
        List<WbsModel> wbsModels = event.getWbsModels();
        // A null or empty selection does nothing and shows no dialog.
        if (wbsModels == null || wbsModels.size() == 0) {
            return;
        }
        List<ConsTemplateContentDataModel> items = new ArrayList<>();
        copyData(items, wbsModels);
    }

    /**
     * 复制数据
     */
    private void copyData(final List<ConsTemplateContentDataModel> items, final List<WbsModel> wbsModels) {
        // The progress dialog is dismissed in both the success and failure callbacks.
        showPgDialog("保存中...");
        Map<String, Object> args = new HashMap<>();
        List<String> wbsIds = new ArrayList<>();
        for (WbsModel wbsModel : wbsModels) {
            wbsIds.add(wbsModel.getId());
        }

        // The server receives the source record, its WBS, the chosen target WBS ids and the
        // template id.
        args.put("RecordId", checkModel.getId());
        args.put("WbsId", checkModel.getWbsId());
        args.put("WbsName", checkModel.getWbsName());
        args.put("WbsIds", wbsIds);
        args.put("TemplateId", mTemplate.getId());

        BuildApiCaller<List<List<ConsTemplateContentDataModel>>> apiCaller
                = new BuildApiCaller<>("/Api/DataManager/ConstructionRecord/ConstructionRecordCopy",
                new TypeToken<ReponseModel<List<List<ConsTemplateContentDataModel>>>>() {
                }.getType());
        apiCaller.call(args, new ApiCallback<List<List<ConsTemplateContentDataModel>>>() {
            @Override
            public void onSuccess(List<List<ConsTemplateContentDataModel>> results) {
                //重新初始化数据
                ServerDataUtil.loadConsTemplate(getApplicationContext());
                ServerDataUtil.loadConsData(getApplicationContext());
                ToastUtil.info("共选择" +
                        wbsIds.size() +
                        "条记录,成功" +
                        results.size() + "条,过滤" +
                        (wbsIds.size() < results.size() ? 0 : wbsIds.size() - results.size()) +
                        "条");
                dismissPgDialog();
            }

            @Override
            public void onFailure(String ex) {
                ToastUtil.info(ex);
                dismissPgDialog();
                // The base handler still runs after the toast and dialog dismissal.
                super.onFailure(ex);
            }
        });
    }

    class PostContentItem {
        private String KeyId;
        private String RelId;
        private String Value;
        private int SourceFrom;
        private boolean IsInit;

        public String getKeyId() {
            return KeyId;
        }

        public void setKeyId(String keyId) {
            KeyId = keyId;
        }

        public String getRelId() {
            return RelId;
        }

        public void setRelId(String relId) {
            RelId = relId;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public int getSourceFrom() {
            return SourceFrom;
        }

        public void setSourceFrom(int sourceFrom) {
            SourceFrom = sourceFrom;
        }

        public boolean isInit() {
            return IsInit;
        }

        public void setInit(boolean init) {
            IsInit = init;
        }
    }
}
