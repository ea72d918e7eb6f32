/*
 * Plan detail page with two halves. On view creation, a left RecyclerView gets a
 * LeftPlanDetailAdapter with an empty list, and a child transaction places a new DetailRightFrag
 * into the frag_xingxiang_jindu_detail_list_content container. getInstance just returns a new instance with no
 * arguments.
 */
package com.lordetor.builder.ui_v4.jihua.guanli;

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
    @ViewInject(R.id.frag_xingxiang_jindu_detail_list_left)
    RecyclerView viewLeft;
    private LeftPlanDetailAdapter leftAdapter;

    public DetailFrag() {
    }

    public static DetailFrag getInstance() {
        return new DetailFrag();
    }

    /**
     * Kept as fields after showDetail runs; ft holds the last transaction begun.
     */
    FragmentManager fm;
    FragmentTransaction ft;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initAdapter();

        showDetail();

    }

    public void setEditable() {

    }

    private void initAdapter() {
        // Starts empty; rows appear only when data is later given to the adapter.
        leftAdapter = new LeftPlanDetailAdapter(R.layout.item_left_plan_detail_head, new ArrayList<>());

        viewLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        viewLeft.setAdapter(leftAdapter);
        leftAdapter.notifyDataSetChanged();
    }

    private void showDetail() {
        fm = getChildFragmentManager();
        // Uses the child manager, so the right-hand fragment lives and dies with this fragment.
        ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.frag_xingxiang_jindu_detail_list_content, DetailRightFrag.getInstance(new WbsModel()));
        // Commits even if state was already saved, in which case the replacement can be lost on
        // state restore instead of throwing.
        ft.commitAllowingStateLoss();
    }
}
