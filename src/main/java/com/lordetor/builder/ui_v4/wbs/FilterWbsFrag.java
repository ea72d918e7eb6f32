/*
 * Lists the WBS entries linked to one position mark as two levels, children grouped under their
 * parent WBS, narrowed by a typed search key, a resource type and an optional JSON list of allowed
 * parent ids, and lets the user check entries and return them. getInstance packs the arguments,
 * onCreate reads them back and takes the last crumb as the entry to pre-check, and onViewCreated
 * builds the adapter before the first loadData, which text changes then repeat. Check state lives
 * on the WbsModel objects themselves, so hasChecked, switchBottomButton and confirm all read it
 * from the adapter's current data. Confirming finishes the host activity with the chosen entry as
 * JSON, or in multi mode with every checked entry plus a CopyConsRecord event.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.CopyConsRecord;
import com.lordetor.builder.event.sererdata.CheckWbsEvent;
import com.lordetor.builder.ui_v4.common.BaseChooseWbsFragment;
import com.lordetor.builder.ui_v4.qtest.WbsModelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_xingxiang_wbs_filter)
public class FilterWbsFrag extends BaseChooseWbsFragment {
    /**
     * Multi mode: confirm returns every checked entry and posts a copy event instead of returning
     * only the first, and while something is checked a tap on a parent with children opens the
     * clear dialog instead of toggling it.
     */
    private boolean isMore;
    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView wbsView;
    @ViewInject(R.id.act_wbs_search)
    EditText edtKey;
    /**
     * Current search text, already trimmed; empty means no name filter.
     */
    private String key = "";

    /**
     * Entry to pre-check on the next load; hasChecked overwrites it with the first checked entry,
     * or null if none, so after a reload it survives only while that entry is still in the list.
     */
    private WbsModel mChoosedWbs;
    private WbsFilterAdapter wbsFilterAdapter;

    @ViewInject(R.id.act_wbs_search_clear)
    ImageView imgClear;
    @ViewInject(R.id.frag_xingxiang_wbs_filter_confirm)
    Button btnConfirm;

    private String markId;

    /**
     * WBS rows must have type 0 or this value to be listed, and the value 3 also limits them to
     * rows with SQAdd false.
     */
    private int RourceType;
    /**
     * JSON array of parent WBS ids allowed in the list; null, an empty string or an empty array
     * shows every parent.
     */
    private String RangeIds;

    /**
     * Breadcrumb path passed in; only its last element is used, as the initial selection.
     */
    private List<WbsModel> crumbs;

    private TextWatcher textWatcher;

    /**
     * The crumbs list travels as a Gson JSON string because a Bundle holds only plain values;
     * onCreate parses it back with a TypeToken.
     */
    public static FilterWbsFrag getInstance(String markId, List<WbsModel> crumbs, int RourceType, String RangeIds, boolean isMore) {
        FilterWbsFrag fragment = new FilterWbsFrag();
        Bundle b = new Bundle();
        b.putString("markId", markId);
        b.putInt("RourceType", RourceType);
        b.putString("RangeIds", RangeIds);
        b.putString("crumbs", new Gson().toJson(crumbs));
        b.putBoolean("isMore", isMore);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMore = getArguments().getBoolean("isMore");
        markId = getArguments().getString("markId");
        RourceType = getArguments().getInt("RourceType");
        RangeIds = getArguments().getString("RangeIds");
        crumbs = new Gson().fromJson(getArguments().getString("crumbs"), new TypeToken<List<WbsModel>>() {
        }.getType());
        // A null or empty crumbs list leaves nothing pre-selected.
        if (crumbs != null && crumbs.size() > 0) {
            mChoosedWbs = crumbs.get(crumbs.size() - 1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapter has to run first, since loadData hands its results to wbsFilterAdapter.
        initAdapter();
        loadData();
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the text re-queries the database with the new trimmed key.
                key = s.toString().trim();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edtKey.addTextChangedListener(textWatcher);
    }

    @Event(R.id.act_wbs_search_clear)
    private void clear(View view) {
        imgClear.setVisibility(View.GONE);
        String oldKey = edtKey.getText().toString();
        // 这里不想触发text改变事件
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);

        // The old text is checked so the icon reset runs only if there was a key to clear.
        if (!TextUtils.isEmpty(oldKey)) {
            doClear();
        }
        // A single unfiltered reload now that key is empty; with the watcher still attached,
        // setText would have triggered one more.
        loadData();
    }

    private void doClear() {
        imgClear.setVisibility(View.GONE);
    }


    @Override
    public boolean hasChecked() {
        // Rescans from scratch: each parent is tested before its children, in list order, and the
        // first checked entry wins, so when a parent is checked (which also checks its children)
        // the parent is the one reported.
        mChoosedWbs = null;
        boolean ret = false;
        for (WbsModel wbs : wbsFilterAdapter.getData()) {
            if (wbs.isChecked()) {
                mChoosedWbs = wbs;
                ret = true;
                break;
            } else {
                if (wbs.getSubs() != null) {
                    // This break leaves only the inner loop; the outer loop is left just after it
                    // once a checked child is found.
                    for (WbsModel w : wbs.getSubs()) {
                        if (w.isChecked()) {
                            mChoosedWbs = w;
                            ret = true;
                            break;
                        }
                    }
                    if (ret) {
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void uncheckAll() {
        // Clears every parent and child in place, then redraws and hides the confirm button.
        for (WbsModel wbs : wbsFilterAdapter.getData()) {
            wbs.setChecked(false);
            if (wbs.getSubs() != null) {
                for (WbsModel subWbs : wbs.getSubs()) {
                    subWbs.setChecked(false);
                }
            }
        }
        wbsFilterAdapter.notifyDataSetChanged();

        switchBottomButton();
    }


    @Override
    public void confirmData() {
        // Same path as the confirm button, called with no view since confirm does not use it.
        confirm(null);
    }

    private void initAdapter() {
        wbsFilterAdapter = new WbsFilterAdapter(new ArrayList<WbsModel>());
        wbsView.setAdapter(wbsFilterAdapter);
        wbsView.setLayoutManager(new LinearLayoutManager(getContext()));

        wbsFilterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final WbsModel wbsModel = wbsFilterAdapter.getItem(position);
                // While an entry is checked in multi mode, tapping a parent that has children asks
                // whether to clear; otherwise only taps on the check box toggle the row.
                if (hasChecked() && wbsModel.isHasChildren() && isMore) {
                    showConfirm(wbsModel, true);
                } else {
                    if (view.getId() == R.id.item_wbs_check) {
                        //点击按钮
                        chooseItem(position);
                    }
                }
            }
        });

        // Child taps are handled inside WbsFilterAdapter; the fragment only re-evaluates the
        // confirm button afterwards.
        wbsFilterAdapter.setWbsSubCheckListener(new WbsSubCheckListener() {
            @Override
            public void dot(WbsModel model) {
                switchBottomButton();
            }
        });

    }

    private void showConfirm(final WbsModel wbsModel, boolean isItemClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("已选中，是否清除？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flip here is inverted again by checkWbs: an unchecked row becomes true, then
                // checkWbs writes !true = false on it and clears every other entry, so nothing
                // stays checked; a checked row ends as the only checked entry.
                wbsModel.setChecked(!wbsModel.isChecked());
                checkWbs(wbsModel);
                switchBottomButton();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Makes wbsModel the only possible selection: every other parent and child is unchecked, and a
     * row matching it (by id for children, by equals for parents) gets the inverse of wbsModel's
     * current state. The CheckWbsEvent is posted before the list redraws.
     */
    private void checkWbs(final WbsModel wbsModel) {
        for (WbsModel mapData : wbsFilterAdapter.getData()) {
            if (mapData.getSubs() != null) {
                for (WbsModel subData : mapData.getSubs()) {
                    if (TextUtils.equals(subData.getId(), wbsModel.getId())) {
                        subData.setChecked(!wbsModel.isChecked());
                    } else {
                        subData.setChecked(false);
                    }
                }
            }

            if (mapData.equals(wbsModel)) {
                mapData.setChecked(!wbsModel.isChecked());
            } else {
                mapData.setChecked(false);
            }
        }
        EventBus.getDefault().post(new CheckWbsEvent(wbsModel));
        wbsFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles a parent and copies its new state onto all of its children, so checking a parent
     * selects its whole group; unlike the child path, other groups keep their checks.
     */
    private void chooseItem(int position) {
        WbsModel wbsModel = wbsFilterAdapter.getData().get(position);
        wbsModel.setChecked(!wbsModel.isChecked());

        if (wbsModel.getSubs() != null) {
            for (WbsModel subWbs : wbsModel.getSubs()) {
                subWbs.setChecked(wbsModel.isChecked());
            }
        }
        wbsFilterAdapter.notifyDataSetChanged();

        switchBottomButton();
    }

    private void switchBottomButton() {
        // The confirm button shows only while at least one entry is checked; the hasChecked call
        // also refreshes mChoosedWbs.
        if (hasChecked()) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // first holds the grouped parents and ret is what the adapter finally receives, so an
        // exception anywhere below leaves the list empty.
        List<WbsModel> first = new ArrayList<>();
        List<WbsModel> ret = new ArrayList<>();
        DbManager db = JztApplication.getApplication().getDB();

        try {
            List<ProgressWbsModel> wbsList;
            if (TextUtils.isEmpty(key.trim())) {
                imgClear.setVisibility(View.GONE);
                // orderBy with false sorts IdentityId ascending, which fixes the order of children
                // inside each parent group.
                wbsList = db.selector(ProgressWbsModel.class).where("PositionMarkId", "=", markId).orderBy("IdentityId", false).findAll();
            } else {
                imgClear.setVisibility(View.VISIBLE);
                // The key goes into the LIKE pattern as typed, so % and _ in it act as wildcards;
                // for example the key a_c also matches abc.
                wbsList = db.selector(ProgressWbsModel.class)
                        .where("PositionMarkId", "=", markId).and("Name", "LIKE", "%" + key + "%").orderBy("IdentityId", false).findAll();
            }

            List<WbsModel> subs = new ArrayList<>();
            if (wbsList != null && wbsList.size() > 0) {
                for (ProgressWbsModel wbs : wbsList) {
                    // Each progress row maps to at most one WBS row whose type is 0 or RourceType;
                    // for type 3 only SQAdd false qualifies, otherwise either value does. Progress
                    // rows without such a WBS row are dropped.
                    WbsModel wbsModel = db.selector(WbsModel.class).where("WBS_Id", "=", wbs.getId())
                            .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                            .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                            .findFirst();
                    if (wbsModel != null) {
                        subs.add(wbsModel);
                    }
                }
            }

            // Groups matched children by parent id; each list keeps query order, but parents come
            // out in HashMap order, not query order.
            Map<String, List<WbsModel>> tags = new HashMap<>();
            for (WbsModel wbsModel : subs) {
                if (tags.containsKey(wbsModel.getParentId())) {
                    List<WbsModel> tmp = tags.get(wbsModel.getParentId());
                    if (null == tmp) {
                        tmp = new ArrayList<>();
                    }
                    tmp.add(wbsModel);
                    tags.put(wbsModel.getParentId(), tmp);
                } else {
                    List<WbsModel> tmp = new ArrayList<>();
                    tmp.add(wbsModel);
                    tags.put(wbsModel.getParentId(), tmp);
                }
            }


            // The loop variable key shadows the search key field; here it is a parent id.
            for (String key : tags.keySet()) {
                // A parent id without a WBS row is skipped together with its children.
                WbsModel wbsModel = db.selector(WbsModel.class).where("WBS_Id", "=", key).findFirst();
                if (wbsModel == null) {
                    continue;
                }
                // A non-empty name from WbsModelHelper replaces the stored name for display.
                String name = new WbsModelHelper().retriveWbsName(wbsModel.getId());
                if (!TextUtils.isEmpty(name)) {
                    wbsModel.setName(name);
                }
                wbsModel.setSubs(tags.get(key));
                first.add(wbsModel);
            }


            // Re-applies the remembered selection by id to parents and children, so it survives a
            // reload while the entry is still listed.
            if (mChoosedWbs != null) {
                for (WbsModel model : first) {
                    if (TextUtils.equals(mChoosedWbs.getId(), model.getId())) {
                        model.setChecked(true);
                    }
                    if (model.getSubs() != null) {
                        for (WbsModel subModel : model.getSubs()) {
                            if (TextUtils.equals(mChoosedWbs.getId(), subModel.getId())) {
                                subModel.setChecked(true);
                            }
                        }
                    }
                }
            }

            // Only parents are filtered by RangeIds and a kept parent keeps all its children; for
            // example RangeIds ["7"] keeps just the parent with id 7.
            if (TextUtils.isEmpty(RangeIds)) {
                ret.addAll(first);
            } else {
                List<String> tmpList = new Gson().fromJson(RangeIds, new TypeToken<List<String>>() {
                }.getType());
                if (tmpList.size() == 0) {
                    ret.addAll(first);
                } else {
                    List<WbsModel> data = new ArrayList<>();
                    for (WbsModel tmpp : first) {
                        // Checks membership in the parsed id list.
                        if (tmpList.contains(tmpp.getId())) {
                            data.add(tmpp);
                        }
                    }
                    ret.addAll(data);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces the adapter data even with an empty list, then syncs the confirm button and
        // mChoosedWbs with the new rows.
        wbsFilterAdapter.setNewData(ret);

        switchBottomButton();
    }


    @Event(R.id.frag_xingxiang_wbs_filter_confirm)
    private void confirm(View view) {
        // Collects checked entries, each parent before its children; a parent that has children
        // but no process is never returned itself, though its checked children are.
        List<WbsModel> datas = new ArrayList<>();
        for (WbsModel wbsModel : wbsFilterAdapter.getData()) {
            if (wbsModel.isHasChildren() && !wbsModel.isHasProcess()) {

            } else {
                if (wbsModel.isChecked()) {
                    datas.add(wbsModel);
                }
            }


            if (wbsModel.getSubs() != null) {
                for (WbsModel subModel : wbsModel.getSubs()) {
                    if (subModel.isChecked()) {
                        datas.add(subModel);
                    }
                }
            }
        }

        // Multi mode returns all collected entries; otherwise only the first one is returned, and
        // with nothing collected the activity stays open.
        if (isMore && datas.size() > 0) {
            copy(datas);
            return;
        }

        if (datas.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("data", new Gson().toJson(datas.get(0)));
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * The result carries the whole list as JSON, and the same list goes out in a CopyConsRecord
     * event before the activity finishes.
     */
    private void copy(List<WbsModel> datas) {
        Intent intent = new Intent();
        intent.putExtra("data", new Gson().toJson(datas));
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new CopyConsRecord(datas));
        activity.finish();
    }
}
