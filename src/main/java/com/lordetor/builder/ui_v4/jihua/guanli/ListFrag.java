/*
 * Lists one level of WBS rows from the local database and lets the user walk down the tree, and a
 * breadcrumb records the path taken. The shared state is parentId: breadcrumb clicks and row
 * clicks change it, and loadData then re-queries the rows under it and hands them to the adapter.
 * Tapping a row's check icon keeps at most one row selected. While a row is selected the floating
 * button is swapped for an operations bar, whose edit button posts EditJihuaDetailEvent for the
 * hosting activity.
 */
package com.lordetor.builder.ui_v4.jihua.guanli;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.jihua.guanli.GuanliWbsAdapter;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.jihua.guanli.EditJihuaDetailEvent;
import com.lordetor.builder.view.CrumbNormalView;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_jihua_guanli_list)
public class ListFrag extends BaseFragment {
    @ViewInject(R.id.act_jihua_guanli_list_fab)
    FloatingActionButton fab;//底部按钮
    @ViewInject(R.id.act_q_d_op)
    View viewOp;//底部布局
    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView recyclerView;
    @ViewInject(R.id.act_xingxiang_wbs_crumb)
    CrumbNormalView crumbView;

    //--------
    private String parentId = "00000000-0000-0000-0000-000000000000";
    /**
     * Stays 0 in this class. In loadData the source clause then reduces to RourceType = 0, and the
     * SQAdd clause accepts both true and false; only the value 3 would restrict SQAdd to false.
     */
    private int RourceType = 0;
    private GuanliWbsAdapter mAdapter;

    //--------
    //frag
    public static ListFrag getInstance() {
        return new ListFrag();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first breadcrumb entry carries this fixed label and the home icon.
        initCrumbView(R.drawable.crumb_home, "2019年12月(月计划)");
        // The adapter has to exist before loadData runs, because loadData calls setNewData on it.
        initAdapter();
        loadData();
    }

    private void initCrumbView(int drawable, String rootTitle) {
        crumbView.setActivity(getActivity(), rootTitle, drawable, R.layout.item_crumb,
                R.color.colorCrumbLight, R.color.colorCrumbGray, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An entry with no tag resets parentId to its starting value, and an entry
                        // tagged with a WbsModel reloads that node's children. Any other tag is
                        // ignored.
                        Object tag = view.getTag();
                        if (tag == null) {
                            parentId = "00000000-0000-0000-0000-000000000000";
                            loadData();
                        } else if (tag instanceof WbsModel) {
                            WbsModel wbs = (WbsModel) tag;
                            parentId = wbs.getId();
                            loadData();
                        }
                    }
                });
    }

    private void initAdapter() {
        // Starts empty; loadData fills it.
        mAdapter = new GuanliWbsAdapter(new ArrayList<WbsModel>());
        recyclerView.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row click tries to drill down. The check icon is handled separately by the
                // child-click listener.
                moveToNext(mAdapter.getItem(position));
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_wbs_check:
                        chooseWbs(mAdapter.getData().get(position));
                        break;
                }
            }
        });
    }

    private void chooseWbs(WbsModel item) {
        // Keeps single selection: the clicked row flips and every other row is cleared. For
        // example, with A checked, tapping B leaves only B checked, and tapping B again leaves no
        // row checked.
        for (WbsModel wbs : mAdapter.getData()) {
            if (TextUtils.equals(item.getId(), wbs.getId())) {
                wbs.setChecked(!wbs.isChecked());
            } else {
                wbs.setChecked(false);
            }
        }
        // Refreshes the whole list, because any row's check state may have changed.
        mAdapter.notifyDataSetChanged();
        showBottonButton();
    }

    private void showBottonButton() {
        // An empty list finds nothing checked, so the floating button is shown.
        boolean isSelectWbs = false;
        for (WbsModel wbs : mAdapter.getData()) {
            if (wbs.isChecked()) {
                isSelectWbs = true;
                break;
            }
        }
        // The operations bar and the floating button are always set to opposite visibilities.
        viewOp.setVisibility(isSelectWbs ? View.VISIBLE : View.GONE);
        fab.setVisibility(isSelectWbs ? View.GONE : View.VISIBLE);
    }

    @Event(R.id.act_jihua_guanli_list_fab)
    private void createProject(View view) {
        Intent toCreate = new Intent(getContext(), CreateProjectActivity.class);
        startActivity(toCreate);
    }

    private void moveToNext(WbsModel next) {
        // Drills down only into rows that have children and no process; every other row shows a
        // toast. parentId is set before loadData because the query reads it.
        if (next.isHasChildren() && !next.isHasProcess()) {
            parentId = next.getId();
            loadData();
            crumbView.next(next);
        } else {
            ToastUtil.info("没有子节点");
        }
    }

    @Event(R.id.act_q_d_op_edit)
    private void edit(View view) {
        // ListDetailActivity receives this event and switches to its detail page.
        EventBus.getDefault().post(new EditJihuaDetailEvent());
    }

    private void loadData() {
        DbManager db = JztApplication.getApplication().getDB();
        try {
            // Selects the children of parentId with LocalType 1 and Type other than 4, with the
            // source and SQAdd limits described at RourceType, ordered by ID with the descending
            // flag off.
            List<WbsModel> list = db.selector(WbsModel.class)
                    .where("ParentId", "=", parentId)
                    .and("LocalType", "=", 1)
                    .and("Type","<>",4)
                    .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                    .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                    .orderBy("ID", false)
                    .findAll();
            //循环取子节点
            for (WbsModel wbsModel : list) {
                // Runs one extra query per listed row to attach its children. Unlike the outer
                // query, this one has no Type filter, so children of Type 4 are included.
                List<WbsModel> models = db.selector(WbsModel.class)
                        .where("ParentId", "=", wbsModel.getId())
                        .and("LocalType", "=", 1)
                        .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                        .and(RourceType == 3 ? WhereBuilder.b("SQAdd", "IS", false) : WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                        .orderBy("ID", false)
                        .findAll();
                // When the query returns null, the row's subs are left as they were.
                if (models != null) {
                    wbsModel.setSubs(models);
                }
            }
            // Replaces the adapter's data in a single call. An exception anywhere above leaves the
            // rows already on screen.
            mAdapter.setNewData(list);
        } catch (Exception ex) {

        }
    }
}
