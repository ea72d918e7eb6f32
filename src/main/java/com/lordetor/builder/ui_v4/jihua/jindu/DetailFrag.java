/*
 * Shows a plan-detail screen with a left list and a right pane. onViewCreated first attaches an
 * empty LeftPlanDetailAdapter to the left RecyclerView, then places a DetailRightFrag in the
 * content container through this fragment's child fragment manager.
 */
package com.lordetor.builder.ui_v4.jihua.jindu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.jindu.LeftPlanDetailAdapter;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.ui_v4.xingxiang.jindu.DetailRightFrag;
import com.lordetor.common.base.BaseFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_xingxiang_jindu_detail)
public class DetailFrag extends BaseFragment {

    FragmentManager fm;
    FragmentTransaction ft;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_list_left)
    RecyclerView viewLeft;

    private LeftPlanDetailAdapter leftAdapter;

    public static DetailFrag getInstance(){
        return new DetailFrag();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        showDetail();
    }

    public void setEditable(){
        //编辑状态
    }

    private void initAdapter() {

        // The adapter starts with an empty list, so the left column shows nothing until data is
        // given to leftAdapter.
        leftAdapter = new LeftPlanDetailAdapter(R.layout.item_left_plan_detail_head,
                new ArrayList<>());
        viewLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        viewLeft.setAdapter(leftAdapter);
        leftAdapter.notifyDataSetChanged();
    }

    private void showDetail() {

        // The child manager ties DetailRightFrag to this fragment's lifecycle instead of the host
        // activity's.
        fm = getChildFragmentManager();
        ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.frag_xingxiang_jindu_detail_list_content, DetailRightFrag.getInstance(new WbsModel()));
        // commitAllowingStateLoss lets the replace go through even after the host state has been
        // saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

}
