/*
 * Shows one level of a WBS tree from the local xUtils database in a RecyclerView, where each row
 * carries its direct children as subs. Each level is a new instance from getInstance, which stores
 * parent, crumbs and filters as arguments for onCreate to restore. onViewCreated must build the
 * adapter before loadData fills the shared wbses list. Taps go through moveToNext, which toggles a
 * check, pushes a child level onto the back stack, posts a search path, or returns the pick to the
 * activity. Check state is broadcast as CheckWbsEvent, and a non-empty crumbs list drives
 * automatic descent one level per instance.
 */
package com.lordetor.builder.ui_v4.wbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.WbsAdapter;
import com.lordetor.builder.db.HiddenDangerItemModel;
import com.lordetor.builder.db.QualityCheckingItemModel;
import com.lordetor.builder.db.QualityDefectItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.sererdata.CheckWbsEvent;
import com.lordetor.builder.event.sererdata.CheckWbsSubEvent;
import com.lordetor.builder.event.sererdata.DefaultWbsEvent;
import com.lordetor.builder.event.sererdata.ProgressUpdateEvent;
import com.lordetor.builder.event.sererdata.WbsConnectEvent;
import com.lordetor.builder.event.sererdata.WbsSearchEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateRecordActivity;
import com.lordetor.builder.ui_v4.qtest.WbsModelHelper;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_wbs)
public class WbsFrag extends BaseFragment {

    @ViewInject(R.id.frag_wbs_list)
    RecyclerView listView;

    /**
     * Used as the LocalType filter and as a mode switch: 0 reloads on DefaultWbsEvent and reports
     * an empty list, 2 skips loading subs and returns a leaf as the activity result, and 3 allows
     * several checks at once.
     */
    private int type;
    /**
     * Rows with RourceType 0 or this value are shown; when it is 3, only rows with SQAdd false
     * pass.
     */
    private int RourceType;
    /**
     * JSON list of id strings; when non-empty, it limits the listed rows to ids found among the
     * parents that WbsModelHelper gives for these ids.
     */
    private String RangeIds;
    private WbsAdapter wbsAdapter;
    private boolean isSearch = false;
    private WbsModel parentWbs;
    private WbsModel choosedWbs;
    /**
     * One-shot flag read and reset by the next loadData, which then marks choosedWbs as checked.
     */
    private boolean choosedPending = false;
    /**
     * The same list instance is handed to the adapter in initAdapter, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<WbsModel> wbses;
    private String key;
    /**
     * Remaining path for automatic descent; each level consumes the first entry and passes the
     * rest to the child fragment.
     */
    private List<WbsModel> crumbs;
    private FragmentManager mFragmentManager;

    /**
     * Models travel as Gson JSON strings in the arguments, and a null parentWbs round-trips back
     * to null, which makes loadData query the top level.
     */
    public static WbsFrag getInstance(int type, WbsModel parentWbs, String key, List<WbsModel> crumbs, int RourceType,String RangeIds) {
        WbsFrag frag = new WbsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("RourceType", RourceType);
        bundle.putString("parentWbs", new Gson().toJson(parentWbs));
        bundle.putString("key", key);
        bundle.putString("crumbs", new Gson().toJson(crumbs));
        bundle.putString("RangeIds",RangeIds);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        RourceType = getArguments().getInt("RourceType");
        RangeIds = getArguments().getString("RangeIds");
        parentWbs = new Gson().fromJson(getArguments().getString("parentWbs"), WbsModel.class);
        key = getArguments().getString("key");

        crumbs = new Gson().fromJson(getArguments().getString("crumbs"), new TypeToken<List<WbsModel>>() {
        }.getType());

        // A non-empty key switches loadData from listing the children of parentWbs to a name
        // search.
        if (TextUtils.isEmpty(key)) {
            isSearch = false;
        } else {
            isSearch = true;
        }

        // Registration here pairs with the unregister in onDestroy, so events are received for the
        // whole fragment lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultWbsEvent(DefaultWbsEvent event) {
        if (type == 0) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckWbsSubEvent(CheckWbsSubEvent event) {
        checkWbs(event.getWbsModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbsConnectEvent(WbsConnectEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressUpdateEvent(ProgressUpdateEvent event) {
        // Copies completion, start and count fields onto every row or sub with the same id, then
        // rebroadcasts the item as the current check.
        WbsModel w = event.getWbsModel();
        for (WbsModel model : wbses) {
            if (model.getSubs() != null) {
                for (WbsModel s : model.getSubs()) {
                    if (TextUtils.equals(w.getId(), s.getId())) {
                        s.setCompletion(w.isCompletion());
                        s.setAddStart(w.isAddStart());
                        s.setStartWorkTime(w.getStartWorkTime());
                        s.setActualCount(w.getActualCount());
                    }
                }
            }

            if (TextUtils.equals(w.getId(), model.getId())) {
                model.setCompletion(w.isCompletion());
                model.setAddStart(w.isAddStart());
                model.setStartWorkTime(w.getStartWorkTime());
                model.setActualCount(w.getActualCount());
            }
        }

        EventBus.getDefault().post(new CheckWbsEvent(w));
        wbsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentManager = getActivity().getSupportFragmentManager();

        initAdapter();

        loadData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The last checked item wins: rows are scanned in order and each row's subs after it, so a
        // checked sub overrides its own row. It stays null when nothing is checked, and that null
        // is still posted.
        WbsModel choosed = null;
        for (WbsModel s : wbses) {
            if (s.isChecked()) {
                choosed = s;
            }
            if (s.getSubs() != null && s.getSubs().size() > 0) {
                for (WbsModel m : s.getSubs()) {
                    if (m.isChecked()) {
                        choosed = m;
                    }
                }
            }
        }

        EventBus.getDefault().post(new CheckWbsEvent(choosed));

        ((WbsActivity) getActivity()).showOp2(parentWbs);
    }

    /**
     * Either descends along crumbs, or queries this level, attaches subs, applies the RangeIds
     * filter and reapplies the activity's check state.
     */
    private void loadData() {
        if (crumbs != null && crumbs.size() > 0) {
            WbsModel currentWbs = crumbs.get(0);
            if (currentWbs != null) {
                // Descent goes through moveToNext with isEvent false, so a leaf never finishes the
                // activity from here.
                moveToNext(currentWbs, false);
            }
            return;
        } else {
            // The activity's current selection; the pending pick is appended so the loop at the
            // end marks it in the new rows.
            List<WbsModel> choosed = ((WbsActivity) getActivity()).getCheck();

            // The flag is cleared before querying so a later reload does not select the same item
            // again.
            boolean pickChoosed = choosedPending;
            choosedPending = false;
            if (pickChoosed && choosedWbs != null) {
                choosedWbs.setChecked(true);
                choosed.add(choosedWbs);
            }

            wbses.clear();

            DbManager db = JztApplication.getApplication().getDB();
            if (db != null) {
                try {
                    // Top-level fragments have no parentWbs, so this default is used as the
                    // ParentId to match.
                    String parentId = "00000000-0000-0000-0000-000000000000";
                    if (parentWbs != null && !TextUtils.isEmpty(parentWbs.getId())) {
                        parentId = parentWbs.getId();
                    }

                    List<WbsModel> ws = new ArrayList<>();

                    // Search results exclude Type 4 only for types other than 0 and 1
                    if (isSearch && type != 0 && type != 1) {
                        ws = db.selector(WbsModel.class)
                                .where("Name", "LIKE", "%" + key + "%")
                                .and("LocalType", "=", type)
                                .and("Type", "<>", 4)
                                .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType)).and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                .orderBy("ID", false).findAll();
                    } else {
                        // Search for type 0 or 1 matches names across all levels and keeps Type 4
                        // rows; the non-search branch lists direct children of parentId and
                        // excludes Type 4.
                        if (isSearch){
                            ws = db.selector(WbsModel.class)
                                    .where("Name", "LIKE", "%" + key + "%")
                                    .and("LocalType", "=", type)
                                    .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType)).and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                    .orderBy("ID", false).findAll();
                        }else{
                            ws = db.selector(WbsModel.class)
                                    .where("ParentId", "=", parentId)
                                    .and("LocalType", "=", type)
                                    .and("Type", "<>", 4)
                                    .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType)).and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                    .orderBy("ID", false).findAll();
                        }
                    }

                    // For every type except 2, each row gets its direct children as subs with the
                    // same filters and no Type 4 exclusion, and the pending pick is checked when
                    // it matches a row.
                    if (type != 2) {
                        for (WbsModel s : ws) {
                            List<WbsModel> subs = db.selector(WbsModel.class)
                                    .where("ParentId", "=", s.getId())
                                    .and("LocalType", "=", type)
                                    .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType)).and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                    .orderBy("ID", false).findAll();

                            if (pickChoosed && choosedWbs != null && TextUtils.equals(choosedWbs.getId(), s.getId())) {
                                s.setChecked(true);
                            }

                            if (subs != null) {
                                s.setSubs(subs);
                            }
                        }
                    }

                    if (ws != null) {
                        // An empty string and the JSON "[]" both show every row. With ["a"], only
                        // rows whose id is among retriveParentIds("a") stay. The filter applies to
                        // rows, not to their subs.
                        if (TextUtils.isEmpty(RangeIds)) {
                            wbses.addAll(ws);
                        } else {
                            List<String> RangeIdList = new Gson().fromJson(RangeIds, new TypeToken<List<String>>() {
                            }.getType());
                            if (RangeIdList.size() == 0) {
                                wbses.addAll(ws);
                            } else {
                                List<String> PIDList = new ArrayList<>();
                                for (String RangeId : RangeIdList) {
                                    PIDList.addAll(new WbsModelHelper().retriveParentIds(RangeId));
                                }

                                for (WbsModel s : ws) {
                                    if (PIDList.contains(s.getId())) {
                                        wbses.add(s);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ToastUtil.info("加载失败");
                    wbsAdapter.notifyDataSetChanged();
                    return;
                }
            }

            // Check flags are copied by equals onto both rows and subs, so a selection made on
            // another level shows again after a reload.
            for (WbsModel c : choosed) {
                for (WbsModel w : wbses) {
                    if (c.equals(w)) {
                        w.setChecked(c.isChecked());
                    }

                    if (w.getSubs() != null) {
                        for (WbsModel s : w.getSubs()) {
                            if (c.equals(s)) {
                                s.setChecked(c.isChecked());
                            }
                        }
                    }
                }
            }
        }

        // Also reached after descending along crumbs, when this fragment's list was never filled.
        wbsAdapter.notifyDataSetChanged();

        if (type == 0 && wbses.size() == 0) {
            ((WbsActivity)getActivity()).showCompleteWbs();
        }
    }

    /**
     * Last touch point from PointEvent, used as the anchor for the delete menu.
     */
    private Point mPoint = new Point();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointEvent(PointEvent event) {
        mPoint = event.getmPoint();
    }

    private void showDelete() {
        // Deletion is offered only in type 2, while visible, for a chosen leaf with SQAdd set.
        if (type != 2) {
            return;
        }

        if (!isVisible()) {
            return;
        }

        if (choosedWbs == null) {
            return;
        }

        if (choosedWbs.isHasChildren()) {
            return;
        }

        if (!choosedWbs.isSQAdd()) {
            return;
        }

        FloatMenu menus = new FloatMenu(getActivity());

        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setId(1L).setItem("删除该位置"));

        menus.items(items);
        if (items.size() > 0) {
            menus.show(mPoint);
        }

        menus.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if (item.getId() == 1L) {
                    deleteWbs();
                }
            }
        });
    }

    /**
     * Scans every stored hidden-danger, defect and checking record, parsing its DATA JSON to see
     * whether it references choosedWbs. Any exception, including a null DATA parse, is reported as
     * used.
     */
    private boolean checkUsed() {
        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<HiddenDangerItemModel> hiddenDangerItemModels = db.selector(HiddenDangerItemModel.class).findAll();
            if (hiddenDangerItemModels != null) {
                for (HiddenDangerItemModel m : hiddenDangerItemModels) {
                    QsTrackDeatilModelV4 ms = new Gson().fromJson(m.getDATA(), QsTrackDeatilModelV4.class);
                    if (!TextUtils.isEmpty(ms.getWBSId())) {
                        if (TextUtils.equals(ms.getWBSId(), choosedWbs.getId())) {
                            return true;
                        }
                    }
                }
            }

            List<QualityDefectItemModel> qualityDefectItemModels = db.selector(QualityDefectItemModel.class).findAll();
            if (qualityDefectItemModels != null) {
                for (QualityDefectItemModel m : qualityDefectItemModels) {
                    QsTrackDeatilModelV4 ms = new Gson().fromJson(m.getDATA(), QsTrackDeatilModelV4.class);
                    if (!TextUtils.isEmpty(ms.getWBSId())) {
                        if (TextUtils.equals(ms.getWBSId(), choosedWbs.getId())) {
                            return true;
                        }
                    }
                }
            }

            List<QualityCheckingItemModel> qualityCheckingItemModels = db.selector(QualityCheckingItemModel.class).findAll();
            if (qualityCheckingItemModels != null) {
                for (QualityCheckingItemModel m : qualityCheckingItemModels) {
                    QsTrackDeatilModelV4 ms = new Gson().fromJson(m.getDATA(), QsTrackDeatilModelV4.class);
                    if (!TextUtils.isEmpty(ms.getWBSId())) {
                        if (TextUtils.equals(ms.getWBSId(), choosedWbs.getId())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            return true;
        }
        return false;
    }

    /**
     * Refuses when checkUsed reports any reference. Otherwise it asks the server to delete and
     * removes the item locally whatever the server answers.
     */
    private void deleteWbs() {
        if (checkUsed()) {
            ToastUtil.info("已被使用，不能删除");
            return;
        }

        BuildApiCaller caller;
        Map<String, String> map;
        String url = "/Api/Schedule/WbsMobile/SafeQualityDelete";
        caller = new BuildApiCaller(url, new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        map = new HashMap<>();
        // The same map is used for the call and, on failure, is stored as JSON with the request
        // URL.
        map.put("Id", choosedWbs.getId());

        caller.call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel m) {
                DbUtil.delete(choosedWbs);
                wbses.remove(choosedWbs);
                wbsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);

                // Local removal happens even when the call fails, so the list matches the database
                // without waiting for the server.
                DbUtil.delete(choosedWbs);
                wbses.remove(choosedWbs);
                wbsAdapter.notifyDataSetChanged();

                // Queue the delete request for later sync
                SyncModel model = new SyncModel();
                model.setREQ_URL(url);
                model.setREQ_PARAM(new Gson().toJson(map));
                // The stored record has status 0, BAK1 "99" and the current time in milliseconds
                // as text.
                model.setSYNC_STATUS(0);
                model.setBAK1("99");
                model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                DbUtil.save(model);
            }
        });
    }

    private void initAdapter() {
        wbses = new ArrayList<>();
        wbsAdapter = new WbsAdapter(R.layout.item_wbs, wbses, type);
        listView.setAdapter(wbsAdapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Returning false leaves long clicks unconsumed.
        wbsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return false;
            }
        });

        // Row taps and the check button both reach moveToNext with isEvent true, so in type 2 a
        // tapped leaf ends the activity with a result.
        wbsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToNext(wbsAdapter.getItem(position), true);
            }
        });

        wbsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_wbs_check) {
                    moveToNext(wbsAdapter.getItem(position), true);
                }

                if (view.getId() == R.id.item_wbs_complete) {
                    // Opens the progress record screen with the tapped item as JSON.
                    Intent intent = new Intent(getContext(), ProgressUpdateRecordActivity.class);
                    intent.putExtra("data", new Gson().toJson(wbsAdapter.getItem(position)));
                    startActivity(intent);
                }

                if (view.getId() == R.id.item_wbs_op_add) {
                    ((WbsActivity) getActivity()).showAddWbsDialog(wbsAdapter.getItem(position));
                }
            }
        });
    }

    private List<WbsModel> parents = new ArrayList<>();

    /**
     * Looks up the row whose WBS_Id equals the parent id and recurses before adding, so ancestors
     * end up root first. Example: w under B under A gives [A, B], and moveToNext then appends w.
     * Database errors propagate to the caller.
     */
    private void getParent(WbsModel w) throws Exception {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            WbsModel parent = db.selector(WbsModel.class).where("WBS_Id", "=", w.getParentId()).findFirst();
            if (parent != null) {
                getParent(parent);
                parents.add(parent);
            }
        }
    }

    private void moveToNext(WbsModel wbs, boolean isEvent) {
        // An item with both children and a process is toggled as a selectable item and is never
        // descended into.
        if (wbs.isHasChildren() && wbs.isHasProcess()) {
            wbs.setChecked(!wbs.isChecked());
            checkWbs(wbs);
        } else if (wbs.isHasChildren()) {
            // In search mode no fragment is pushed; the full path to the item is posted as a
            // WbsSearchEvent, and a lookup error silently drops the event.
            if (isSearch) {
                try {
                    parents = new ArrayList<>();
                    getParent(wbs);
                    parents.add(wbs);
                    EventBus.getDefault().post(new WbsSearchEvent(parents));
                } catch (Exception ex) {

                }
            } else {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.setBreadCrumbTitle(wbs.getName());

                List<WbsModel> newCrumbs = new ArrayList<>();

                // The first crumb is consumed by this step. Clearing this fragment's crumbs makes
                // a later loadData, for example after going back, list this level instead of
                // descending again.
                if (crumbs != null && crumbs.size() > 0) {
                    for (int i = 1; i < crumbs.size(); i++) {
                        newCrumbs.add(crumbs.get(i));
                    }
                    crumbs.clear();
                }

                // The child level gets an empty key, so it always lists children rather than
                // searching.
                transaction.replace(R.id.act_wbs_container, getInstance(type, wbs, "", newCrumbs, RourceType, RangeIds));
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        } else {
            // Only a user tap in type 2 returns the leaf as JSON with RESULT_OK and closes the
            // activity.
            if (type == 2 && isEvent) {
                Intent intent = new Intent();
                intent.putExtra("data", new Gson().toJson(wbs));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // A single remaining crumb is the target itself. With crumbs [X], X becomes the
                // pending pick, crumbs are cleared, and loadData lists this level with X checked.
                if (crumbs.size() == 1) {
                    choosedWbs = crumbs.get(0);
                    choosedPending = true;
                    crumbs.clear();
                    loadData();
                } else {
                    wbs.setChecked(!wbs.isChecked());
                    checkWbs(wbs);
                }
            }
        }
    }

    /**
     * For types other than 3 this keeps one selection: the item equal to w takes w's flag and all
     * other rows and subs are unchecked. Type 3 leaves other checks as they are. The event is
     * posted in both cases.
     */
    private void checkWbs(WbsModel w) {

        if (type != 3) {
            for (WbsModel row : wbses) {
                if (row.getSubs() != null) {
                    for (WbsModel sub : row.getSubs()) {
                        if (sub.equals(w)) {
                            sub.setChecked(w.isChecked());
                        } else {
                            sub.setChecked(false);
                        }
                    }
                }

                if (row.equals(w)) {
                    row.setChecked(w.isChecked());
                } else {
                    row.setChecked(false);
                }
            }
        }

        EventBus.getDefault().post(new CheckWbsEvent(w));

        wbsAdapter.notifyDataSetChanged();
    }
}
