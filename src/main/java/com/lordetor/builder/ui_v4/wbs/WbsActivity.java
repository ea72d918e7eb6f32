/*
 * Runs one screen in four modes chosen by the chooseType extra: picking a location (1), picking
 * inspection content with linked processes (2), picking processes (3), and any other value for
 * browsing and updating default or complete project WBS progress. The WBS tree itself lives in a
 * WbsFrag placed in act_wbs_container, and this activity swaps that fragment on search, crumb
 * navigation and WBS-type changes. Selection reaches the activity through EventBus events and
 * adapter clicks and is kept in selectWbs and selectWbsProcess. save() returns that selection to
 * the caller as JSON. New locations, processes and process links go to the server first, and any
 * request that fails is written to the local DB and queued in SyncModel.
 */
package com.lordetor.builder.ui_v4.wbs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.WbsProcessAdapter;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.db.WbsProcessModel;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.sererdata.CheckWbsEvent;
import com.lordetor.builder.event.sererdata.DefaultWbsEvent;
import com.lordetor.builder.event.sererdata.WbsConnectEvent;
import com.lordetor.builder.event.sererdata.WbsSearchEvent;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateActivity;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateFirstActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ModuleUtil;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * wbs activity
 * 用于默认工程WBS的进度完成情况，也用作选择位置、检验内容、工序列表的页面
 */
@ContentView(R.layout.act_wbs)
public class WbsActivity extends BaseActivity {


    /**
     * Bottom bar with the progress update and add-process buttons; shown only in progress mode,
     * and hidden in every mode when the user lacks the Schedule_Completion add permission.
     */
    @ViewInject(R.id.act_wbs_oplay)
    View viewOp;
    /**
     * Header shadow, shown only while the scroll container is scrolled away from the top.
     */
    @ViewInject(R.id.header_sep)
    View viewSep;
    /**
     * Search box; each change runs search() through textWatcher.
     */
    @ViewInject(R.id.act_wbs_search)
    EditText edtKey;
    /**
     * Clear icon, visible only while a non-empty key is being searched outside the linked-process
     * list.
     */
    @ViewInject(R.id.act_wbs_search_clear)
    ImageView imgClear;
    @ViewInject(R.id.scroll_container)
    NestedScrollView scrollView;
    /**
     * Opens the process chooser; enabled and disabled by onCheckWbsEvent based on the selected
     * node.
     */
    @ViewInject(R.id.act_wbs_add)
    TextView txtAdd;
    /**
     * Create button whose label becomes "新增位置" in mode 1; its click is routed through
     * createProcess(View) to the location or process dialog.
     */
    @ViewInject(R.id.act_wbs_create)
    TextView txtCreate;
    /**
     * Opens a progress update screen for the first selected WBS; only enabled when onCheckWbsEvent
     * finds the node updatable.
     */
    @ViewInject(R.id.act_wbs_update)
    TextView txtUpdate;



    //检验内容下关联工序的列表
    private WbsProcessAdapter adapter;
    /**
     * List owned by the adapter; loadConnectProcess queries on the io thread, then clears, refills
     * it and notifies the adapter on the UI thread.
     */
    private List<WbsProcessModel> mProcesses;

    //选择过的wbs对象
    private List<WbsModel> selectWbs;

    //选择过的process对象
    private List<WbsProcessModel> selectWbsProcess;


    // 是否默认工程wbs，没换的时候，默认选中的是默认工程wbs
    private boolean isDefaultWbs = true;
    /**
     * The most recently begun fragment transaction; a new one is begun before each replace because
     * a transaction can be committed only once.
     */
    FragmentTransaction ft;

    //打开方式：1选择位置，2检验内容，3工序列表，其它为进度完成情况
    private int chooseType = -1;
    /**
     * Passed through unchanged to every WbsFrag and to the location-create request; values 1 and 2
     * also mark new locations as SQAdd.
     */
    private int RourceType;
    /**
     * Passed through unchanged to every WbsFrag instance.
     */
    private String RangeIds;
    /**
     * True while the spinner shows "all" in mode 2; retriveSelect, search, doClear and showOp2 all
     * branch on it to choose between the tree and the linked-process list.
     */
    private boolean isAll = false;
    //检验内容进来，选择所有或者根据WBS关联进行工序检验
    @ViewInject(R.id.nice_spinner)
    NiceSpinner spinner;


    /**
     * Host for WbsFrag; it and recyclerView are kept mutually exclusive by chooseAll and
     * chooseConnect.
     */
    @ViewInject(R.id.act_wbs_container)
    View container;
    /**
     * Linked-process list used only in mode 2 while "关联工序" is selected.
     */
    @ViewInject(R.id.act_wbs_process)
    RecyclerView recyclerView;


    /**
     * Breadcrumb bar; its root title doubles as the switch for the default/complete WBS dialog.
     */
    @ViewInject(R.id.act_wbs_crumb)
    CrumbView crumbView;

    /**
     * Ancestor chain ordered root first, with the WBS passed in through choosedWbs appended last;
     * handed to the first WbsFrag so it opens at that node.
     */
    private List<WbsModel> parents = new ArrayList<>();



    /**
     * Recurses before appending, so the topmost ancestor lands first. Example: with A parent of B
     * parent of C and C passed in, getParent(C) finds B, getParent(B) finds A, getParent(A) finds
     * nothing; A then B are added, and onCreate appends C, giving [A, B, C]. A missing DB or any
     * exception just ends the walk with the chain found so far.
     */
    private void getParent(WbsModel model) {
        //递归查询父wbs，从根开始依次加入容器
        try {
            DbManager db = JztApplication.getApplication().getDB();
            if (db != null) {
                WbsModel wbsModel = db.selector(WbsModel.class).where("WBS_Id", "=", model.getParentId()).findFirst();
                if (wbsModel != null) {
                    getParent(wbsModel);
                    parents.add(wbsModel);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Launches this screen for a result; every argument travels as an intent extra, and the result
     * arrives in the caller's onActivityResult under requestCode.
     */
    public static void open(
            Activity activity, int chooseType, int RourceType, String RangeIds, String choosedWbs, String parent, String children, int requestCode
    ) {
        Intent intent = new Intent(activity, WbsActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("RourceType", RourceType);
        intent.putExtra("RangeIds", RangeIds);
        intent.putExtra("choosedWbs", choosedWbs);
        {
            // parent and children are read back only in mode 2, as the chosen WBS and its already
            // linked processes.
            intent.putExtra("parent", parent);
            intent.putExtra("children", children);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Right icon returns the current selection through save(); left icon finishes without
        // setting a result.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_right:
                        save();
                        break;
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                }
            }
        });

        // The save icon stays hidden until retriveSelect or onCheckWbsEvent finds a selection.
        imgRight.setVisibility(View.GONE);

        // -1 is the default when the extra is absent, and it selects progress mode throughout the
        // class.
        chooseType = getIntent().getIntExtra("chooseType", -1);
        RourceType = getIntent().getIntExtra("RourceType", 0);
        RangeIds = getIntent().getStringExtra("RangeIds");
        selectWbs = new ArrayList<>();
        selectWbsProcess = new ArrayList<>();
        ft = getSupportFragmentManager().beginTransaction();

        // parents is rebuilt here so the chain holds only ancestors of the WBS passed for this
        // launch.
        parents = new ArrayList<>();
        //从传入的wbs对象递归取得它的所有父，放到parents中
        String choosedWbss = getIntent().getStringExtra("choosedWbs");
        if (!TextUtils.isEmpty(choosedWbss)) {
            // The chosen node is appended after its ancestors so it ends up last in the crumb
            // path.
            WbsModel wbsModel = new Gson().fromJson(choosedWbss, WbsModel.class);
            getParent(wbsModel);
            parents.add(wbsModel);

        }


        // The first fragment gets an empty key, meaning no search, and a type from getWbsType, so
        // the mode decides which WBS tree it shows.
        ft.replace(R.id.act_wbs_container, WbsFrag.getInstance(getWbsType(),new WbsModel(), "", parents, RourceType, RangeIds));
        ft.commitAllowingStateLoss();

        // Hidden by default; only the mode-2 branch below turns the all/linked spinner on.
        spinner.setVisibility(View.GONE);


        if (chooseType == 1) {
            //选择位置
            setTitle("选择位置");

            // Chooser modes show a home icon at the crumb root; progress mode shows a dropdown
            // icon because its root opens the WBS-type dialog.
            initCrumbView(R.drawable.crumb_home, "主列表");

            viewOp.setVisibility(View.GONE);
            viewOp2.setVisibility(View.GONE);
            txtCreate.setText("新增位置");
            recyclerView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        } else if (
                chooseType == 2) {
            //检验
            spinner.setVisibility(View.VISIBLE);
            setTitle("检验内容");

            initCrumbView(R.drawable.crumb_home, "主列表");


            viewOp.setVisibility(View.GONE);
            viewOp2.setVisibility(View.VISIBLE);

        } else if (
                chooseType == 3) {
            //工序列表
            spinner.setVisibility(View.GONE);
            setTitle("工序列表");

            initCrumbView(R.drawable.crumb_home, "主列表");


            viewOp.setVisibility(View.GONE);
            viewOp2.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        } else {

            setTitle("进度完成情况");

            initCrumbView(R.drawable.icon_dropdown_down, "默认工程WBS");


            viewOp.setVisibility(View.VISIBLE);
            viewOp2.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            // Only progress mode fetches the default WBS from the server; the other modes read
            // local data through the fragment.
            loadDefaultWbsData();
        }

        // Runs after the mode branches so a missing add permission hides both bars whatever the
        // mode set.
        if (!ModuleUtil.hasPermission(
                ModuleUtil.Schedule_Completion.Builder_Schedule_Completion_Add
        )) {
            viewOp.setVisibility(View.GONE);
            viewOp2.setVisibility(View.GONE);
        }

        // Every keystroke stores the trimmed text in key and searches at once; clear() and
        // onWbsSearchEvent detach this watcher while resetting the text so the reset does not
        // trigger a search.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                key = s.toString().trim();
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        edtKey.addTextChangedListener(textWatcher);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(
                    NestedScrollView v,
                    int scrollX,
                    int scrollY,
                    int oldScrollX,
                    int oldScrollY
            ) {
                // Shows the separator once content scrolls, e.g. scrollY 1 shows it and scrollY 0
                // hides it.
                viewSep.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
            }
        });


        // Position 0 is "all" (the fragment tree) and position 1 is the processes linked to
        // mParent.
        spinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                //全部
                if (position == 0) {
                    chooseAll();
                }
                //关联工序
                if (position == 1) {
                    chooseConnect();
                }
            }
        });

        // Must run before the mode-2 block below, which reads mProcesses and can call
        // loadConnectProcess, both of which need the adapter and list in place.
        initAdapter();


        //检验内容：传入的parent为所选wbs，children为它已关联的工序
        if (chooseType == 2) {
            // Both extras are JSON: parent is a single WbsModel and children a list of
            // WbsProcessModel.
            mParent = new Gson().fromJson(getIntent().getStringExtra("parent"), WbsModel.class);
            mChildren = new Gson().fromJson(getIntent().getStringExtra("children"), new TypeToken<List<WbsProcessModel>>() {
            }.getType());

            // A WBS that already has linked processes opens on the linked list at index 1;
            // otherwise the all view at index 0 is chosen unless mProcesses already holds entries.
            if (mChildren != null && mChildren.size() > 0) {
                spinner.setSelectedIndex(1);
                chooseConnect();
            } else {
                if (mProcesses.size() > 0) {
                    spinner.setSelectedIndex(1);
                    chooseConnect();
                } else {
                    spinner.setSelectedIndex(0);
                    chooseAll();
                }
            }
        }
    }


    private TextWatcher textWatcher;
    /**
     * Trimmed search text, read by search() and by loadConnectProcess on the io thread.
     */
    private String key;

    /**
     * Builds the linked-process list; both a row tap and a tap on its check view toggle that row
     * and recompute the selection through retriveSelect.
     */
    private void initAdapter() {
        mProcesses = new ArrayList<>();
        adapter = new WbsProcessAdapter(R.layout.item_wbs, mProcesses);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WbsProcessModel item = (WbsProcessModel) adapter.getItem(position);
                // Flips the model's flag in place, so the selection lives in the list items
                // themselves and retriveSelect rebuilds from them.
                item.setChecked(!item.isChecked());
                adapter.notifyItemChanged(position);
                retriveSelect();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_wbs_check) {
                    //选中
                    WbsProcessModel item = (WbsProcessModel) adapter.getItem(position);
                    item.setChecked(!item.isChecked());
                    adapter.notifyItemChanged(position);
                    retriveSelect();
                }
            }
        });
        // Shown when mProcesses is empty, for example when mParent has no linked processes or the
        // key matches none.
        adapter.setEmptyView(getEmptyView());
    }

    /**
     * Tapping the empty view retries loadConnectProcess with the current key.
     */
    private View getEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) recyclerView.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConnectProcess();
            }
        });
        ((TextView) view.findViewById(R.id.view_search_empty_hint)).setText("该部位下未关联工序");

        return view;
    }


    /**
     * Rebuilds the selection from scratch: both lists are cleared, and only in the mode-2 linked
     * view are checked processes collected. Example: checking two rows gives selectWbsProcess size
     * 2 and shows the save icon; unchecking both hides it. selectWbs is cleared here too, so a
     * process selection always returns with an empty WBS list.
     */
    private void retriveSelect() {
        selectWbs.clear();
        selectWbsProcess.clear();
        if (chooseType == 2 && !isAll) {
            //工序
            if (mProcesses != null) {
                for (WbsProcessModel model : mProcesses) {
                    if (model.isChecked()) {
                        selectWbsProcess.add(model);
                    }
                }
            }
        }

        if (selectWbs.size() > 0 || selectWbsProcess.size() > 0) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }

    }

    //传入的已关联工序
    private List<WbsProcessModel> mChildren;


    /**
     * 从本地库加载当前部位关联的工序，有关键字时按名称过滤
     */
    private void loadConnectProcess() {
        // Ids of the processes passed in as children, collected on the calling thread before the
        // background work starts.
        final List<String> chooseIds = new ArrayList<>();
        if (mChildren != null) {
            for (final WbsProcessModel model : mChildren) {
                chooseIds.add(model.getId());
            }
        }

        // Requires mParent to be set, which only the mode-2 path in onCreate does. The query
        // filters on WBSId equal to mParent's id and, when key is non-empty, also on Name LIKE
        // %key%, so key "beam" matches "main beam pour"; rows are ordered by ID.
        MineExecutors.ioExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The query fills a local list, so a failed query leaves the list empty and the
                // empty view shows.
                final List<WbsProcessModel> loaded = new ArrayList<>();
                DbManager db = JztApplication.getApplication().getDB();
                if (db != null) {
                    try {
                        List<WbsProcessModel> processes = null;
                        if (!TextUtils.isEmpty(key)) {
                            processes = db
                                    .selector(WbsProcessModel.class)
                                    .where("Name", "LIKE", "%" + key + "%")
                                    .and("WBSId", "=", mParent.getId())
                                    .orderBy("ID", false)
                                    .findAll();
                        } else {
                            processes = db
                                    .selector(WbsProcessModel.class)
                                    .where("WBSId", "=", mParent.getId())
                                    .orderBy("ID", false)
                                    .findAll();
                        }
                        if (processes != null) {
                            loaded.addAll(processes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (WbsProcessModel model : loaded) {
                    model.setChecked(chooseIds.contains(model.getId()));
                }

                // Adapter changes must run on the UI thread, so the list swap, the notification and
                // the selection rebuilt from the checked rows are posted back.
                MineExecutors.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProcesses.clear();
                        mProcesses.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        retriveSelect();
                    }
                });

            }
        });
    }


    /**
     * 选中所有
     */
    private void chooseAll() {
        // Switches mode 2 to the fragment tree; isAll must be set before doClear, whose delayed
        // crumb visibility check reads it.
        isAll = true;
        selectWbs.clear();
        recyclerView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        crumbView.setVisibility(View.VISIBLE);
        doClear();
    }

    /**
     * 选中关联工序
     */
    private void chooseConnect() {
        // Switches to the linked-process list; the WBS selection is dropped because it belongs to
        // the tree view being hidden.
        isAll = false;
        selectWbs.clear(); //切换导致清空
        recyclerView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        crumbView.setVisibility(View.GONE);
        doClear();
        viewOp2.setVisibility(View.VISIBLE);
        loadConnectProcess();
    }


    /**
     * 初始化面包屑
     */
    private void initCrumbView(int res, String rootTitle) {
        // A tap on the crumb root opens the WBS-type dialog, which returns at once outside
        // progress mode.
        crumbView.setActivity(
                this,
                rootTitle,
                res,
                R.layout.item_crumb,
                R.color.colorCrumbLight,
                R.color.colorCrumbGray,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWbsTypeDialog();
                    }
                }
        );
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events posted while the screen
        // is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the mode-3 process chooser started by the add button are handled.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PROCESS) {
            addProcess(data);
        }
    }

    /**
     * Only the first search of a run is pushed on the back stack, so one popBackStack leaves
     * search however many keystrokes replaced the fragment. Example: typing "a", "ab", "abc" does
     * three replaces but adds one entry; doClear then pops once back to the tree.
     */
    boolean isFirstSearch = true;

    /**
     * The watcher is detached so setting empty text does not fire search(); doClear runs only if
     * there was text, since otherwise no search fragment is on the stack.
     */
    @Event(R.id.act_wbs_search_clear)
    private void clear(View view) {
        imgClear.setVisibility(View.GONE);
        String key1 = edtKey.getText().toString();
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);
        isFirstSearch = true;

        if (!TextUtils.isEmpty(key1)) {
            doClear();
        }
    }


    /**
     * Ends a search by popping the search fragment; crumb visibility is set 200 ms later so it
     * applies after the asynchronous pop, keeping the crumbs hidden in the mode-2 linked view.
     */
    private void doClear() {
        isFirstSearch = true;
        imgClear.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chooseType == 2 && !isAll) {
                    crumbView.setVisibility(View.GONE);
                } else {
                    crumbView.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }

    /**
     * In the mode-2 linked view a search just requeries the local list; otherwise the search
     * result fragment replaces the tree, so the old selection and the buttons that depend on it
     * are reset first.
     */
    private void search() {
        if (chooseType == 2 && !isAll) {
            //工序搜索
            loadConnectProcess();
        } else {
            selectWbs.clear();
            txtUpdate.setEnabled(false);
            txtUpdate.setAlpha(0.2f);
            txtAdd.setEnabled(false);
            txtAdd.setAlpha(0.2f);
            imgRight.setVisibility(View.GONE);
            if (TextUtils.isEmpty(key)) {
                //清除
                doClear();
            } else {
                //搜索
                imgClear.setVisibility(View.VISIBLE);
                crumbView.setVisibility(View.GONE);
                // A fresh transaction each time, with an empty crumb list because search results
                // are not shown under a path.
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(
                        R.id.act_wbs_container,
                        WbsFrag.getInstance(getWbsType(),new WbsModel(), key, new ArrayList<WbsModel>(), RourceType, RangeIds)
                );
                if (isFirstSearch) {
                    ft.addToBackStack(null);
                    isFirstSearch = false;
                }
                ft.commitAllowingStateLoss();
            }
        }

    }

    /**
     * Leaves search and rebuilds the tree at the crumb path carried by the event; the text is
     * cleared with the watcher detached so no new search starts, and the keyboard and crumbs are
     * restored after 200 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbsSearchEvent(WbsSearchEvent event) {
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        isFirstSearch = true;
        edtKey.addTextChangedListener(textWatcher);
        imgClear.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.hintKeyBoard(getApplicationContext());
                crumbView.setVisibility(View.VISIBLE);
            }
        }, 200);
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count does not shrink inside the loop and one pop
        // is queued per entry before the replace.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.act_wbs_container,
                WbsFrag.getInstance(getWbsType(),new WbsModel(), "", event.getCrumbs(), RourceType, RangeIds)
        );
        ft.commitAllowingStateLoss();
    }


    /**
     * Uses the first selected WBS; nodes flagged isAddStart, which addProcess sets on newly linked
     * processes, go to the first-update screen and the rest to the regular progress update with
     * the current mode.
     */
    @Event(R.id.act_wbs_update)
    private void update(View view) {
        if (selectWbs.get(0).isAddStart()) {
            Intent intent = new Intent(getApplicationContext(), ProgressUpdateFirstActivity.class);
            intent.putExtra("data", new Gson().toJson(selectWbs.get(0)));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), ProgressUpdateActivity.class);
            intent.putExtra("data", new Gson().toJson(selectWbs.get(0)));
            intent.putExtra("type", chooseType);
            startActivity(intent);
        }
    }

    /**
     * Maps the mode to the fragment type, which is also stored as LocalType on new records: 1
     * gives 2, 2 and 3 give 3, and progress mode gives 0 for the default WBS or 1 for the complete
     * WBS.
     */
    private int getWbsType() {
        if (chooseType == 1) {
            return 2;
        } else if (chooseType == 2) {
            return 3;
        } else if (chooseType == 3) {
            return 3;
        } else {
            if (isDefaultWbs) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Returns the live selection list itself, so callers see later changes made by the event
     * handlers.
     */
    public List<WbsModel> getCheck() {
        return selectWbs;
    }

    /**
     * Type 3 modes return the whole selection as a JSON array and other modes only the first node
     * as an object, which is why addProcess parses a list. The process list is attached whenever
     * it exists, even when empty.
     */
    private void save() {
        if (selectWbs == null) {
            ToastUtil.info("请选择位置");
        } else {
            Intent intent = new Intent();
            if (getWbsType() == 3) {
                intent.putExtra("data", new Gson().toJson(selectWbs));
            } else {
                intent.putExtra("data", new Gson().toJson(selectWbs.get(0)));
            }
            if (selectWbsProcess != null) {
                intent.putExtra("process", new Gson().toJson(selectWbsProcess));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 更新状态，可能添加/选中,传递数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckWbsEvent(CheckWbsEvent event) {
        WbsModel wbs = event.getWbsModel();
        if (wbs != null) {
            if (getWbsType() != 3) {
                selectWbs.clear();
            }
            if (wbs.isChecked()) {
                if (!selectWbs.contains(wbs)) {
                    selectWbs.add(wbs);
                }
            } else {
                selectWbs.remove(wbs);
            }
        }
        Log.e("api-call-body", ("选中了 : " + selectWbs.size() + "个"));
        // An empty selection disables both buttons and hides the save icon.
        if (selectWbs == null || selectWbs.size() == 0) {
            txtUpdate.setEnabled(false);
            txtUpdate.setAlpha(0.2f);
            txtAdd.setEnabled(false);
            txtAdd.setAlpha(0.2f);
            imgRight.setVisibility(View.GONE);
        } else {
            // The save icon is for returning a choice, so progress mode never shows it.
            if (chooseType != -1) {
                imgRight.setVisibility(View.VISIBLE);
            } else {
                imgRight.setVisibility(View.GONE);
            }
            // Button rules apply only to single-select types; an event without a model stops here
            // after the icon update.
            if (getWbsType() != 3) {
                if (wbs == null) {
                    return;
                }
                // A node with both children and processes can take new processes and, unless
                // completed, a progress update.
                if (wbs.isHasChildren() && wbs.isHasProcess()) {
                    //既有子节点又有工序
                    //可以添加流转
                    if (wbs.isCompletion()) {
                        txtUpdate.setEnabled(false);
                        txtUpdate.setAlpha(0.2f);
                    } else {
                        txtUpdate.setEnabled(true);
                        txtUpdate.setAlpha(1);
                    }
                    txtAdd.setEnabled(true);
                    txtAdd.setAlpha(1);
                } else if (wbs.isHasChildren()) {
                    //只是父节点
                    txtUpdate.setEnabled(false);
                    txtUpdate.setAlpha(0.2f);
                    txtAdd.setEnabled(false);
                    txtAdd.setAlpha(0.2f);
                } else {
                    //可以更新进度
                    //可以添加流转
                    if (wbs.isCompletion()) {
                        txtUpdate.setEnabled(false);
                        txtUpdate.setAlpha(0.2f);
                    } else {
                        txtUpdate.setEnabled(true);
                        txtUpdate.setAlpha(1);
                    }
                    // Type 4 is what addProcess assigns to linked processes, so such a leaf cannot
                    // take further processes.
                    if (wbs.getType() == 4) {
                        //工序
                        txtAdd.setEnabled(false);
                        txtAdd.setAlpha(0.2f);
                    } else {
                        txtAdd.setEnabled(true);
                        txtAdd.setAlpha(1);
                    }
                }
            }
        }


    }


    /**
     * 添加流转，打开工序选择页面
     */
    @Event(R.id.act_wbs_add)
    private void addProcess(View view) {
        open(this, 3, RourceType, "", "", "", "", REQUEST_SELECT_PROCESS);
    }

    /**
     * Request code checked in onActivityResult to route the mode-3 result into addProcess(Intent).
     */
    final int REQUEST_SELECT_PROCESS = 982;

    /**
     * 把选择的工序关联到选中的wbs下，并提交到服务器，失败时存入同步表
     */
    private void addProcess(final Intent data) {
        // The chooser ran in mode 3, where getWbsType is 3 and save() writes a JSON array,
        // matching the list type read here.
        List<WbsModel> models = new Gson().fromJson(data.getStringExtra("data"), new TypeToken<List<WbsModel>>() {
        }.getType());

        // Links the picked processes to the first selected WBS, the one whose buttons were enabled
        // by onCheckWbsEvent.
        WbsModel model = selectWbs.get(0);
        if (model.getSubs() == null) {
            model.setSubs(new ArrayList<WbsModel>());
        }
        Log.e("all_subs",model.getSubs().toString());
        Log.e("all_subs",models.toString());


        Map<String, Object> params = new HashMap<>();
        List<String> remoteIds = new ArrayList<>();
        List<String> localUUIDS = new ArrayList<>();

        //已有子项的名字，用于排除重名
        List<String> subName = new ArrayList<>();
        // Names of existing children; a picked process whose name is already among them is not
        // added locally.
        for (WbsModel wbsModel : model.getSubs()) {
            subName.add(wbsModel.getName());
        }
        // Every picked id is still sent to the server, including ones skipped locally for a
        // duplicate name.
        for (WbsModel one : models) {
            localUUIDS.add(one.getLocalUUID());
            remoteIds.add(one.getId());
            //一个wbs里面，不能有重复名字的工序
            if (!subName.contains(one.getName())) {
                model.getSubs().add(one);
                one.setAddStart(true);
                one.setParentId(model.getId());
                one.setLocalType(getWbsType());
                one.setType(4);
                // The linked process is stored as a type 4 child of the selected WBS under the
                // current LocalType, with isAddStart set so update() opens the first-update screen
                // for it.
                DbUtil.save(one);
            }
            model.setHasChildren(true);
            model.setHasProcess(true);
            DbUtil.update(model);
        }


        // Posted before the request so views refresh from the local changes without waiting for
        // the server.
        EventBus.getDefault().post(new WbsConnectEvent());


        params.put("Id", model.getId());
        params.put("ProcessIds", remoteIds);
        params.put("ProcessLocalIds", localUUIDS);

        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Completion/AddProcess", new TypeToken<ReponseModel<List<WbsModel>>>() {
        }.getType());
        // For each returned entry with a ProcessId other than the constant id, local WBS rows with
        // LocalType below 2 whose WBS_ID equals that ProcessId take the returned Id and
        // CompletionId; the bind args follow the placeholder order of new id, completion id, old
        // id.
        caller.call(params, new ApiCallback<List<WbsModel>>() {
            @Override
            public void onSuccess(List<WbsModel> result) {
                ToastUtil.info("关联工序成功");
                //用返回的远程id和CompletionId替换本地记录中的工序id
                if (result != null) {
                    for (WbsModel wbsModel : result) {
                        if (!TextUtils.equals("00000000-0000-0000-0000-000000000000", wbsModel.getProcessId())) {
                            DbManager db = JztApplication.getApplication().getDB();
                            try {
                                SqlInfo sqlInfo = new SqlInfo("UPDATE TBL_MODULE_WBS SET WBS_ID = ?, CompletionId = ? WHERE WBS_ID = ? AND localtype < 2");
                                sqlInfo.addBindArg(new KeyValue("WBS_ID", wbsModel.getId()));
                                sqlInfo.addBindArg(new KeyValue("CompletionId", wbsModel.getCompletionId()));
                                sqlInfo.addBindArg(new KeyValue("WBS_ID", wbsModel.getProcessId()));
                                int updateCount = db.executeUpdateDelete(sqlInfo);
                                Log.v("api-call-body : ", "UPDATE" + updateCount);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Posted again so views reload with the ids written above.
                EventBus.getDefault().post(new WbsConnectEvent());
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                SyncModel model = new SyncModel();
                model.setSYNC_STATUS(0);
                model.setREQ_URL("/Api/Schedule/Completion/AddProcess");
                model.setREQ_PARAM(new Gson().toJson(params));
                model.setSYNC_STATUS(0);
                model.setBAK1("98");
                model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                DbUtil.save(model);
            }
        });

    }


    /**
     * 查询完成情况下的默认工程 wbs
     */
    private void loadDefaultWbsData() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", "");
        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Completion/SearchCompletion", new TypeToken<ReponseModel<List<WbsModel>>>() {
        }.getType());
        caller.call(params, new ApiCallback<List<WbsModel>>() {
            @Override
            public void onSuccess(List<WbsModel> result) {
                //存入本地，并删掉不在结果中的远程数据
                saveToDb(result);
                EventBus.getDefault().post(new DefaultWbsEvent());
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }


    /**
     * Upserts the server list into LocalType 0 rows, reusing the local Sid so update() hits the
     * matching row, then prunes LocalType 0 rows missing from the result. Rows carrying a
     * LocalUUID are kept. Example: result [A, B] with local A, B, C and D, where only D has a
     * LocalUUID, deletes C and keeps D. Any exception stops the work midway and is only printed.
     */
    private void saveToDb(List<WbsModel> result) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<String> ids = new ArrayList<>();
                for (WbsModel wbsModel : result) {
                    WbsModel wbsModel1 = db.selector(WbsModel.class).where("LocalType", "=", "0").and("WBS_Id", "=", wbsModel.getId()).findFirst();
                    if (wbsModel1 != null) {
                        wbsModel.setSid(wbsModel1.getSid());
                        wbsModel.setLocalType(0);
                        db.update(wbsModel);
                    } else {
                        wbsModel.setLocalType(0);
                        db.save(wbsModel);
                    }
                    ids.add(wbsModel.getId());
                }
                //下边将本地的不在请求结果中的数据删除
                List<WbsModel> all = db.selector(WbsModel.class).where("LocalType", "=", "0").findAll();
                if (all != null && all.size() > 0) {
                    for (WbsModel wbsModel : all) {
                        //如果这个数据的UUID是空的并且这个id不在list里面的话就删掉
                        if (TextUtils.isEmpty(wbsModel.getLocalUUID())) {
                            if (!ids.contains(wbsModel.getId())) {
                                db.delete(wbsModel);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Set by either option in the type dialog; showCompleteWbs does nothing until it is true.
     */
    private boolean hasClicked;

    /**
     * 显示选择菜单
     */
    private void showWbsTypeDialog() {
        if (chooseType != -1) {
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.view_bottom_wbs, null);
        final View viewDefault = view.findViewById(R.id.view_bottom_wbs_lay_default);
        final TextView txtDefaultTitle = (TextView) view.findViewById(R.id.view_bottom_wbs_default_title);
        final TextView txtDefaultDesc = (TextView) view.findViewById(R.id.view_bottom_wbs_default_desc);
        final View viewAll = view.findViewById(R.id.view_bottom_wbs_lay_all);
        final TextView txtAllTitle = (TextView) view.findViewById(R.id.view_bottom_wbs_all_title);
        final TextView txtAllDesc = (TextView) view.findViewById(R.id.view_bottom_wbs_all_desc);
        if (isDefaultWbs) {
            viewDefault.setBackgroundResource(R.drawable.bg_wbs_checked);
            txtDefaultTitle.setTextColor(getResources().getColor(R.color.white));
            txtDefaultDesc.setTextColor(getResources().getColor(R.color.white));
            viewAll.setBackgroundResource(R.drawable.bg_wbs_unchecked);
            txtAllTitle.setTextColor(getResources().getColor(R.color.color333));
            txtAllDesc.setTextColor(getResources().getColor(R.color.colorText999));
        } else {
            viewAll.setBackgroundResource(R.drawable.bg_wbs_checked);
            txtAllTitle.setTextColor(getResources().getColor(R.color.white));
            txtAllDesc.setTextColor(getResources().getColor(R.color.white));
            viewDefault.setBackgroundResource(R.drawable.bg_wbs_unchecked);
            txtDefaultTitle.setTextColor(getResources().getColor(R.color.color333));
            txtDefaultDesc.setTextColor(getResources().getColor(R.color.colorText999));
        }
        viewDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasClicked = true;
                viewDefault.setBackgroundResource(R.drawable.bg_wbs_checked);
                txtDefaultTitle.setTextColor(getResources().getColor(R.color.white));
                txtDefaultDesc.setTextColor(getResources().getColor(R.color.white));
                viewAll.setBackgroundResource(R.drawable.bg_wbs_unchecked);
                txtAllTitle.setTextColor(getResources().getColor(R.color.color333));
                txtAllDesc.setTextColor(getResources().getColor(R.color.colorText999));

                crumbView.setRootTitle("默认工程WBS");
                showDefaultWbs();
                dialog.dismiss();
            }
        });
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasClicked = true;
                viewAll.setBackgroundResource(R.drawable.bg_wbs_checked);
                txtAllTitle.setTextColor(getResources().getColor(R.color.white));
                txtAllDesc.setTextColor(getResources().getColor(R.color.white));
                viewDefault.setBackgroundResource(R.drawable.bg_wbs_unchecked);
                txtDefaultTitle.setTextColor(getResources().getColor(R.color.color333));
                txtDefaultDesc.setTextColor(getResources().getColor(R.color.colorText999));

                crumbView.setRootTitle("完整工程WBS");
                showCompleteWbs();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Makes the sheet's container transparent so the layout's own background shows; any
        // failure only leaves the default background.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Drops any search or navigation entries and shows the default WBS tree from its root, since
     * getWbsType now returns 0.
     */
    private void showDefaultWbs() {
        isDefaultWbs = true;

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }

        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.act_wbs_container, WbsFrag.getInstance(getWbsType(),new WbsModel(), "", new ArrayList<WbsModel>(), RourceType, RangeIds));
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as showDefaultWbs but for the complete WBS, where getWbsType returns 1.
     */
    public void showCompleteWbs() {
        if (!hasClicked) {
            return;
        }
        isDefaultWbs = false;

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }

        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.act_wbs_container, WbsFrag.getInstance(getWbsType(),new WbsModel(), "", new ArrayList<WbsModel>(), RourceType, RangeIds));
        ft.commitAllowingStateLoss();
    }

    /**
     * Mode 1 creates a location under mParentWbs; any other mode creates a process under mParent.
     */
    @Event(R.id.act_wbs_create)
    private void createProcess(View view) {
        if (chooseType == 1) {
            showAddWbsDialog(mParentWbs);
        } else {
            showAddProcessDialog();
        }
    }

    /**
     * Parent for new locations, set only through showOp2; showAddWbsDialog does nothing while it
     * is null.
     */
    private WbsModel mParentWbs;

    /**
     * Records the parent for later creation and sets the create bar: it ends up hidden in mode 1
     * or while isAll is true, and visible otherwise.
     */
    public void showOp2(WbsModel parent) {
        this.mParentWbs = parent;

        if (getWbsType() == 3 &&
                mParentWbs != null &&
                mParentWbs.isAddProcess()) {
            if (isAll) {
                viewOp2.setVisibility(View.GONE);
            } else {
                viewOp2.setVisibility(View.VISIBLE);
            }
        } else {
            if (chooseType == 1) {
                viewOp2.setVisibility(View.GONE);
            } else {
                if (isAll) {
                    viewOp2.setVisibility(View.GONE);
                } else {
                    viewOp2.setVisibility(View.VISIBLE);
                }
            }

        }


    }

    @ViewInject(R.id.act_wbs_oplay2)
    View viewOp2;

    /**
     * The positive button gets its listener in onShow, in place of the builder's null listener, so
     * an empty name shows a hint and keeps the dialog open; names are capped at 200 characters.
     */
    public void showAddWbsDialog(final WbsModel parent) {
        if (parent == null) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setHint("请填写位置");
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200) {
        }});
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请填写")
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = et.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.info("请填写位置名称");
                        } else {
                            dialogInterface.dismiss();
                            createWbs(parent, name);
                        }
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Same dialog pattern as showAddWbsDialog, with names capped at 150 characters.
     */
    private void showAddProcessDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setHint("请填写工序名称");
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150) {
        }});
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请填写")
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = et.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.info("请填写工序名称");
                        } else {
                            dialogInterface.dismiss();
                            createProcess(name);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void createWbs(final WbsModel parent, final String name) {
        if (parent == null) {
            return;
        }
        // A parent with no id is sent as the constant id string.
        String parentId = TextUtils.isEmpty(parent.getId()) ? "00000000-0000-0000-0000-000000000000" : parent.getId();
        // Number is the creation time as a 14-digit year-to-second string.
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());


        //发送到服务器，成功后用远程Id保存到本地；失败时保存到本地并记入同步表
        final WbsModel process = new WbsModel();
        // Id and LocalUUID are two independent random UUIDs; the Id is sent to the server, and on
        // failure both are kept locally.
        process.setId(UUID.randomUUID().toString());
        process.setParentId(parentId);
        process.setLocalType(getWbsType());
        process.setType(0);
        process.setName(name);
        process.setLocalUUID(UUID.randomUUID().toString());
        process.setSQAdd(RourceType == 1 || RourceType == 2);
        process.setNumber(number);

        Map<String, Object> params = new HashMap<>();
        params.put("Id", process.getId());
        params.put("ParentId", parentId);
        params.put("Name", name);
        params.put("Number", number);
        params.put("LocalUUID", process.getLocalUUID());
        params.put("RourceType", RourceType);

        BuildApiCaller caller = new BuildApiCaller(
                "/Api/Schedule/WbsMobile/Add",
                new TypeToken<ReponseModel<WbsModel>>() {
                }.getType());
        // On success the server's id replaces the local one and LocalUUID is cleared before
        // saving; on failure the local record is saved and the request queued. Both paths select
        // the new node and call save(), so the screen finishes with it as the result.
        caller.call(params, new ApiCallback<WbsModel>() {
            @Override
            public void onSuccess(WbsModel result) {
                ToastUtil.info("新增位置成功");
                process.setId(result.getId());
                process.setLocalUUID("");
                DbUtil.save(process);
                parent.setHasChildren(true);
                DbUtil.update(parent);
                selectWbs.clear();
                selectWbs.add(process);
                save();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                DbUtil.save(process);
                SyncModel model = new SyncModel();
                model.setSYNC_STATUS(0);
                model.setREQ_URL("/Api/Schedule/WbsMobile/Add");
                model.setREQ_PARAM(new Gson().toJson(params));
                model.setSYNC_STATUS(0);
                model.setBAK1("99");
                model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                DbUtil.save(model);
                parent.setHasChildren(true);
                DbUtil.update(parent);
                selectWbs.clear();
                selectWbs.add(process);
                save();
            }
        });
    }

    /**
     * The WBS passed in through the parent extra in mode 2; it is null in other modes, which makes
     * createProcess and loadConnectProcess depend on mode 2.
     */
    private WbsModel mParent;

    /**
     * Rejects a name already used by any child in mParent's subs, then builds the record with
     * procedureId reused as its LocalUUID and sends it to the server.
     */
    private void createProcess(final String name) {
        if (mParent == null) {
            return;
        }

        boolean hasSameName = false;
        if (mParent.getSubs() != null) {
            for (WbsModel processModel : mParent.getSubs()) {
                if (TextUtils.equals(name, processModel.getName())) {
                    hasSameName = true;
                }
            }
        }
        if (hasSameName) {
            ToastUtil.info("名称重复，无法添加");
            return;
        }

        final WbsProcessModel process = new WbsProcessModel();
        final String procedureId = UUID.randomUUID().toString();
        final String processId = UUID.randomUUID().toString();
        process.setWBSId(mParent.getId());
        process.setProcedureId(procedureId);
        process.setId(processId);
        process.setName(name);
        process.setLocalUUID(procedureId);
        process.setRourceType("3");
        Map<String, Object> params = new HashMap<>();
        params.put("Id", process.getId());
        params.put("WBSId", process.getWBSId());
        params.put("ProcedureId", process.getProcedureId());
        params.put("Name", name);

        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/WbsMobile/AddWBSProcedure", new TypeToken<ReponseModel<WbsProcessModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<WbsProcessModel>() {
            @Override
            public void onSuccess(WbsProcessModel result) {
                // The server id replaces the local one and LocalUUID is cleared, then the list
                // reloads to show the new row.
                ToastUtil.info("新增工序成功");
                process.setId(result.getId());
                process.setLocalUUID("");
                DbUtil.save(process);
                loadConnectProcess();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                super.onFailure(errCode, msg);
                if (errCode == 300) {
                    ToastUtil.info(msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                DbUtil.save(process);
                loadConnectProcess();
                SyncModel model = new SyncModel();
                model.setREQ_URL("/Api/Schedule/WbsMobile/AddWBSProcedure");
                model.setREQ_PARAM(new Gson().toJson(params));
                model.setSYNC_STATUS(0);
                model.setBAK1("99");
                model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                DbUtil.save(model);
            }
        });
    }

    // 记录最后一次按下的位置并广播
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the coordinates, so move and up events rebroadcast the last
        // press position in raw screen coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }
}
