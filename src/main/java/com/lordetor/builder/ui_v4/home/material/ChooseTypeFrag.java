/*
 * Walks a material category tree one level per fragment. Each instance lists one level's nodes,
 * and tapping a node asks the server for that node's children. A non-empty reply replaces this
 * fragment with a new instance for the next level and puts it on the back stack. An empty reply
 * marks the node as a leaf, posts the full chosen path on the EventBus and closes the activity.
 * All state passes between levels as JSON strings in the arguments: the path so far, the current
 * nodes, the search keyword and a path still to be reopened automatically.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.ChooseTypeEvent;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.net.BuildApiCaller;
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

/**
 * 选择树
 */
@ContentView(R.layout.frag_common_rv)
public class ChooseTypeFrag extends BaseFragment {

    //已选择的路径
    private List<MaterialModel> mList = new ArrayList<>();
    //当前层级的数据
    private List<MaterialModel> mDataList = new ArrayList<>();
    @ViewInject(R.id.data_rv)
    RecyclerView mRecyclerView;
    private ChooseTypeAdapter mAdapter;
    private FragmentManager mFragmentManager;
    /**
     * Search keyword handed unchanged to every level; it is sent with a request only when
     * non-empty.
     */
    private String key;
    /**
     * Remaining path to reopen on start, root first; each level drops its head in moveToNext
     * before passing the rest down.
     */
    private List<MaterialModel> checkList = new ArrayList<>();

    /**
     * Returns the path as stored, or a new empty list when the arguments decoded to null.
     */
    public List<MaterialModel> getList() {
        return mList == null ? new ArrayList<>() : mList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // Each list arrives as JSON text. A list that was null in getInstance was written as the
        // text null and decodes back to null here, which is why later code checks these lists for
        // null.
        mList = gson.fromJson(getArguments().getString("list"),
                new TypeToken<List<MaterialModel>>() {
                }.getType());
        checkList = gson.fromJson(getArguments().getString("checkList"),
                new TypeToken<List<MaterialModel>>() {
                }.getType());
        key = getArguments().getString("key");
        mDataList = gson.fromJson(getArguments().getString("dataList"),
                new TypeToken<List<MaterialModel>>() {
                }.getType());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity's fragment manager is used, so the next level goes into the activity's
        // container_rl view.
        mFragmentManager = getActivity().getSupportFragmentManager();
        initView();
    }

    private void initView() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ChooseTypeAdapter(R.layout.item_apply_choose, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //根据节点id获取数据
                getData(mAdapter.getData().get(position));
            }
        });
        // With no nodes for this level, the empty view is shown instead; a null list takes the
        // same path.
        if (mDataList != null && mDataList.size() > 0) {
            mAdapter.setNewData(mDataList);
        } else {
            mAdapter.setEmptyView(getEmptyView());
        }
        mAdapter.notifyDataSetChanged();
        // The last entry of the path is never opened during replay, so the walk stops at the parent
        // of the chosen node and shows its siblings. With a path A,B,C, only A and B are opened
        // automatically.
        if (checkList != null && checkList.size() > 0) {
            if (checkList.size() > 1) {
                getData(checkList.get(0));
            }
        }
    }

    /**
     * Opens the next level for materialModel, whose children are list. The child's path is a copy
     * of this path plus the node, so this level's own path is unchanged when Back returns here.
     */
    private void moveToNext(MaterialModel materialModel, List<MaterialModel> list) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();          //添加碎片视图
        transaction.setBreadCrumbTitle(materialModel.getName());
        List<MaterialModel> mList1 = new ArrayList<>(mList);
        mList1.add(materialModel);
        if (checkList != null && checkList.size() > 0) {
            // The head of checkList is the node just opened, so it is dropped before the rest is
            // handed down. getInstance serializes the list at once, so the clear below does not
            // touch the child's copy.
            checkList.remove(0);
        }
        transaction.replace(R.id.container_rl, getInstance(mList1, key, list, checkList));              //跳转
        // The rest of the path now belongs to the child; emptying it keeps this level from
        // replaying again when Back shows it anew.
        if (checkList != null) {
            checkList.clear();
        }
        // The back-stack entry lets Back return to this level. commitAllowingStateLoss does not
        // throw if the activity has already saved its state, which can happen because this runs
        // from a network callback.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fetches the children of model; the reply decides whether to go one level deeper or to finish
     * with model as the chosen leaf.
     */
    private void getData(MaterialModel model) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", model.getId());
        if (!TextUtils.isEmpty(key)) {
            params.put("KeyWord", key);
        }
        params.put("IsGetAllClass", true);                  //获取所有子集
        params.put("IsGetStandData", false);
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialList",
                new TypeToken<ReponseModel<List<MaterialModel>>>() {
                }.getType()).call(params, new ApiCallback<List<MaterialModel>>() {
            @Override
            public void onSuccess(List<MaterialModel> data) {
                // A null or empty reply means model has no children. For example, with path A,B
                // and leaf C, the path becomes A,B,C, is posted as the result, and then the
                // activity closes.
                if (data != null && data.size() > 0) {
                    moveToNext(model, data);
                } else {
                    mList.add(model);
                    EventBus.getDefault().post(new ChooseTypeEvent(mList));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures only reach the base callback; the list stays as it is and the user can
                // tap again.
                super.onFailure(msg);
            }
        });
    }

    private View getEmptyView() {
        // Inflated against the list's parent to get layout params but not attached, since the
        // adapter adds it itself.
        return getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) mRecyclerView.getParent(), false);
    }

    /**
     * Packs each list as a JSON string: list is the path so far, list1 the nodes to show, and
     * checkList the path left to reopen.
     */
    public static ChooseTypeFrag getInstance(List<MaterialModel> list, String key, List<MaterialModel> list1, List<MaterialModel> checkList) {
        ChooseTypeFrag chooseTypeFrag = new ChooseTypeFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", new Gson().toJson(list));
        bundle.putSerializable("dataList", new Gson().toJson(list1));
        bundle.putSerializable("checkList", new Gson().toJson(checkList));
        bundle.putString("key", key);
        chooseTypeFrag.setArguments(bundle);
        return chooseTypeFrag;
    }
}
