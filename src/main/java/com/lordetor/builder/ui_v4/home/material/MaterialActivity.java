/*
 * Shows a list of surveyed materials and lets each row expand into the suppliers that carry that
 * material. The material list loads first; on success the first row's suppliers are fetched at
 * once, and every later expand fetches suppliers again rather than reusing old ones. The field
 * flag holds the row last tapped, so an AddMaterEvent posted from elsewhere reloads suppliers for
 * that row. The floating button and the supplier rows both open MaterialDetailActivity: the button
 * passes an empty supplier id, and a supplier row passes its own.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.AddMaterEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.model.SupplierDetailModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 材料
 */
@ContentView(R.layout.act_material)
public class MaterialActivity extends BaseActivity {

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;

    @ViewInject(R.id.add_fab)
    FloatingActionButton addFab;

    private MaterialAdapter mAdapter;
    /**
     * Backing list handed to the adapter at construction; later loads replace the adapter's data
     * through setNewData.
     */
    private List<MaterialModel> mList = new ArrayList<>();

    /**
     * Index of the row last tapped, starting at 0 to match the first row that getData expands
     * automatically; read by onAddMaterEvent.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before getData, because the load callbacks use mAdapter and addFab.
        initView();
        getData();
    }

    /**
     * Delivered on the main thread because it touches the adapter; it refreshes the row in flag,
     * so the row the user last tapped shows the newly added supplier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMaterEvent(AddMaterEvent event) {
        getSupplier(mAdapter.getData().get(flag).getId(), flag);
    }

    private void getData() {
        // During pull-to-refresh the swipe spinner already shows progress, so the dialog is shown
        // only for the first load.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            showPgDialog("加载中...");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("IsGetStandData", false);

        Type type = new TypeToken<ReponseModel<List<MaterialModel>>>() {
        }.getType();
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialList", type)
                .call(map, new ApiCallback<List<MaterialModel>>() {
                    @Override
                    public void onSuccess(List<MaterialModel> list) {
                        if (list != null && list.size() > 0) {
                            mAdapter.setNewData(list);

                            addFab.setVisibility(View.VISIBLE);
                            // Expands the first material at once and points flag at that row.
                            flag = 0;
                            getSupplier(list.get(0).getId(), 0);
                        } else {
                            mAdapter.setNewData(new ArrayList<MaterialModel>());
                            mAdapter.setEmptyView(R.layout.no_data, (ViewGroup) dataRv.getParent());

                            // The add button is hidden while there are no materials, because add
                            // falls back to row 0 when no row is open.
                            addFab.setVisibility(View.GONE);
                        }

                        mAdapter.notifyDataSetChanged();
                        dismissPgDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        dismissPgDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initView() {
        // Registered before any request can finish; onDestroy undoes it.
        EventBus.getDefault().register(this);

        setCustomActionBarText(R.drawable.header_icon_back_white, "上报",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.view_actionbar_left:
                                finish();
                                break;
                            case R.id.view_actionbar_right:
                                report();
                                break;
                        }
                    }
                });
        setTitle("材料市场调查");

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        dataRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Removes an existing divider first, so the list keeps a single divider decoration.
        if (dataRv.getItemDecorationCount() > 0) {
            dataRv.removeItemDecorationAt(0);
        }
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.addItemDecoration(divider);
        mAdapter = new MaterialAdapter(R.layout.item_material, mList);
        dataRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                flag = position;

                // An open row collapses locally without a request; a closed row only opens after
                // its suppliers arrive, inside getSupplier.
                if (mAdapter.getData().get(position).isOpen()) {
                    mAdapter.getData().get(position).setOpen(false);
                    mAdapter.notifyItemChanged(position);
                } else {
                    getSupplier(mAdapter.getData().get(position).getId(), position);
                }
            }
        });
    }

    private void report() {
        showPgDialog("加载中...");
        // Sent with an empty parameter map; on success the only visible effect is that the dialog
        // closes.
        HashMap<String, Object> map = new HashMap<>();

        Type type = new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType();
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/Report", type)
                .call(map, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel model) {
                        dismissPgDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        dismissPgDialog();
                    }
                });
    }

    /**
     * position is captured when the call starts, so the callback updates that same row. Example:
     * tapping closed row 2 when the server returns three suppliers stores them on row 2, marks it
     * open and redraws only that row.
     */
    private void getSupplier(String id, final int position) {
        showPgDialog("加载中...");

        Map<String, Object> map = new HashMap<>();
        map.put("Id", id);

        Type type = new TypeToken<ReponseModel<List<SupplierDetailModel>>>() {
        }.getType();
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierMobileList", type)
                .call(map, new ApiCallback<List<SupplierDetailModel>>() {
                    @Override
                    public void onSuccess(List<SupplierDetailModel> list) {
                        if (list != null && list.size() > 0) {
                            mAdapter.getData().get(position).setList(list);
                            mAdapter.getData().get(position).setOpen(true);
                        } else {
                            // With no suppliers the row stays collapsed, so the user never sees an
                            // empty expanded row.
                            mAdapter.getData().get(position).setOpen(false);
                        }

                        mAdapter.notifyItemChanged(position);
                        dismissPgDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        dismissPgDialog();
                    }
                });
    }

    @Event(R.id.add_fab)
    private void add(View view) {
        MaterialModel materialModel = null;
        // Picks the first open row as the material to add to; the loop stops at the first match.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            String id;
            if (mAdapter.getData().get(i).isOpen()) {
                id = mAdapter.getData().get(i).getId();
                materialModel = mAdapter.getData().get(i);
                break;
            }
        }

        // With no open row it falls back to the first material; the button is only visible when
        // the list has items.
        if (materialModel == null) {
            materialModel = mAdapter.getData().get(0);
        }

        MaterialDetailActivity.start(this, materialModel, "");
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching an activity that has been destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
