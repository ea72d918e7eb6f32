/*
 * Shows the not-completed WBS items of one position mark for multi-selection, grouped under their
 * parent item and narrowed by a keyword typed into edtKey. loadData rebuilds the groups from the
 * database on every keystroke or clear. hasChecked records the current ticks in mChoosedWbs so
 * that loadData can reapply them after the list is replaced. Ticking a group ticks all of its
 * subs, and the confirm button shows only while something is ticked. confirm passes the picked
 * items to TianbaoActivity and finishes the host activity.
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
import com.lordetor.builder.adapter.xingxiang.tianbao.WbsFilterAdapter;
import com.lordetor.builder.adapter.xingxiang.tianbao.WbsSubCheckListener;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.event.CheckEvent;
import com.lordetor.builder.ui_v4.common.BaseChooseWbsFragment;
import com.lordetor.builder.ui_v4.xingxiang.ProgressWbsModelHelper;
import com.lordetor.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_xingxiang_wbs_filter)
public class FilterWbsFrag extends BaseChooseWbsFragment {

    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView wbsView;
    @ViewInject(R.id.frag_xingxiang_wbs_filter_confirm)
    Button btnConfirm;
    @ViewInject(R.id.act_wbs_search_clear)
    ImageView imgClear;
    @ViewInject(R.id.act_wbs_search)
    EditText edtKey;
    private WbsFilterAdapter wbsFilterAdapter;
    private String key = "";
    private TextWatcher textWatcher;
    private List<ProgressWbsModel> mChoosedWbs;

    private String markId;
    private String checked;

    /**
     * markId selects which position mark's items are listed. check is stored under "checked" and
     * read back in onViewCreated.
     */
    public static FilterWbsFrag getInstance(String markId, String check) {
        FilterWbsFrag frag = new FilterWbsFrag();
        Bundle bundle = new Bundle();
        bundle.putString("markId", markId);
        bundle.putString("checked", check);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markId = getArguments().getString("markId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadData calls setNewData on it.
        initAdapter();
        loadData();
        checked = getArguments().getString("checked");
        // Each text change reloads from the database with the trimmed text as key, so every
        // keystroke runs a new query.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // charSequence就是修改后的文字
                key = charSequence.toString().trim();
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
        String needLoad = edtKey.getText().toString();
        // The watcher is detached while the box is emptied, so setText("") does not run loadData
        // itself. key is then reset by hand and a single loadData follows.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(needLoad)) {
            doClear();
        }
        loadData();
    }

    private void doClear() {
        imgClear.setVisibility(View.GONE);
    }

    @Override
    public void uncheckAll() {
        for (ProgressWbsModel model : wbsFilterAdapter.getData()) {
            model.setChecked(false);
            if (model.getSubs() != null) {
                for (ProgressWbsModel sub : model.getSubs()) {
                    sub.setChecked(false);
                }
            }
        }
        mChoosedWbs.clear();
        wbsFilterAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    @Override
    public void confirmData() {
        confirm(null);
    }

    private void initAdapter() {
        wbsFilterAdapter = new WbsFilterAdapter(new ArrayList<>());
        wbsView.setAdapter(wbsFilterAdapter);
        wbsView.setLayoutManager(new LinearLayoutManager(getContext()));
        wbsFilterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_wbs_check) {
                    chooseItem(position);
                }
            }
        });
        wbsFilterAdapter.setWbsSubCheckListener(new WbsSubCheckListener() {
            @Override
            public void dot() {
                switchBottomButton();
            }
        });
    }

    @Override
    public boolean hasChecked() {
        boolean isChecked = false;
        List<ProgressWbsModel> previous = mChoosedWbs;
        mChoosedWbs = new ArrayList<>();
        for (ProgressWbsModel model : wbsFilterAdapter.getData()) {
            if (model.isChecked()) {
                isChecked = true;
                mChoosedWbs.add(model);
            }
            if (model.getSubs() != null) {
                for (ProgressWbsModel sub : model.getSubs()) {
                    if (sub.isChecked()) {
                        isChecked = true;
                        mChoosedWbs.add(sub);
                    }
                }
            }
        }
        // Earlier ticks on rows hidden by the current key are kept for loadData to reapply.
        if (previous != null) {
            for (ProgressWbsModel old : previous) {
                if (!isShown(old.getId())) {
                    mChoosedWbs.add(old);
                }
            }
        }
        return isChecked;
    }

    private boolean isShown(String id) {
        for (ProgressWbsModel model : wbsFilterAdapter.getData()) {
            if (TextUtils.equals(model.getId(), id)) return true;
            if (model.getSubs() != null) {
                for (ProgressWbsModel sub : model.getSubs()) {
                    if (TextUtils.equals(sub.getId(), id)) return true;
                }
            }
        }
        return false;
    }

    /**
     * position indexes the adapter's top-level group rows. The row's new state is copied onto
     * every sub, so a tick or an untick covers the whole group.
     */
    private void chooseItem(int position) {
        ProgressWbsModel model = wbsFilterAdapter.getData().get(position);
        // 两种情况，可能点击的是父节点或子节点
        // 选中 or 取消
        model.setChecked(!model.isChecked());
        if (model.getSubs() != null) {
            for (ProgressWbsModel sub : model.getSubs()) {
                sub.setChecked(model.isChecked());
            }
        }
        wbsFilterAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    /**
     * Calling hasChecked here also refreshes mChoosedWbs after every tick change.
     */
    private void switchBottomButton() {
        if (hasChecked()) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        List<ProgressWbsModel> mDatas = new ArrayList<>();
        DbManager db = JztApplication.getApplication().getDB();
        try {
            Map<String, List<ProgressWbsModel>> map = new HashMap<>();
            List<ProgressWbsModel> wbsList = null;
            // An empty key lists all not-completed items of markId. Otherwise Name must contain
            // key, through SQL LIKE %key%. The clear icon shows only while a key is present.
            if (TextUtils.isEmpty(key.trim())) {
                imgClear.setVisibility(View.GONE);
                wbsList = db.selector(ProgressWbsModel.class).where("PositionMarkId", "=", markId).and("IsCompleted", "=", 0).orderBy("IdentityId", false).findAll();
            } else {
                imgClear.setVisibility(View.VISIBLE);
                wbsList = db.selector(ProgressWbsModel.class).where("PositionMarkId", "=", markId).and("Name", "LIKE", "%" + key + "%").and("IsCompleted", "=", 0).orderBy("IdentityId", false).findAll();
            }
            // Items are grouped by ParentId. Because map is a HashMap, groups appear in its
            // iteration order, while items keep the query order within a group.
            for (ProgressWbsModel model : wbsList) {
                if (map.containsKey(model.getParentId())) {
                    List<ProgressWbsModel> val = map.get(model.getParentId());
                    val.add(model);
                    map.put(model.getParentId(), val);
                } else {
                    List<ProgressWbsModel> val = new ArrayList<>();
                    val.add(model);
                    map.put(model.getParentId(), val);
                }
            }
            for (String key : map.keySet()) {
                // Each group gets a header row, which is the parent's own record when it exists.
                // Its name is then replaced by the ProgressWbsModelHelper name when that is
                // non-empty. When the parent has no record, the header is a placeholder carrying
                // the parent id and the name "WBS".
                ProgressWbsModel header = db.selector(ProgressWbsModel.class).where("WBS_Id", "=", key).findFirst();
                if (header == null) {
                    header = new ProgressWbsModel();
                    header.setId(key);
                    header.setName("WBS");
                } else {
                    // 向上获取父级节点，是否存在
                    String wbsNameStr = new ProgressWbsModelHelper().retriveWbsName(header.getId());
                    if (!TextUtils.isEmpty(wbsNameStr)) {
                        header.setName(wbsNameStr);
                    }
                }
                header.setSubs(map.get(key));
                mDatas.add(header);
            }
            // Reapplies earlier ticks by id. A header then stays ticked only when all its subs are
            // ticked. With subs a and b and only a chosen before, a comes back ticked and the
            // header unticked, even if the header itself had been chosen.
            if (mChoosedWbs != null) {
                for (ProgressWbsModel model : mChoosedWbs) {
                    for (ProgressWbsModel item : mDatas) {
                        if (TextUtils.equals(model.getId(), item.getId())) {
                            item.setChecked(true);
                        }
                        boolean isAllSubChecked = true;
                        if (item.getSubs() != null) {
                            for (ProgressWbsModel sub : item.getSubs()) {
                                if (TextUtils.equals(model.getId(), sub.getId())) {
                                    sub.setChecked(true);
                                }
                                if (!sub.isChecked())
                                    isAllSubChecked = false;
                            }
                        }
                        item.setChecked(isAllSubChecked);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 就重置状态吧
        wbsFilterAdapter.setNewData(mDatas);
    }

    @Event(R.id.frag_xingxiang_wbs_filter_confirm)
    private void confirm(View view) {
        // A row is returned when it is ticked and either has no children or has a process. A group
        // whose id equals the fixed parent id checked below is never returned. A ticked group and
        // its ticked subs can both appear in results.
        List<ProgressWbsModel> results = new ArrayList<>();
        for (ProgressWbsModel model : wbsFilterAdapter.getData()) {
            if (!model.isHasChildren() || (model.isHasChildren() && model.isHasProcess())) {//前面条件表示该模型无子节点
                if (model.isChecked() && !model.getId().equals("00000000-0000-0000-0000-000000000000")) {
                    results.add(model);
                }
            }
            if (model.getSubs() != null) {
                for (ProgressWbsModel sub : model.getSubs()) {
                    if (sub.isHasChildren() && !sub.isHasProcess()) continue;
                    if (sub.isChecked()) {
                        results.add(sub);
                    }
                }
            }
        }
        // An open TianbaoActivity receives the list as a CheckEvent on EventBus. Otherwise
        // TianbaoActivity is started with the list and two empty strings. The host activity is
        // finished in both cases.
        if (AppUtil.isExsitActivity(getActivity(), TianbaoActivity.class)) {
            EventBus.getDefault().post(new CheckEvent(results));
        } else {
            TianbaoActivity.open(getActivity(), results, "", "");
        }
        getActivity().finish();
    }

}
