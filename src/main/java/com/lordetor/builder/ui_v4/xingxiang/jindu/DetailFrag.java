/*
 * Shows the ledger under a selected WBS node, with a left list of the node's items and a right
 * pane with the details of one chosen item. It waits for a LoadDataEvent, which sets the header
 * from the event's node. It then fetches the items from the server, flattens them into the left
 * adapter and opens the first top-level item on the right. Tapping a row marks it checked and
 * swaps in a new detail fragment for it.
 */
package com.lordetor.builder.ui_v4.xingxiang.jindu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.jindu.LeftTaizhangDetailAdapter;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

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
 *
 * 进度详情
 *
 */

@ContentView(R.layout.frag_xingxiang_jindu_detail)
public class DetailFrag extends BaseFragment {

    FragmentManager fm;
    FragmentTransaction ft;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_pname)
    TextView txtParentName;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_list_left)
    RecyclerView viewLeft;

    /**
     * The node whose items are listed; null means the top level, and the header then reads "WBS".
     */
    private WbsModel mParent;
    private LeftTaizhangDetailAdapter leftAdapter;

    public static DetailFrag getInstance() {
        return new DetailFrag();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        // Registration follows the view's lifetime and is undone in onDestroyView. EventBus
        // rejects registering the same object twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadData(LoadDataEvent event) {
        mParent = event.getWbs();
        txtParentName.setText(mParent == null ? "WBS" : mParent.getName());
        getData();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // When mParent is null, this constant id is sent in place of a node id.
        params.put("Id", mParent == null ? "00000000-0000-0000-0000-000000000000" : mParent.getId());
        new BuildApiCaller<List<WbsModel>>("/Api/Schedule/Progress/AppProgressLedger", new TypeToken<ReponseModel<List<WbsModel>>>() {
        }.getType()).call(params, new ApiCallback<List<WbsModel>>() {
            @Override
            public void onSuccess(List<WbsModel> data) {
                // A reply that arrives after the page was left has no view to fill.
                if (!isAdded()) {
                    return;
                }
                // Flattens one level: each item is followed by its direct children, which are
                // flagged as leaves, and deeper descendants are left out. For [A(a1, a2), B] the
                // list becomes [A, a1, a2, B].
                List<WbsModel> models = new ArrayList<>();
                for (WbsModel wbs : data) {
                    models.add(wbs);
                    if (wbs.getChildren() != null) {
                        for (WbsModel model : wbs.getChildren()) {
                            model.setALeaf(true);
                            models.add(model);
                        }
                    }
                }
                // 左边
                leftAdapter.setNewData(models);
                // 右边
                if (data.size() > 0) {
                    // Only top-level items can be chosen here, so in the example above A opens
                    // first.
                    showDetail(data.get(0));
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private void initAdapter() {
        leftAdapter = new LeftTaizhangDetailAdapter(R.layout.item_left_taizhang_detail, new ArrayList<WbsModel>());
        viewLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        viewLeft.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showDetail(leftAdapter.getItem(position));
            }
        });
    }

    /**
     * Checks only the rows whose id equals the chosen model's id, clears all the others, then
     * redraws the whole list.
     */
    private void showDetail(WbsModel model) {
        for (WbsModel item : leftAdapter.getData()) {
            if (TextUtils.equals(model.getId(), item.getId())) {
                item.setChecked(true);
                continue;
            }
            item.setChecked(false);
        }
        leftAdapter.notifyDataSetChanged();
        fm = getChildFragmentManager();
        ft = getChildFragmentManager().beginTransaction();
        // Each call replaces the previous detail fragment with a new one. commitAllowingStateLoss
        // lets this run even after the host has saved its state, but the change is then not kept
        // in that saved state.
        ft.replace(R.id.frag_xingxiang_jindu_detail_list_content, DetailRightFrag.getInstance(model));
        ft.commitAllowingStateLoss();
    }
}
