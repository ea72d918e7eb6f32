/*
 * Shows one level of a work-breakdown tree as a list under a breadcrumb view. mParent holds the
 * level being shown: null sends a fixed Id constant, and otherwise the parent's Id is sent.
 * Tapping an item that can expand makes it the new parent, reloads the list and pushes a crumb.
 * Tapping a crumb resets mParent from that crumb's tag and reloads. Each successful load replaces
 * the whole list and then posts a LoadDataEvent through EventBus carrying the current parent.
 */
package com.lordetor.builder.ui_v4.xingxiang.jindu;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.jindu.JinduAdapter;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.view.CrumbNormalView;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_xingxiang_jindu_list)
public class ListFrag extends BaseFragment {

    @ViewInject(R.id.act_xingxiang_wbs_crumb)
    CrumbNormalView crumbView;

    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView recyclerView;

    private JinduAdapter mAdapter;
    private WbsModel mParent = null;

    public static ListFrag getInstance() {
        return new ListFrag();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On a first creation mParent is null and the crumb reads "WBS". initAdapter has to run
        // before getData, because the response callback writes into mAdapter.
        initCrumbView(R.drawable.crumb_home, mParent == null ? "WBS" : mParent.getName());
        initAdapter();
        getData();
    }

    /**
     * 加载子树数据
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // The request reads mParent at call time, so callers must set it before calling getData.
        params.put("Id", mParent == null ? "00000000-0000-0000-0000-000000000000" : mParent.getId());

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/Progress/AppProgressLedger",
                new TypeToken<ReponseModel<List<WbsModel>>>() {
                }.getType());

        apiCaller.call(params, new ApiCallback<List<WbsModel>>() {
            @Override
            public void onSuccess(List<WbsModel> wbsModels) {
                // The new level replaces the old rows wholesale rather than being appended.
                mAdapter.setNewData(wbsModels);
                // The event carries the same parent the request was made for, which may be null.
                EventBus.getDefault().post(new LoadDataEvent(mParent));
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }

    private void initCrumbView(int drawableResId, String title) {
        crumbView.setActivity(getActivity(), title, drawableResId, R.layout.item_crumb,
                R.color.colorCrumbLight, R.color.colorCrumbGray, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null tag is handled as the top crumb and clears mParent. A WbsModel
                        // tag makes that node the parent, and any other tag is ignored.
                        Object obj = view.getTag();
                        if (obj == null) {
                            mParent = null;
                            getData();
                            return;
                        }

                        if (obj instanceof WbsModel) {
                            mParent = (WbsModel) obj;
                            getData();
                        }
                    }
                });
    }

    private void initAdapter() {
        mAdapter = new JinduAdapter(new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToNext(mAdapter.getItem(position));
            }
        });
    }

    /**
     * 移动到下一级
     *
     * @param item 当前选中
     */
    private void moveToNext(WbsModel item) {
        // Only an item that has children, has no process, and is not flagged by isLastSecondLeavl
        // drills down; tapping any other item does nothing.
        if (!item.isHasChildren() || item.isHasProcess() || item.isLastSecondLeavl()) {
            return;
        }

        // 使用 面包屑 控件
        mParent = item;
        // mParent is assigned before getData so the request uses the tapped item's Id, and then
        // the item is pushed as a new crumb.
        getData();
        crumbView.next(item);
    }
}
