/*
 * Lists every price record for one material and supplier, whose ids arrive as intent extras from
 * start. The list loads on creation, on pull-to-refresh and whenever an AddMaterEvent arrives, and
 * each non-empty result replaces the adapter data. The action bar add button and each row's edit
 * button open AddPriceActivity. A row's delete button asks for confirmation, then deletes the
 * record by its MCSId, but only while at least two records are shown. The activity is registered
 * with EventBus from onCreate to onDestroy.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.AddMaterEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The shared layout supplies the data_rv list and the swipeLayout refresh container injected
 * below.
 */
@ContentView(R.layout.act_common_swipe_rv)
public class PriceActivity extends BaseActivity {

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private PriceAdapter mAdapter;

    /**
     * Material id and supplier id read from the intent in initView, then reused by every getData
     * call and by the add button.
     */
    private String id, pId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load and removed in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Runs on the main thread, because getData touches the progress dialog and the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMaterEvent(AddMaterEvent event) {
        // 编辑提交,删除提交成功后都需刷新数据界面
        getData();
    }

    private void initView() {
        // One listener serves both action bar sides; the view id decides between closing the
        // screen and opening the add screen.
        setCustomActionBarText(R.drawable.header_icon_back_white, "添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        // Add mode passes the material and supplier ids and no existing record.
                        AddPriceActivity.start(PriceActivity.this, id, pId, null);
                        break;
                }
            }
        });
        setTitle("价格列表");
        // 物资id和供应商id
        id = getIntent().getStringExtra("id");
        pId = getIntent().getStringExtra("pId");

        dataRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.addItemDecoration(itemDecoration);
        mAdapter = new PriceAdapter(R.layout.item_price, new ArrayList<>());
        dataRv.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.edit_btn) {
                    // Edit mode leaves both ids empty and passes the tapped record itself.
                    AddPriceActivity.start(PriceActivity.this, "", "", mAdapter.getData().get(position));
                } else if (view.getId() == R.id.del_btn) {
                    // At least one record must remain. With one row, 1 < 2 stops the delete with a
                    // toast; with two rows the delete goes ahead.
                    if (mAdapter.getData().size() < 2) {
                        ToastUtil.info("最少保留一条价格信息");
                        return;
                    }
                    del(mAdapter.getData().get(position));
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Starts not refreshing, so the first getData shows the progress dialog instead.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // First load, once the adapter and listeners are in place.
        getData();
    }

    /**
     * The record parameter is final so the dialog's click listener can pass it on to priceDel.
     */
    private void del(final MaterialPriceModel materialPriceModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PriceActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条价格?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                priceDel(materialPriceModel);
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

    private void priceDel(MaterialPriceModel materialPriceModel) {
        showPgDialog("删除中...");
        Map<String, Object> map = new HashMap<>();
        // Only the record's MCSId is sent; the getter gives an empty string if it is null.
        map.put("Id", materialPriceModel.getMCSId());

        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/MaterialPriceDel",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()).call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel results) {
                // Reloads this list, and the event lets other subscribed screens refresh as well.
                getData();
                EventBus.getDefault().post(new AddMaterEvent());
                dismissPgDialog();
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dismissPgDialog();
            }
        });
    }

    private void getData() {
        // During a pull-to-refresh the swipe spinner is already showing, so the dialog appears
        // only for the first load and for event-triggered loads.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            showPgDialog("加载中...");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("Id", id);
        map.put("PId", pId);
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierPriceList",
                new TypeToken<ReponseModel<List<MaterialPriceModel>>>() {
                }.getType()).call(map, new ApiCallback<List<MaterialPriceModel>>() {
            @Override
            public void onSuccess(List<MaterialPriceModel> results) {
                // A non-empty result replaces all rows. A null or empty result only sets the empty
                // view, inside the RecyclerView's parent, and leaves the adapter's current data in
                // place.
                if (results != null && results.size() > 0) {
                    // 获取数据成功后替换原来数据
                    mAdapter.setNewData(results);
                } else {
                    // 传入具体的父布局显示空视图
                    mAdapter.setEmptyView(R.layout.empty_view2, (ViewGroup) dataRv.getParent());
                }

                mAdapter.notifyDataSetChanged();
                dismissPgDialog();
                // Stops the swipe spinner once a successful load has finished.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The extra keys must match those read in initView; the caller must be an Activity so it can
     * start this one.
     */
    public static void start(Activity context, String id, String pId) {
        Intent starter = new Intent(context, PriceActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("pId", pId);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
