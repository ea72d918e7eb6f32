/*
 * Lists WbsModel rows from the local database one level at a time and lets the user drill down
 * through them. parentId holds the level being shown, and loadData reads that level's rows plus
 * each row's own children, then hands them to the adapter. Clicking a row that qualifies moves
 * parentId down and pushes the row onto the breadcrumb view, while a breadcrumb click moves
 * parentId back and reloads. A check box on each row keeps at most one row selected.
 */
package com.lordetor.builder.ui_v4.jihua.jindu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.jihua.jindu.JinduWbsAdapter;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.jihua.guanli.EditJihuaDetailEvent;
import com.lordetor.builder.ui_v4.jihua.guanli.CreateProjectActivity;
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

@ContentView(R.layout.frag_jihua_jindu_list)
public class ListFrag extends BaseFragment {

    @ViewInject(R.id.act_xingxiang_wbs_crumb)
    CrumbNormalView crumbView;
    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView recyclerView;

    @ViewInject(R.id.act_qtest_tab)
    TabLayout tabLayout;
    private JinduWbsAdapter mAdapter;
    private String[] mTitles = {"已计划未完成","未计划已开工"};
    private String parentId = "00000000-0000-0000-0000-000000000000";
    /**
     * Filter value for loadData: rows match when their RourceType is 0 or equals this field, and
     * the value 3 also narrows the SQAdd filter.
     */
    private int RourceType = 0;

    public static ListFrag getInstance() {
        return new ListFrag();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCrumbView(R.drawable.crumb_home, "2019年12月(月计划)");
        // The adapter must exist before loadData, because loadData hands its results to mAdapter.
        initAdapter();
        loadData();
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorText999),
                getResources().getColor(R.color.colorPrimary));
        // Clearing first leaves exactly one tab per entry in mTitles.
        tabLayout.removeAllTabs();
        for(int i = 0; i < mTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(mTitles[i]));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initCrumbView(int default_icon, String default_name) {
        crumbView.setActivity(getActivity(), default_name, default_icon, R.layout.item_crumb,
                R.color.colorCrumbLight, R.color.colorCrumbGray, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The breadcrumb passes the clicked entry's tag. A null tag resets
                        // parentId to the field's starting value, a WbsModel moves to that node's
                        // level, and any other tag is ignored.
                        Object obj = v.getTag();
                        if(obj == null){
                            parentId = "00000000-0000-0000-0000-000000000000";
                            loadData();
                        } else if(obj instanceof WbsModel){
                            WbsModel wbsNew = (WbsModel) obj;
                            parentId = wbsNew.getId();
                            loadData();
                        }
                    }
                });
    }

    private void initAdapter() {
        mAdapter = new JinduWbsAdapter(new ArrayList<WbsModel>());
        recyclerView.setAdapter(mAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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

    /**
     * Keeps at most one row checked: the clicked row flips its state and every other row is
     * cleared. For example, with row A checked, tapping B leaves B checked and A unchecked, and
     * tapping B again leaves no row checked.
     */
    private void chooseWbs(WbsModel data) {
        for(WbsModel w : mAdapter.getData()){
            if(TextUtils.equals(data.getId(), w.getId())){
                w.setChecked(!w.isChecked());
            } else {
                w.setChecked(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Event(R.id.act_wbs_fab)
    private void createProject(View view){
        startActivity(new Intent(getContext(), CreateProjectActivity.class));
    }

    private void moveToNext(WbsModel data) {
        // Only rows with children whose isHasProcess is false open a new level. parentId changes
        // before loadData so the query reads the clicked node's children, and crumbView.next
        // records the node so the breadcrumb can return to it.
        if(data.isHasChildren() && !data.isHasProcess()){ //有子节点 且 不是工序
            parentId = data.getId();
            loadData();
            crumbView.next(data);
        } else {
            ToastUtil.info("没有子节点");
        }
    }

    @Event(R.id.txt_reload)
    private void edit(View view){
        EventBus.getDefault().post(new EditJihuaDetailEvent());
    }

    private void loadData() {
        DbManager db = JztApplication.getApplication().getDB();
        try {
            // Rows are read for the current parentId with LocalType 1 and Type other than 4, and
            // RourceType must be 0 or the field's value. SQAdd must be false when RourceType is 3
            // and may be true or false otherwise. With RourceType at 0, both RourceType branches
            // ask for 0. Passing desc as false sorts by ID ascending.
            List<WbsModel> list = db.selector(WbsModel.class).where("ParentId", "=", parentId)
                    .and("LocalType", "=", 1)
                    .and("Type", "<>", 4)
                    .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                    .and(RourceType==3?WhereBuilder.b("SQAdd", "IS", false):WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                    .orderBy("ID", false)
                    .findAll();
            if(list == null) list = new ArrayList<WbsModel>();
            // Each listed row gets its direct children attached through setSubs, using the same
            // filters except the Type check, so this costs one extra query per row.
            for(WbsModel w : list){
                List<WbsModel> list2 = db.selector(WbsModel.class).where("ParentId", "=", w.getId())
                        .and("LocalType", "=", 1)
                        .and(WhereBuilder.b("RourceType", "=", 0).or("RourceType", "=", RourceType))
                        .and(RourceType==3?WhereBuilder.b("SQAdd", "IS", false):WhereBuilder.b("SQAdd", "IS", true).or("SQAdd", "IS", false))
                        .orderBy("ID", false)
                        .findAll();
                if(list2 != null)w.setSubs(list2);
            }
            mAdapter.setNewData(list);
        } catch (Exception e) {
            mAdapter.setNewData(new ArrayList<WbsModel>());
            ToastUtil.info("加载失败");
        }
    }

}
