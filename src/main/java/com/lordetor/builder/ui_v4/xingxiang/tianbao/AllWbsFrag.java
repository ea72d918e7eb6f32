/*
 * Lets the user browse ProgressWbsModel rows from the local database one level at a time, or
 * search them by name, and check rows and their direct children. loadData lists either the rows
 * under parentId or the search matches, attaches each row's open children as subs, and restores
 * check marks from mChoosedWbs. mChoosedWbs keeps selections across level changes and searches,
 * and hasChecked synchronises it with the rows on screen. confirm turns the selection into a flat
 * list, finishes the host activity, and hands the list to TianbaoActivity, either by EventBus or
 * by opening it. The fragment registers with EventBus in onCreate and unregisters in onDestroy,
 * and it receives WbsSubCheckEvent only between those calls.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.tianbao.WbsAdapter;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.event.CheckEvent;
import com.lordetor.builder.event.xingxiang.WbsSubCheckEvent;
import com.lordetor.builder.ui_v4.common.BaseChooseWbsFragment;
import com.lordetor.builder.ui_v4.xingxiang.ProgressWbsModelHelper;
import com.lordetor.builder.view.CrumbNormalView;
import com.lordetor.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_xingxiang_wbs)
public class AllWbsFrag extends BaseChooseWbsFragment {
    @ViewInject(R.id.act_xingxiang_wbs_crumb)
    CrumbNormalView crumbView;
    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView wbsView;
    private WbsAdapter wbsAdapter;
    @ViewInject(R.id.frag_xingxiang_wbs_confirm)
    Button btnConfirm;


    /**
     * Id of the level currently listed; it starts at this constant, and the crumb home item resets
     * it to the same value.
     */
    private String parentId = "00000000-0000-0000-0000-000000000000";

    @ViewInject(R.id.act_wbs_search)
    EditText edtKey;
    @ViewInject(R.id.act_wbs_search_clear)
    ImageView imgClear;
    /**
     * key holds the trimmed search text, and isSearch decides which query loadData runs.
     */
    private String key = "";
    private boolean isSearch;
    /**
     * Pending ancestor path, root first, consumed one entry per loadData call to walk down from a
     * search result.
     */
    private List<ProgressWbsModel> mCrumbs;

    private TextWatcher textWatcher;

    private String checked;
    /**
     * Membership is tested with contains and remove, so it relies on ProgressWbsModel equality;
     * entries from other levels stay here while the user navigates.
     */
    private List<ProgressWbsModel> mChoosedWbs = new ArrayList<>(); // 复选已选择

    /**
     * Stores the given string in the arguments under "checked", where onViewCreated reads it.
     */
    public static AllWbsFrag getInstance(String checked) {
        AllWbsFrag frag = new AllWbsFrag();
        Bundle args = new Bundle();
        args.putString("checked", checked);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.frag_xingxiang_wbs_confirm)
    private void confirm(View v) {
        List<ProgressWbsModel> list = new ArrayList<>();
        for (ProgressWbsModel wbs : mChoosedWbs) {
            if (!wbs.isHasChildren() || wbs.isHasProcess()) {   // 子节点
                if (wbs.isChecked()) {
                    // Clearing subs here also makes the sub loop below skip this node.
                    wbs.setSubs(null);
                    if (!list.contains(wbs)) list.add(wbs);
                }
            } else if (wbs.getSubs() == null || wbs.getSubs().size() == 0) {    // 父节点且无子节点
                if (wbs.isChecked()) {
                    wbs.setSubs(null);
                    list.add(wbs);
                }
            }
            if (wbs.getSubs() != null) {
                for (ProgressWbsModel sub : wbs.getSubs()) {
                    if (sub.isHasChildren() && !sub.isHasProcess()) continue;   // 虚子节点
                    if (sub.isChecked()) {
                        if (!list.contains(sub)) list.add(sub);
                        sub.setChecked(false);
                    }
                }
            }
        }

        // If the helper reports a running TianbaoActivity, the list goes to it as a CheckEvent;
        // otherwise a new TianbaoActivity is opened with the list.
        getActivity().finish();
        if (AppUtil.isExsitActivity(getActivity(), TianbaoActivity.class)) {
            EventBus.getDefault().post(new CheckEvent(list));
        } else {
            TianbaoActivity.open(getActivity(), list, "", "");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checked = getArguments().getString("checked");

        // If the view is recreated while this instance keeps a deeper parentId, initCrumbView
        // rebuilds the crumb trail for it before the first load.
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
            public void afterTextChanged(Editable s) {
                // Every edit reloads the list, and a blank trimmed key turns search mode off, so
                // clearing the text by hand returns to level browsing.
                key = s.toString().trim();
                isSearch = !TextUtils.isEmpty(key);
                loadData();
            }
        };
        edtKey.addTextChangedListener(textWatcher);
    }

    @Event(R.id.act_wbs_search_clear)
    private void clear(View v) {
        imgClear.setVisibility(View.GONE);
        isSearch = false;
        // The watcher is detached while the text is cleared, so setText does not trigger a reload;
        // one explicit loadData follows instead.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);
        loadData();
    }

    @Override
    public boolean hasChecked() {
        for (ProgressWbsModel parent : wbsAdapter.getData()) {
            if (parent.isChecked()) {
                if (!mChoosedWbs.contains(parent)) mChoosedWbs.add(parent);
            } else {
                if (mChoosedWbs.contains(parent)) mChoosedWbs.remove(parent);
            }

            if (parent.getSubs() != null) {
                for (ProgressWbsModel sub : parent.getSubs()) {
                    if (sub.isChecked()) {
                        if (!mChoosedWbs.contains(sub)) mChoosedWbs.add(sub);
                    } else {
                        if (mChoosedWbs.contains(sub)) mChoosedWbs.remove(sub);
                    }
                }
            }
        }

        return mChoosedWbs.size() > 0;
    }

    @Override
    public void uncheckAll() {
        for (ProgressWbsModel parent : wbsAdapter.getData()) {
            parent.setChecked(false);
            if (parent.getSubs() != null) {
                for (ProgressWbsModel item : parent.getSubs()) {
                    item.setChecked(false);
                }
            }
        }
        mChoosedWbs.clear();
        wbsAdapter.notifyDataSetChanged();

        switchBottomButton();
    }

    @Override
    public void confirmData() {
        // confirm does not use its View argument, so null is passed.
        confirm(null);
    }

    private void initAdapter() {
        wbsAdapter = new WbsAdapter(new ArrayList<ProgressWbsModel>());
        wbsView.setAdapter(wbsAdapter);
        wbsView.setLayoutManager(new LinearLayoutManager(getContext()));
        wbsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgressWbsModel item = wbsAdapter.getItem(position);
                // Tapping a folder search result builds the ancestor path, root first, in mCrumbs;
                // loadData then uses it to walk down one level per call.
                if (!TextUtils.isEmpty(key) && item.isHasChildren() && !item.isHasProcess() && !isAllLeaf(item)) {
                    try {
                        mCrumbs = new ProgressWbsModelHelper().retriveParents(item.getId());
                        Collections.reverse(mCrumbs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only folders are entered; other rows do nothing on a row tap, and selecting them
                // goes through the check view.
                moveToNext(item);
            }
        });
        wbsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_xingxiang_wbs_folder2_check) {
                    chooseItem(position);
                }
            }
        });
    }

    /**
     * The new state of the row is copied to each direct sub, so checking a folder checks all its
     * children.
     */
    private void chooseItem(int position) {
        ProgressWbsModel wbs = wbsAdapter.getData().get(position);
        wbs.setChecked(!wbs.isChecked());
        if (wbs.getSubs() != null) {
            for (ProgressWbsModel item : wbs.getSubs()) {
                item.setChecked(wbs.isChecked());
            }
        }
        wbsAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbsSubCheck(WbsSubCheckEvent event) {
        switchBottomButton();
    }

    private void switchBottomButton() {
        // hasChecked also updates mChoosedWbs, so each call here doubles as a sync.
        if (hasChecked()) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
    }

    private void moveToNext(ProgressWbsModel wbs) {
        // Drills in only for a node with children, no process and at least one sub that is itself
        // such a folder.
        if (wbs.isHasChildren() && !wbs.isHasProcess() && !isAllLeaf(wbs)) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    // In search mode the search is cleared without a reload through the watcher,
                    // the crumb trail is reset, and loadData then walks mCrumbs one level at a
                    // time.
                    isSearch = false;
                    imgClear.setVisibility(View.GONE);
                    String key = edtKey.getText().toString();
                    edtKey.removeTextChangedListener(textWatcher);
                    edtKey.setText("");
                    this.key = "";
                    edtKey.addTextChangedListener(textWatcher);
                    crumbView.setVisibility(View.VISIBLE);
                    crumbView.backAll();
                    loadData();
                } catch (Exception e) {
                }
            } else {
                parentId = wbs.getId();
                crumbView.next(wbs);
                loadData();
            }
        }
    }

    /**
     * Returns false when subs is null and true for an empty list. Example: subs [leaf, leaf] gives
     * true; [leaf, folder without process] gives false.
     */
    private boolean isAllLeaf(ProgressWbsModel wbs) {
        List<ProgressWbsModel> subs = wbs.getSubs();
        boolean isAllLeaf = false;
        if (subs != null) {
            isAllLeaf = true;
            for (ProgressWbsModel item : wbs.getSubs()) {
                if (item.isHasChildren() && !item.isHasProcess()) {
                    isAllLeaf = false;
                }
            }
        }
        return isAllLeaf;
    }

    private void initCrumbView(int resId, String name) {
        crumbView.setActivity(getActivity(), name, resId, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                // A crumb without a tag goes back to the starting level, and a crumb tagged with a
                // ProgressWbsModel lists that node's children.
                if (null == obj) {
                    parentId = "00000000-0000-0000-0000-000000000000";
                    loadData();
                } else if (obj instanceof ProgressWbsModel) {
                    ProgressWbsModel wbs = (ProgressWbsModel) obj;
                    parentId = wbs.getId();
                    loadData();
                }
            }
        });

        // Ancestors are reversed so the crumbs are pushed root first.
        if (!TextUtils.equals(parentId, "00000000-0000-0000-0000-000000000000")) {
            try {
                ProgressWbsModelHelper helper = new ProgressWbsModelHelper();
                List<ProgressWbsModel> list = helper.retriveParents(parentId);
                Collections.reverse(list);
                for (ProgressWbsModel item : list) {
                    crumbView.next(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadData() {
        // While a path is pending, this call only pops its first node and hands it to moveToNext,
        // which sets parentId and calls loadData again. Example: mCrumbs [A, B] gives
        // moveToNext(A), then moveToNext(B), and the empty list then loads B's rows.
        if (mCrumbs != null && mCrumbs.size() > 0) {
            ProgressWbsModel wbs = mCrumbs.get(0);
            if (wbs != null) {
                mCrumbs.remove(0);
                moveToNext(wbs);
            }
            return;
        }

        List<ProgressWbsModel> list = null;
        DbManager db = JztApplication.getApplication().getDB();
        try {
            // Search ignores parentId and matches Name anywhere in the text, so the crumb trail is
            // hidden while results show.
            if (isSearch) {
                imgClear.setVisibility(View.VISIBLE);
                crumbView.setVisibility(View.GONE);
                list = db.selector(ProgressWbsModel.class)
                        .where("Name", "LIKE", "%" + key + "%")
                        .and("Type", "<>", 4)
                        .and("IsCompleted", "=", 0)
                        .orderBy("IdentityId", false)
                        .findAll();
            } else {
                imgClear.setVisibility(View.GONE);
                crumbView.setVisibility(View.VISIBLE);
                list = db.selector(ProgressWbsModel.class)
                        .where("ParentId", "=", parentId)
                        .and("Type", "<>", 4)
                        .and("IsCompleted", "=", 0)
                        .orderBy("IdentityId", false) // 按标识Id排序
                        .findAll();
            }

            List<ProgressWbsModel> allList = new ArrayList<>();
            for (ProgressWbsModel parent : list) {
                // The child query filters only on completion, not on Type.
                List<ProgressWbsModel> subs = db.selector(ProgressWbsModel.class)
                        .where("ParentId", "=", parent.getId())
                        .and("IsCompleted", "=", 0)
                        .orderBy("IdentityId", false) // 按标识Id排序
                        .findAll();

                // A null result becomes an empty list, which isAllLeaf reports as true, so such a
                // row is not drilled into.
                if (subs == null) {
                    subs = new ArrayList<>();
                }
                parent.setSubs(subs);
                allList.add(parent);
            }

            if (mChoosedWbs != null) {
                for (ProgressWbsModel choosed : mChoosedWbs) {
                    for (ProgressWbsModel parent : allList) {
                        boolean isAllChecked = false;
                        // A row with subs counts as checked only when every sub is checked.
                        // Example: subs X and Y with only X chosen leaves the row unchecked.
                        if (parent.getSubs() != null && parent.getSubs().size() != 0) {
                            isAllChecked = parent.getSubs().size() != 0;
                            for (ProgressWbsModel sub : parent.getSubs()) {
                                if (TextUtils.equals(choosed.getId(), sub.getId())) {
                                    sub.setChecked(true);
                                }
                                if (!sub.isChecked()) {
                                    isAllChecked = false;
                                }
                            }
                        } else {
                            // A row without subs is restored only when it has no children; a
                            // folder whose open children are all filtered out ends unchecked.
                            if (!parent.isHasChildren()) {     // 子节点
                                if (TextUtils.equals(choosed.getId(), parent.getId()) || parent.isChecked()) {
                                    isAllChecked = true;
                                }
                            }
                        }

                        // The parent state is rewritten for every entry in mChoosedWbs; earlier
                        // matches carry over, so the outcome reflects all chosen items together.
                        if (isAllChecked) {
                            parent.setChecked(true);
                        } else {
                            parent.setChecked(false);
                        }
                    }
                }
            }

            wbsAdapter.setNewData(allList);
            // Runs against the restored flags, so a shown row whose flag is now false is removed
            // from mChoosedWbs.
            switchBottomButton();
        } catch (Exception e) {
        }

    }
}
