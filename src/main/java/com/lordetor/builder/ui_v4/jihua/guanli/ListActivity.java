/*
 * Plan management list screen. A custom action bar offers back (finish) and a filter button that
 * opens TagActivity. The RecyclerView's ListAdapter is filled by loadData with locally built
 * models. Tapping an item or receiving a DetailJihuaEvent opens ListDetailActivity. The create
 * button or an EditJihuaEvent opens CreatePlanActivity. The EventBus subscription spans onCreate
 * to onDestroy.
 */
package com.lordetor.builder.ui_v4.jihua.guanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.jihua.guanli.ListAdapter;
import com.lordetor.builder.event.jihua.guanli.DetailJihuaEvent;
import com.lordetor.builder.event.jihua.guanli.EditJihuaEvent;
import com.lordetor.builder.temp.TestModel;
import com.lordetor.builder.temp.TestSubModel;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_jihua_guanli_list)
public class ListActivity extends BaseActivity {
    @ViewInject(R.id.act_jihua_guanli_list)
    RecyclerView recyclerView;
    private ListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_filter_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both action bar buttons, told apart by view id; any other id
                // is ignored.
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        chooseTag();
                        break;
                    default:
                        break;
                }
            }
        });
        setTitle("计划管理");

        initAdapter();
        loadData();

        // Registered after the adapter and data are set up and paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.act_jihua_guanli_create)
    private void createPlan(View v) {
        Intent intent = new Intent(getApplicationContext(), CreatePlanActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditJihua(EditJihuaEvent event) {
        // The event's content is not read, so editing opens the same empty form as the create
        // button.
        Intent intent = new Intent(getApplicationContext(), CreatePlanActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailJihua(DetailJihuaEvent event) {
        moveToDetail();
    }

    private void initAdapter() {
        mAdapter = new ListAdapter(new ArrayList<TestModel>());
        recyclerView.setAdapter(mAdapter);

        // Draws the bg_sep drawable between rows as a vertical list divider.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The position is ignored; every item opens the same detail screen.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToDetail();
            }
        });
    }

    private void moveToDetail() {
        Intent it = new Intent(getApplicationContext(), ListDetailActivity.class);
        startActivity(it);
    }

    private void chooseTag() {
        Intent intent = new Intent(getApplicationContext(), TagActivity.class);
        startActivity(intent);
    }

    private void loadData() {
        List<TestModel> testModels = new ArrayList<>();
        // Builds three models named "Name: 0" to "Name: 2", each with two subs named "Sub: 0" and
        // "Sub: 1".
        for (int i = 0; i < 3; i++) {
            TestModel testModel = new TestModel();
            List<TestSubModel> testSubModels = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                TestSubModel subModel = new TestSubModel();
                subModel.setName("Sub: " + j);
                testSubModels.add(subModel);
            }
            testModel.setName("Name: " + i);
            testModel.setSubs(testSubModels);
            testModels.add(testModel);
        }
        // Replaces the adapter's contents with the built list.
        mAdapter.setNewData(testModels);
    }
}
