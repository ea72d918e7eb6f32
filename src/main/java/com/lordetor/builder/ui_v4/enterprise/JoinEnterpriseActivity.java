/*
 * Lets the user apply to join projects of an existing enterprise. Tapping the name label opens a
 * search screen for a result. The enterprise it returns is decoded, the project section is shown,
 * and that enterprise's projects are fetched into the list backing the adapter. Tapping a row
 * toggles its checked state, and the submit button stays visible only while at least one project
 * is checked. Submit posts the enterprise id, name and checked projects, then opens the success
 * screen with type 2. The submit handler reads the enterprise field, so an enterprise must have
 * been chosen first.
 */
package com.lordetor.builder.ui_v4.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.project.ProjectItemAdapter;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.enterprise.EnterpriseItemModel;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.SubmitSuccessActivity;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 加入企业
 */

@ContentView(R.layout.act_enterprise_join)
public class JoinEnterpriseActivity extends BaseActivity {

    @ViewInject(R.id.act_e_j_ename)
    TextView        txtEnterpriseName;
    @ViewInject(R.id.act_e_j_projects)
    View            viewProjects;
    @ViewInject(R.id.act_e_create_submit)
    Button          btnSubmit;
    @ViewInject(R.id.act_e_j_list)
    RecyclerView    recyclerView;

    /**
     * Stays null until a search result arrives in onActivityResult, the only place it is set.
     */
    private EnterpriseItemModel enterprise;

    /**
     * The adapter is given this same list instance. Clearing and refilling it in place, and
     * toggling items in it, show up after a notifyDataSetChanged.
     */
    private List<ProjectItemModel> projects;
    private ProjectItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });

        setTitle("加入企业");

        initAdapter();
    }

    private void initAdapter() {
        projects = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ProjectItemAdapter(R.layout.item_project2, projects, new ArrayList<>());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes projects directly, which holds because the adapter displays
                // that list.
                selectProject(projects.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void selectProject(ProjectItemModel item) {
        // Each tap flips the item, redraws the whole list and then works out again whether submit
        // should be shown.
        item.setChecked(!item.isChecked());
        adapter.notifyDataSetChanged();

        showSubmitButton();
    }

    private void showSubmitButton() {
        boolean show = false;
        // The button shows if any item is checked, so unchecking the last checked project hides it
        // again.
        for (ProjectItemModel item : projects) {
            if (item.isChecked()) {
                show = true;
            }
        }

        btnSubmit.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.act_e_j_ename)
    private void selectEName(View v) {
        // Request code 999 is the one onActivityResult matches to read the chosen enterprise.
        startActivityForResult(new Intent(getApplicationContext(), SearchEnterpriseActivity.class), 999);
    }

    @Event(R.id.act_e_create_submit)
    private void joinProject(View v) {
        // Only the checked items are sent. The size check still stops an empty submit even though
        // the button is hidden in that case.
        List<ProjectItemModel> checkedProjects = new ArrayList<>();
        for (ProjectItemModel item : projects) {
            if (item.isChecked())
                checkedProjects.add(item);
        }
        if(checkedProjects.size() == 0) {
            ToastUtil.info("请您至少选择一个项目申请加入");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("Type", 1);
        params.put("EnterpriseId", enterprise.getId());
        params.put("EnterpriseName", enterprise.getName());

        // The checked model objects go into the map as a list, unlike the create screen, which
        // sends its address as a JSON string.
        params.put("ProjectList", checkedProjects);
        new BuildApiCaller<EmptyModel>("/Api/BaseInfo/EnterpriseInfo/JoinEnterprise", new TypeToken<ReponseModel<EmptyModel>>(){}.getType()).call(params, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                moveToSuccess();
            }

            @Override
            public void onFailure(String failureMsg) {
                super.onFailure(failureMsg);
            }
        });
    }

    private void moveToSuccess() {
        Intent intent = new Intent(getApplicationContext(), SubmitSuccessActivity.class);
        // Type 2 tells the shared success screen this was the join flow.
        intent.putExtra("type", 2);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 999 is handled. Submit is hidden because the freshly
        // fetched list has nothing checked yet.
        if (resultCode == RESULT_OK && requestCode == 999) {
            // The search screen returns the enterprise as a JSON string in the "item" extra, which
            // is decoded back into the model here.
            enterprise = new Gson().fromJson(data.getStringExtra("item"), EnterpriseItemModel.class);
            txtEnterpriseName.setText(enterprise.getName());
            viewProjects.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
            search();
        }
    }

    private void search() {
        if (enterprise == null) return;

        Map<String, Object> param = new HashMap<>();
        param.put("Id", enterprise.getId());
        new BuildApiCaller<List<ProjectItemModel>>(
                "/Api/BaseInfo/EnterpriseInfo/SearchProject",
                new TypeToken<ReponseModel<List<ProjectItemModel>>>() {
                }.getType()
        ).call(param, new ApiCallback<List<ProjectItemModel>>() {
            @Override
            public void onSuccess(List<ProjectItemModel> model) {
                // The contents are replaced in place so the adapter and the click handler keep
                // working on the same list instance.
                projects.clear();
                projects.addAll(model);
                // An empty result clears the adapter data and shows a hint view instead of rows;
                // otherwise the adapter is pointed back at projects.
                if(projects.size() == 0) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(getEmptyView());
                } else {
                    adapter.setNewData(projects);
                    adapter.notifyDataSetChanged();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String failureMsg) {
                super.onFailure(failureMsg);
            }
        });
    }

    private View getEmptyView() {
        // The view is inflated against the list's parent for its layout params, but not attached,
        // because the adapter places the empty view itself.
        View v = getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) recyclerView.getParent(), false);
        TextView txtHint = (TextView) v.findViewById(R.id.view_search_empty_hint);
        txtHint.setText("该企业暂未添加项目");
        return v;
    }
}
