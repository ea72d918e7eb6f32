/*
 * Works as a picker list with two modes, chosen by the materialId extra. An empty id loads the
 * TransportMode dictionary; otherwise it loads the materials under that id. Tapping a row posts a
 * ChooseNameEvent with the item and the mode flag over EventBus, then finishes, so the caller gets
 * the choice through its subscriber and not through an activity result. The same flag goes to
 * ChooseNameAdapter, which hides the specification and unit lines in transport-mode rows.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.ChooseNameEvent;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择材料名称
 */
@ContentView(R.layout.act_common_rv)
public class ChooseNameActivity extends BaseActivity {

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    private ChooseNameAdapter mAdapter;
    /**
     * Set only from the intent; an empty value selects transport-mode loading and the
     * transport-mode layout for the whole lifetime of the screen.
     */
    private String materialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setAsBack();
        materialId = getIntent().getStringExtra("materialId");
        // without a material id the list shows transport modes instead of material names
        setTitle(TextUtils.isEmpty(materialId) ? "选择运输方式" : "选择材料名称");
        // Replaces the default divider drawable with bg_sep between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.addItemDecoration(dividerItemDecoration);
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list that one of the loaders fills. The flag is true for transport
        // modes.
        mAdapter = new ChooseNameAdapter(R.layout.item_choose_name, new ArrayList<>(),TextUtils.isEmpty(materialId));

        dataRv.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The second argument tells subscribers whether the item is a transport mode or a
                // material name, because both arrive as MaterialModel.
                EventBus.getDefault().post(new ChooseNameEvent(mAdapter.getData().get(position),TextUtils.isEmpty(materialId)));
                finish();
            }
        });
        if (TextUtils.isEmpty(materialId)){
            getDic();
        }else {
            getData();
        }
    }

    private void getDic(){
        showPgDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        // Asks the dictionary endpoint for the items of the TransportMode code.
        params.put("Id", "TransportMode");
        new BuildApiCaller("/Api/BaseInfo/Dic/GetDicItemByDicCode", new TypeToken<ReponseModel<List<MaterialModel>>>() {
        }.getType()).call(params, new ApiCallback<List<MaterialModel>>() {
            @Override
            public void onSuccess(List<MaterialModel> obj) {
                // A non-empty result replaces the list. An empty result shows the no_data layout
                // inside the RecyclerView's parent and keeps the empty starting list.
                if (obj.size() > 0) {
                    mAdapter.setNewData(obj);
                } else {
                    mAdapter.setEmptyView(R.layout.no_data, (ViewGroup) dataRv.getParent());
                }
                mAdapter.notifyDataSetChanged();
                dismissPgDialog();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                dismissPgDialog();
            }
        });
    }

    private void getData() {
        showPgDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        // IsGetStandData is false, matching the category query in ChooseTypeActivity.
        params.put("id", materialId);
        params.put("IsGetStandData", false);
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialList", new TypeToken<ReponseModel<List<MaterialModel>>>() {
        }.getType()).call(params, new ApiCallback<List<MaterialModel>>() {
            @Override
            public void onSuccess(List<MaterialModel> obj) {
                if (obj.size() > 0) {
                    mAdapter.setNewData(obj);
                } else {
                    mAdapter.setEmptyView(R.layout.no_data, (ViewGroup) dataRv.getParent());
                }
                mAdapter.notifyDataSetChanged();
                dismissPgDialog();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                dismissPgDialog();
            }
        });
    }

    /**
     * Pass null or an empty id to choose a transport mode, or a material id to choose a material
     * name.
     */
    public static void start(Activity context, String materialId) {
        Intent starter = new Intent(context, ChooseNameActivity.class);
        starter.putExtra("materialId", materialId);
        context.startActivity(starter);
    }
}
