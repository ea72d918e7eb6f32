/*
 * Lets the user pick one responsible person from the project's members and sends that choice back
 * to the calling screen. onCreate sets up the back button and title, hides the search bar, builds
 * the list with initAdapter, then fetches members with loadData. Tapping a row returns that user
 * as JSON in the "user" extra with RESULT_OK and closes the screen. The back button just finishes
 * without setting a result here. While the list is empty, tapping the empty view fetches the
 * members again.
 */
package com.lordetor.builder.ui_v4.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.UserAdapter;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 责任人选择
 * <p>
 * 该项目全部人员选择
 * <p/>
 */
@ContentView(R.layout.act_select_person)
public class ChooseDutyUserActivity extends BaseActivity {


    @ViewInject(R.id.act_person_list)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.act_person_search_container)
    View viewSearchContainer;

    private UserAdapter mAdapter;
    private List<ProjectUserItemModel> mUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                }
            }
        });
        setTitle("选择责任人");
        // The layout's search container is hidden, so the list shows only what the server returns,
        // with no filtering.
        viewSearchContainer.setVisibility(View.GONE);

        initAdapter();

        loadData();
    }

    private void initAdapter() {
        DividerItemDecoration itemDecoration = new
                DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(itemDecoration);

        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


        // mUsers is the list handed to the adapter; loadData later refills this same object
        // instead of replacing it, so notifyDataSetChanged shows the new rows.
        mUsers = new ArrayList<>();
        mAdapter = new UserAdapter(R.layout.item_user, mUsers, 1);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ProjectUserItemModel model = (ProjectUserItemModel) adapter.getItem(position);
                // A null item at the tapped position is ignored, so no result is returned for a
                // row without data.
                if (model == null) return;

                save(model);
            }
        });
        mAdapter.setEmptyView(getEmptyView());
        mRecyclerView.setAdapter(mAdapter);

    }

    private void save(ProjectUserItemModel user) {
        Intent intent = new Intent();
        // Gson turns the whole model into a JSON string, so the caller must parse the "user" extra
        // back into a ProjectUserItemModel.
        intent.putExtra("user", new Gson().toJson(user));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadData() {
        // The parameter map stays empty, so the call carries no arguments.
        Map<String, Object> params = new HashMap<>();
        BuildApiCaller<ReponseModel<List<ProjectUserItemModel>>> apiCaller = new BuildApiCaller<>("/Api/BaseInfo/User/GetThisProjectUsers", new TypeToken<ReponseModel<List<ProjectUserItemModel>>>() {
        }.getType());
        apiCaller.call(params, new ApiCallback<List<ProjectUserItemModel>>() {
            @Override
            public void onSuccess(List<ProjectUserItemModel> model) {
                // Clearing before adding replaces the old rows, so a retry from the empty view
                // does not duplicate users.
                mUsers.clear();
                mUsers.addAll(model);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }

    private View getEmptyView() {
        // The view is inflated with a null parent, and its click listener turns the whole empty
        // view into a retry that calls loadData.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view2, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return emptyView;
    }
}
