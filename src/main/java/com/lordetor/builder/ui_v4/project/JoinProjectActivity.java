/*
 * Lets the user search projects by a key, tick any number of the results, and send one join
 * request for the ticked set. search checks the typed key and hands it to doSearch, which posts it
 * to the search endpoint and refills projects, the list the adapter renders. A tap on a row or on
 * one of its child views goes through selectProject, which flips the model's checked flag and
 * keeps choosed in step with it. The submit button is shown only while choosed is non-empty.
 * joinProject sends choosed with Type 1, and on success moveToSuccess opens the success screen and
 * closes this one.
 */
package com.lordetor.builder.ui_v4.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.project.ProjectItemAdapter;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.SubmitSuccessActivity;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_project_join)
public class JoinProjectActivity extends BaseActivity {

    @ViewInject(R.id.act_e_j_list)
    RecyclerView recyclerView;
    @ViewInject(R.id.act_e_create_submit)
    Button btnSubmit;
    @ViewInject(R.id.act_project_join_key)
    EditText edtKey;

    /**
     * The adapter is built over the same projects and choosed list objects, so the screen updates
     * by changing those lists in place and then notifying the adapter.
     */
    private ProjectItemAdapter adapter;
    private List<ProjectItemModel> projects;
    /**
     * Projects the user has ticked, with no repeats; selectProject keeps it in step with each
     * model's checked flag, and joinProject sends it as ProjectList.
     */
    private List<ProjectItemModel> choosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.drawable.header_icon_back_white, -1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action bar passes its clicks to this one listener, so only the left
                        // view closes the screen.
                        if (v.getId() == R.id.view_actionbar_left) {
                            finish();
                        }
                    }
                });
        setTitle("加入项目");

        initAdapter();
    }

    @Event(R.id.act_project_join_search)
    private void search(View view) {
        String key = edtKey.getText().toString();
        // With an empty key nothing is sent and the current results stay on screen.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        doSearch(key);
    }

    private void initAdapter() {
        choosed = new ArrayList<>();
        projects = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ProjectItemAdapter(R.layout.item_project_choose, projects, choosed);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Index i is read from projects, the list the adapter shows, so the position
                // matches the row that was tapped.
                selectProject(projects.get(i));
            }
        });
        // A click on a child view of a row toggles the selection exactly as a click on the whole
        // row does.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                selectProject(projects.get(i));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void selectProject(ProjectItemModel model) {
        // The flag is flipped first and list membership then follows the new value. For example,
        // an unchecked model that is tapped becomes checked and is added; tapped again, it becomes
        // unchecked and is removed. The contains checks stop choosed from holding the same model
        // twice.
        model.setChecked(!model.isChecked());
        adapter.notifyDataSetChanged();
        if (model.isChecked()) {
            if (!choosed.contains(model)) {
                choosed.add(model);
            }
        } else {
            if (choosed.contains(model)) {
                choosed.remove(model);
            }
        }

        showSubmitButton();
    }

    private void showSubmitButton() {
        // For example, with two projects chosen the button is visible; when both are unticked the
        // size drops to 0 and the button is hidden.
        btnSubmit.setVisibility(choosed.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.act_e_create_submit)
    private void joinProject(View view) {
        // The button is hidden while nothing is chosen, but this check still stops an empty
        // request from going out.
        if (choosed.size() == 0) {
            ToastUtil.info("请您至少选择一个项目申请加入");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Type", 1);
        // The chosen model objects themselves are put in the map, not just their ids.
        params.put("ProjectList", choosed);

        Type mType = new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType();

        new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/JoinEnterprise", mType).call(params, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                moveToSuccess();
            }

            @Override
            public void onFailure(String failMessage) {
                // On failure only the base callback's handling runs, and the screen stays open so
                // the user can submit again.
                super.onFailure(failMessage);
            }
        });
    }

    private void moveToSuccess() {
        Intent intent = new Intent(getApplicationContext(), SubmitSuccessActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
        // Finishing here removes this screen, so going back from the success screen does not
        // return to the search.
        finish();
    }

    private void doSearch(String searchKey) {
        // The dialog is closed in both the success and the failure callback.
        showPgDialog("正在加载，请等待...");

        Map<String, Object> params = new HashMap<>();
        params.put("Id", searchKey);

        Type mType = new TypeToken<ReponseModel<List<ProjectItemModel>>>() {
        }.getType();

        new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/SearchProject", mType)
                .call(params, new ApiCallback<List<ProjectItemModel>>() {

                    @Override
                    public void onSuccess(List<ProjectItemModel> projectItemModels) {
                        dismissPgDialog();
                        // projects is refilled in place rather than replaced, because the adapter
                        // and selectProject hold this same list object. choosed is not cleared, so
                        // projects picked before a new search are still sent on submit.
                        projects.clear();
                        projects.addAll(projectItemModels);
                        // When there are no results, the adapter is given no data and shows the
                        // empty-result layout instead.
                        if (projects.size() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(getEmptyView());
                        } else {
                            adapter.setNewData(projects);
                            adapter.notifyDataSetChanged();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String failMessage) {
                        super.onFailure(failMessage);
                        dismissPgDialog();
                    }
                });
    }

    private View getEmptyView() {
        // The view is inflated against the RecyclerView's parent with attachToRoot false, so its
        // layout params are resolved without adding it to that parent.
        View empty = getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) recyclerView.getParent(), false);
        TextView tvEmpty = (TextView) empty.findViewById(R.id.view_search_empty_hint);
        return empty;
    }
}
