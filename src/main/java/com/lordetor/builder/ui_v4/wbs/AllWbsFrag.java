/*
 * Lets the user browse a tree of WBS rows stored in the app's local xUtils SQLite database, one
 * level at a time or by name search, check rows, and return the checked rows as JSON in the host
 * activity's result before it finishes. Arguments built by getInstance are decoded in onCreate.
 * loadData is the single refresh point: it re-queries the rows into the list the adapter shows and
 * reapplies the selection. moveToNext decides whether a tap drills into a level or toggles a
 * check. The two methods call each other to replay a passed-in crumb path, and they share
 * parentId, key, isSearch, choosedWbs and mCrumbs.
 */
package com.lordetor.builder.ui_v4.wbs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.WbsAdapter;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.CopyConsRecord;
import com.lordetor.builder.event.sererdata.CheckWbsEvent;
import com.lordetor.builder.event.xingxiang.WbsSubCheckEvent;
import com.lordetor.builder.ui_v4.common.BaseChooseWbsFragment;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateRecordActivity;
import com.lordetor.builder.ui_v4.qtest.WbsModelHelper;
import com.lordetor.builder.view.CrumbNormalView;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout, the views and the click handlers below are bound through xUtils annotations rather
 * than findViewById.
 */
@ContentView(R.layout.frag_xingxiang_wbs)
public class AllWbsFrag extends BaseChooseWbsFragment {

    /**
     * type is the LocalType every query filters on. A value of 2 stops subs from loading and
     * enables per-row toggling, and 3 makes checkWbs leave check flags alone. RourceType admits
     * rows whose RourceType is 0 or equal to it, and when it is 3 it also limits SQAdd to false.
     */
    private int type, RourceType;
    private WbsAdapter wbsAdapter;
    private List<WbsModel> wbses;
    /**
     * Level being listed when not searching. The root crumb click resets it to this same constant,
     * and loadData compares against it.
     */
    private String parentId = "00000000-0000-0000-0000-000000000000";

    @ViewInject(R.id.frag_xingxiang_wbs_confirm)
    Button btnConfirm;

    @ViewInject(R.id.act_xingxiang_wbs_crumb)
    CrumbNormalView crumbView;
    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView wbsView;
    @ViewInject(R.id.act_wbs_search)
    EditText edtKey;
    @ViewInject(R.id.act_wbs_search_clear)
    ImageView imgClear;
    @ViewInject(R.id.act_wbs_search_container)
    View viewSearchContainer;

    /**
     * choosedWbs is the single selection recorded by checkWbs or by crumb replay, and loadData
     * copies its check state onto freshly loaded rows.
     */
    private WbsModel parentWbs, choosedWbs;
    /**
     * key is the trimmed search text. RangeIds is a JSON array of ids, and when it is non-empty it
     * limits which loaded rows are shown.
     */
    private String key, RangeIds;
    private TextWatcher textWatcher;
    /**
     * isSearch is true while key is non-empty and switches loadData to a name search. isMore
     * enables multi-select with a nine-row cap and a list result.
     */
    private boolean isSearch, isMore;
    /**
     * Ancestor path, root first, that loadData consumes one entry per call to open the list down
     * to a given row.
     */
    private List<WbsModel> mCrumbs;


    /**
     * The models are passed as Gson JSON strings and decoded again in onCreate. A null parentWbs
     * or crumb list becomes the text "null", which decodes back to null.
     */
    public static AllWbsFrag getInstance(int type, WbsModel parentWbs, String key, List<WbsModel> mCrumbs, int RourceType, String RangeIds, boolean isMore) {
        AllWbsFrag frag = new AllWbsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("RourceType", RourceType);
        bundle.putString("parentWbs", new Gson().toJson(parentWbs));
        bundle.putString("key", key);
        bundle.putString("crumbs", new Gson().toJson(mCrumbs));
        bundle.putString("RangeIds", RangeIds);
        bundle.putBoolean("isMore", isMore);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // getInstance.
        isMore = getArguments().getBoolean("isMore");
        type = getArguments().getInt("type");
        RourceType = getArguments().getInt("RourceType");
        RangeIds = getArguments().getString("RangeIds");
        parentWbs = new Gson().fromJson(getArguments().getString("parentWbs"), WbsModel.class);
        key = getArguments().getString("key");
        mCrumbs = new Gson().fromJson(getArguments().getString("crumbs"), new TypeToken<List<WbsModel>>() {
        }.getType());
        // Registration here pairs with unregister in onDestroy, so onWbsSubCheck receives events
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.frag_xingxiang_wbs_confirm)
    private void confirm(View view) {
        // A top-level row qualifies when it is a leaf or has a process. A row with children and no
        // process qualifies only if it has no loaded subs. Example: a parent with children and no
        // process, with subs A (checked leaf) and B (checked, has children, no process), yields
        // just A.
        List<WbsModel> chooseWbses = new ArrayList<>();
        List<WbsModel> datas = wbsAdapter.getData();
        for (WbsModel model : datas) {
            if (!model.isHasChildren() || model.isHasProcess()) {
                if (model.isChecked()) {
                    // Clearing subs on a chosen row keeps the nested sub list out of the
                    // serialized result.
                    model.setSubs(null);
                    chooseWbses.add(model);
                }
            } else {
                if (model.getSubs() == null || model.getSubs().size() == 0) {
                    if (model.isChecked()) {
                        model.setSubs(null);
                        chooseWbses.add(model);
                    }
                }
            }
            if (model.getSubs() != null)
                for (WbsModel sub : model.getSubs()) {
                    if (sub.isHasChildren() && !sub.isHasProcess()) continue;
                    if (sub.isChecked())
                        chooseWbses.add(sub);
                }
        }

        // Multi mode returns the whole list. Single mode returns only the first collected row.
        // With nothing collected, neither branch acts and the activity stays open.
        if (isMore && chooseWbses.size() > 0) {
            copy(chooseWbses);
        } else {
            if (chooseWbses.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("data", new Gson().toJson(chooseWbses.get(0)));
                Activity activity = getActivity();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    private void copy(List<WbsModel> chooseWbses) {
        Intent intent = new Intent();
        // The result is set before the CopyConsRecord post and before finish, so the result
        // receiver and the EventBus subscribers get the same list.
        intent.putExtra("data", new Gson().toJson(chooseWbses));
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new CopyConsRecord(chooseWbses));
        activity.finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewSearchContainer.setVisibility(View.VISIBLE);

        // The crumb view and adapter must exist before loadData, which toggles crumb visibility,
        // may call crumbView.next during crumb replay, and notifies the adapter. isSearch is still
        // false here, so the first load lists by level even when a key argument was passed.
        initCrumbView(R.drawable.crumb_home, "WBS");
        initAdapter();
        loadData();
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                key = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reloads. Trimmed empty text turns search mode off, so loadData lists
                // the current level again.
                key = editable.toString().trim();
                isSearch = !TextUtils.isEmpty(key);
                loadData();
            }
        };
        edtKey.addTextChangedListener(textWatcher);
    }

    @Event(R.id.act_wbs_search_clear)
    private void clear(View v) {
        doClear();
        isSearch = false;
        // The watcher is detached while the text is emptied so setText does not fire
        // afterTextChanged and cause a second reload; the explicit loadData below does the one
        // reload.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);
        loadData();
    }

    private void doClear() {
        imgClear.setVisibility(View.GONE);
    }

    @Override
    public boolean hasChecked() {
        // Returns true when any top-level row or any sub is checked. The inner break leaves only
        // the sub loop, but the flag stays true.
        boolean checked = false;
        List<WbsModel> datas = wbsAdapter.getData();
        for (WbsModel model : datas) {
            if (model.isChecked()) {
                checked = true;
                break;
            }
            if (model.getSubs() != null)
                for (WbsModel sub : model.getSubs()) {
                    if (sub.isChecked()) {
                        checked = true;
                        break;
                    }
                }
        }
        return checked;
    }

    @Override
    public void uncheckAll() {
        // Clears checks at both levels, then refreshes and hides the confirm button through
        // switchBottomButton.
        List<WbsModel> datas = wbsAdapter.getData();
        for (WbsModel model : datas) {
            model.setChecked(false);
            if (model.getSubs() != null)
                for (WbsModel sub : model.getSubs()) {
                    sub.setChecked(false);
                }
        }
        wbsAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    @Override
    public void confirmData() {
        // confirm never reads its View argument, so null is accepted.
        confirm(null);
    }

    private void initAdapter() {
        // The adapter holds this same list object, which loadData clears and refills in place.
        // That is why notifyDataSetChanged is enough, and why reassigning wbses elsewhere would
        // stop the adapter from seeing new rows.
        wbses = new ArrayList<>();
        wbsAdapter = new WbsAdapter(R.layout.item_wbs, wbses, type);
        wbsView.setAdapter(wbsAdapter);
        wbsView.setLayoutManager(new LinearLayoutManager(getContext()));
        wbsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final WbsModel item = wbsAdapter.getItem(position);
                // In multi mode, tapping a row with children while something is checked goes
                // through showConfirm. moveToNext runs only if the user accepts.
                if (hasChecked() && item.isHasChildren()) {
                    if (isMore) {
                        showConfirm(item, true);
                        return;
                    }
                }
                //搜索时按父级路径重建面包屑
                if (!TextUtils.isEmpty(key)) {
                    try {
                        // The parent path is reversed to root-first order, which is the order
                        // loadData consumes. If the lookup throws, mCrumbs keeps its previous
                        // value.
                        mCrumbs = new WbsModelHelper().retriveParents(item.getId());
                        Collections.reverse(mCrumbs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                moveToNext(item, true);
            }
        });

        wbsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the check view toggles through moveToNext directly, skipping the search
                // crumb rebuild and the multi-mode dialog. The add button casts the host to
                // WbsWrapActivity, so this fragment must live inside that activity.
                if (view.getId() == R.id.item_wbs_check) {
                    WbsModel item = wbsAdapter.getItem(position);
                    moveToNext(item, true);
                }
                if (view.getId() == R.id.item_wbs_complete) {
                    Intent intent = new Intent(getContext(), ProgressUpdateRecordActivity.class);
                    intent.putExtra("data", new Gson().toJson(wbsAdapter.getItem(position)));
                    startActivity(intent);
                }
                if (view.getId() == R.id.item_wbs_op_add) {

                    ((WbsWrapActivity)getActivity()).showAddWbsDialog(wbsAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Only the positive button continues to moveToNext; the negative button just closes the
     * dialog.
     */
    private void showConfirm(final WbsModel item, final boolean needFinish) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("已选中，是否清除？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                moveToNext(item, needFinish);
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on the main thread because switchBottomButton changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbsSubCheck(WbsSubCheckEvent event) {
        switchBottomButton();
    }

    private void switchBottomButton() {
        // The confirm button is visible exactly while hasChecked finds a checked row or sub.
        if (hasChecked()) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * Cases are tried in order. A row with children and a process toggles as a single selection. A
     * row with children drills in, or ends the search. Type 2 toggles a single or multi check.
     * Otherwise crumb replay finishes, or the level reloads and the row is checked. myClick is
     * false during crumb replay, so replayed rows skip the type 2 branches.
     */
    private void moveToNext(final WbsModel item, boolean myClick) {

        if (item.isHasChildren() && item.isHasProcess()) {
            //有工序
            item.setChecked(!item.isChecked());
            checkWbs(item);
            return;
        }

        if (item.isHasChildren()) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    // Leaving search: the text is cleared with the watcher detached, the crumbs
                    // are reset, and loadData then walks mCrumbs if the click handler rebuilt a
                    // path into it.
                    isSearch = false;
                    imgClear.setVisibility(View.GONE);
                    edtKey.removeTextChangedListener(textWatcher);
                    edtKey.setText("");
                    key = "";
                    edtKey.addTextChangedListener(textWatcher);
                    crumbView.setVisibility(View.VISIBLE);
                    crumbView.backAll();
                    loadData();
                } catch (Exception ex) {
                }
                return;
            } else {
                // parentId is set before the crumb is pushed and the list reloaded, so the crumb
                // trail and the listed level stay in step.
                parentId = item.getId();
                crumbView.next(item);
                loadData();
                return;
            }
        }

        if (!isMore && type == 2 && myClick) {//单选
            item.setChecked(!item.isChecked());
            checkWbs(item);
            switchBottomButton();
            return;
        }

        if (isMore && type == 2 && myClick) {//多选
            // Only top-level rows are counted.
            int selectCount = 0;//已经选中的条数
            List<WbsModel> list = wbsAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
                WbsModel wbsModel = list.get(i);
                if (wbsModel.isChecked()) {
                    selectCount++;
                }
            }
            // Refuses the tenth check; unchecking an already checked row is always allowed.
            // Only top-level rows are counted, not subs.
            if (selectCount == 9 && !item.isChecked()) {
                ToastUtil.info("一次最多复制九个！");
                return;
            }
            // Multi toggles skip checkWbs, so other rows keep their checks and no CheckWbsEvent is
            // posted.
            item.setChecked(!item.isChecked());
            wbsAdapter.notifyDataSetChanged();
            switchBottomButton();
            return;
        }

        // Reached during crumb replay when a leaf is taken off with one crumb still left. That
        // remaining crumb becomes the selection and the replay ends with a plain reload.
        if (mCrumbs.size() == 1) {
            choosedWbs = mCrumbs.get(0);
            mCrumbs.clear();
            loadData();
            return;
        }

        // Example replay with mCrumbs [P, L], where P has children and L is a leaf. loadData
        // removes P, and moveToNext(P) sets parentId to P and reloads. That reload removes L,
        // leaving the list empty, so moveToNext(L) comes here: the P level is listed and checkWbs
        // marks L.
        loadData();
        checkWbs(item);


    }


    /**
     * 单选wbses，并让子list同步
     */
    private void checkWbs(WbsModel item) {
        // For any type but 3, both levels are walked. Only the row whose id matches item takes
        // item's check state; every other row is unchecked. The checked match is recorded in
        // choosedWbs. Example: checking X clears A and sets choosedWbs to X, and toggling X again
        // leaves choosedWbs null. The event is posted for every type.
        choosedWbs = null;
        if (type != 3) {
            for (WbsModel model : wbses) {
                if (model.getSubs() != null)
                    for (WbsModel sub : model.getSubs()) {
                        if (TextUtils.equals(sub.getId(), item.getId())) {
                            sub.setChecked(item.isChecked());
                            if (sub.isChecked())
                                choosedWbs = sub;
                        } else {
                            sub.setChecked(false);
                        }
                    }
                if (TextUtils.equals(model.getId(), item.getId())) {
                    model.setChecked(item.isChecked());
                    if (model.isChecked())
                        choosedWbs = model;
                } else {
                    model.setChecked(false);
                }
            }
        }
        EventBus.getDefault().post(new CheckWbsEvent(item));
        wbsAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    private boolean isAllLeaf(WbsModel model) {
        // True unless some sub has children and no process. Null or empty subs give true.
        boolean isAllLeaf = true;
        List<WbsModel> list = model.getSubs();
        if (list != null)
            for (WbsModel subl : model.getSubs()) {
                if (subl.isHasChildren() && !subl.isHasProcess()) {
                    isAllLeaf = false;
                }
            }
        return isAllLeaf;
    }

    private void initCrumbView(int iconID, String homeName) {
        // A crumb with a null tag lists the root level, and a WbsModel tag lists that row's
        // children. Neither handler resets key or mCrumbs.
        crumbView.setActivity(getActivity(), homeName, iconID, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {//Root
                    parentId = "00000000-0000-0000-0000-000000000000";
                    loadData();
                } else if (tag instanceof WbsModel) {
                    WbsModel m = (WbsModel) tag;
                    parentId = m.getId();
                    loadData();
                }
            }
        });
        // When the start level is not the root, its ancestors are fetched, reversed to root-first
        // order and pushed as crumbs. A lookup failure leaves only the home crumb.
        if (!TextUtils.equals(parentId, "00000000-0000-0000-0000-000000000000")) {
            List<WbsModel> lst = null;
            try {
                lst = new WbsModelHelper().retriveParents(parentId);
                Collections.reverse(lst);
                for (WbsModel model : lst) {
                    crumbView.next(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadData() {

        //有面包屑时先逐级展开
        if (mCrumbs != null && mCrumbs.size() > 0) {
            WbsModel temp = mCrumbs.get(0);
            if (temp != null) {
                mCrumbs.remove(0);
                moveToNext(temp, false);
            }
            return;
        }

        if (wbses == null) {
            wbses = new ArrayList<>();
        }
        // Cleared in place rather than replaced, since the adapter holds this list object.
        wbses.clear();
        DbManager manager = JztApplication.getApplication().getDB();
        if (manager != null) {
            try {
                List<WbsModel> datas = new ArrayList<>();
                if (isSearch) {
                    imgClear.setVisibility(View.VISIBLE);
                    crumbView.setVisibility(View.GONE);
                    //搜索模式不加parentid条件
                    if (type == 0 || type == 1) {
                        datas = manager.selector(WbsModel.class)
                                .where("Name", "LIKE", "%" + key + "%")
                                .and("LocalType", "=", type)
                                .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                                .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                .orderBy("ID", false)
                                .findAll();
                    } else {
                        datas = manager.selector(WbsModel.class)
                                .where("Name", "LIKE", "%" + key + "%")
                                .and("LocalType", "=", type)
                                .and("Type", "<>", 4)
                                .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                                .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                .orderBy("ID", false)
                                .findAll();
                    }
                } else {
                    imgClear.setVisibility(View.GONE);
                    crumbView.setVisibility(View.VISIBLE);
                    // Both branches build the same ParentId query; only the search branch differs
                    // in its filters.
                    if (TextUtils.equals(parentId, "00000000-0000-0000-0000-000000000000")) {
                        datas = manager.selector(WbsModel.class)
                                .where("ParentId", "=", parentId)
                                .and("LocalType", "=", type)
                                .and("Type", "<>", 4)
                                .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                                .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                .orderBy("ID", false)
                                .findAll();

                    } else {
                        datas = manager.selector(WbsModel.class)
                                .where("ParentId", "=", parentId)
                                .and("LocalType", "=", type)
                                .and("Type", "<>", 4)
                                .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                                .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                .orderBy("ID", false)
                                .findAll();
                    }
                }
                // For types other than 2, each row's children are loaded with one extra query per
                // row, without the Type 4 filter. A row whose id matches choosedWbs is marked
                // checked.
                if (type != 2) {
                    for (WbsModel model : datas) {
                        //查询子节点
                        List<WbsModel> subs = manager.selector(WbsModel.class)
                                .where("ParentId", "=", model.getId())
                                .and("LocalType", "=", type)
                                .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                                .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                                .orderBy("ID", false)
                                .findAll();
                        if (choosedWbs != null && TextUtils.equals(choosedWbs.getId(), model.getId())) {
                            model.setChecked(true);
                        }
                        if (subs != null) {
                            model.setSubs(subs);
                        }
                    }
                }
                if (datas != null) {
                    //按RangeIds范围过滤，范围为空时全部显示
                    if (TextUtils.isEmpty(RangeIds)) {
                        wbses.addAll(datas);
                    } else {
                        List<String> rns = new Gson().fromJson(RangeIds, new TypeToken<List<String>>() {
                        }.getType());
                        if (rns.size() == 0) {
                            wbses.addAll(datas);
                        } else {
                            List<WbsModel> id = new ArrayList<>();
                            for (WbsModel model : datas) {
                                if (RangeIds.contains(model.getId())) {
                                    wbses.add(model);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        // The rows are new objects from the queries, so the recorded selection is copied onto them
        // by id at both levels.
        if (choosedWbs != null) {
            for (WbsModel wbs : wbses) {
                if (TextUtils.equals(choosedWbs.getId(), wbs.getId())) {
                    wbs.setChecked(choosedWbs.isChecked());
                }
                if (wbs.getSubs() != null) {
                    for (WbsModel sub : wbs.getSubs()) {
                        if (TextUtils.equals(choosedWbs.getId(), sub.getId())) {
                            sub.setChecked(choosedWbs.isChecked());
                        }
                    }
                }
            }
        }
        // The adapter refresh comes before switchBottomButton, so the button reflects the reloaded
        // rows.
        wbsAdapter.notifyDataSetChanged();
        if (type == 0) {
            if (wbses.size() == 0) {
            }
        }
        switchBottomButton();

    }

}
