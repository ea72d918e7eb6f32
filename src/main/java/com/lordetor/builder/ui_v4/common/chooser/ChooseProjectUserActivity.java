/*
 * Lets the user pick project users from a server-provided list and sends the picks back to the
 * caller. A caller starts it through either open method, passing a JSON list of owners who are
 * already chosen. onCreate turns that list into user IDs, builds the list view, then requests the
 * users, and the success callback pre-checks rows whose ID matches. Row taps go to checkUser,
 * which follows the single or multiple mode flag, and the save button returns the checked rows as
 * JSON.
 */
package com.lordetor.builder.ui_v4.common.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.ProjectUserModel;
import com.lordetor.builder.model.worktask.TaskOwnerModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.worktask.adapter.ProjectUserAdapter;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_project_user)
public class ChooseProjectUserActivity extends BaseActivity {

    @ViewInject(R.id.act_org_list)
    RecyclerView mRecyclerView;

    /**
     * Backing list handed to the adapter when it is built; it stays empty, because the first
     * successful load replaces the adapter's data with another list.
     */
    private List<ProjectUserModel> mUsers;
    private ProjectUserAdapter mAdapter;
    /**
     * Read once from the intent; when true, checkUser keeps at most one row checked.
     */
    private boolean isSingle;
    /**
     * User IDs of the owners passed in by the caller, used only to pre-check matching rows after a
     * load.
     */
    private List<String> choosedIds;

    /**
     * Both open variants put the same three extras, with the chosen owners sent as a Gson JSON
     * string under "choosed". The result arrives in the caller's onActivityResult with the given
     * request code.
     */
    public static void open(Activity activity, boolean isSingle, String title, List<TaskOwnerModel> items, int requestCode) {
        Intent intent = new Intent(activity, ChooseProjectUserActivity.class);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("title", title);
        intent.putExtra("choosed", new Gson().toJson(items));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the Activity variant, but startActivityForResult on the fragment delivers the
     * result to the fragment's own onActivityResult.
     */
    public static void open(Fragment fragment, boolean isSingle, String title, List<TaskOwnerModel> items, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ChooseProjectUserActivity.class);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("title", title);
        intent.putExtra("choosed", new Gson().toJson(items));
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSingle = getIntent().getBooleanExtra("isSingle", false);

        // The IDs must be collected before loadData runs, because the success callback reads
        // choosedIds to pre-check rows.
        choosedIds = new ArrayList<>();
        List<TaskOwnerModel> choosed = new Gson().fromJson(getIntent().getStringExtra("choosed"), new TypeToken<List<TaskOwnerModel>>() {
        }.getType());
        // A missing or empty "choosed" extra makes Gson return null, so fall back to an empty list
        // and start with nothing checked.
        if (choosed == null) {
            choosed = new ArrayList<>();
        }
        for (TaskOwnerModel model : choosed) {
            choosedIds.add(model.getUserId());
        }

        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        save();
                        break;
                }
            }
        });
        setTitle(getIntent().getStringExtra("title"));
        mUsers = new ArrayList<>();
        // initViews must come first, because loadData's callback writes into mAdapter, which
        // initViews creates.
        initViews();
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // No parameters are sent; the response is parsed as a list of ProjectUserModel inside the
        // shared ReponseModel wrapper.
        new BuildApiCaller("/Api/Common/DataSource/GetProjectUsers", new TypeToken<ReponseModel<List<ProjectUserModel>>>() {
        }.getType()).call(params, new ApiCallback<List<ProjectUserModel>>() {
            @Override
            public void onSuccess(List<ProjectUserModel> data) {
                // A row is pre-checked when its getId() equals the getUserId() of one of the
                // caller's owners. For example, passing owners with user IDs 7 and 9 checks only
                // the rows whose IDs are 7 or 9.
                for (ProjectUserModel model : data) {
                    if (choosedIds.contains(model.getId())) {
                        model.setChecked(true);
                    }
                }
                // setNewData swaps in the fetched list, so later saves and taps read this list
                // rather than mUsers.
                mAdapter.setNewData(data);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Collects the checked rows from the adapter's current data. With none checked it shows a
     * prompt and stays open; otherwise it returns the selection as JSON under the same "choosed"
     * key the caller sent, now as ProjectUserModel objects.
     */
    private void save() {
        Intent intent = new Intent();
        List<ProjectUserModel> choosed = new ArrayList<>();
        for (ProjectUserModel model : mAdapter.getData()) {
            if (model.isChecked()) {
                choosed.add(model);
            }
        }
        if (choosed.size() < 1) {
            ToastUtil.info("请选择");
            return;
        }
        intent.putExtra("choosed", new Gson().toJson(choosed));
        setResult(RESULT_OK, intent);
        finish();
    }

    private View getEmptyView() {
        // Inflated against the list's parent without attaching it; tapping it reruns loadData, so
        // the user can retry after an empty result.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return emptyView;
    }

    private void initViews() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        mAdapter = new ProjectUserAdapter(mUsers);

        mAdapter.setEmptyView(getEmptyView());
        // A row tap and a tap on the row's check view both lead to checkUser, so either one
        // toggles the same state.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                checkUser(position);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_project_user_checked) {
                    checkUser(position);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * In single mode every row is rewritten and only the tapped position is checked, so tapping
     * row 2 of 4 leaves rows 0, 1 and 3 unchecked, and the whole list is redrawn. In multiple mode
     * only the tapped row flips, and only that row is redrawn.
     */
    private void checkUser(int position) {
        if (isSingle) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                ProjectUserModel model = mAdapter.getItem(i);
                if (position == i) {
                    model.setChecked(true);
                } else {
                    model.setChecked(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ProjectUserModel chooseModel = mAdapter.getItem(position);
            chooseModel.setChecked(!chooseModel.isChecked());
            mAdapter.notifyItemChanged(position);
        }
    }
}
