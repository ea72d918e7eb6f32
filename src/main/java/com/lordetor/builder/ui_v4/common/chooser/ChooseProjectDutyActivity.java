/*
 * Shows the duty list fetched from the server and lets the user tick one or several entries, then
 * returns the ticked entries as JSON under "choosed". Callers start it through one of the two
 * open() helpers, which pass the single-choice flag, the title and the previously chosen duties.
 * The ids of those duties mark the matching rows once the list arrives. Row taps and checkbox taps
 * both go through checkDuty, and the save icon calls save().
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
import com.lordetor.builder.model.worktask.ProjectDutyModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.worktask.adapter.ProjectDutyAdapter;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_project_user)
public class ChooseProjectDutyActivity extends BaseActivity {
    @ViewInject(R.id.act_org_list)
    RecyclerView mRecyclerView;

    private ProjectDutyAdapter mAdapter;
    private List<ProjectDutyModel> mDuties;
    /**
     * Holds the ids of the duties passed in. List.contains compares them by equals against each
     * fetched item's id.
     */
    private List<String> choosedIds;
    /**
     * When true, checkDuty keeps exactly one row ticked; when false, each row toggles on its own.
     */
    private boolean isSingle;

    /**
     * Starts the chooser for a result with the given request code. choosedDuties is sent as JSON;
     * a null list becomes the JSON "null", which onCreate turns into an empty list.
     */
    public static void open(Activity activity, boolean isSingle, String title,
                            List<ProjectDutyModel> choosedDuties, final int code) {
        Intent intent = new Intent(activity, ChooseProjectDutyActivity.class);

        intent.putExtra("isSingle", isSingle);
        intent.putExtra("title", title);
        intent.putExtra("choosed", new Gson().toJson(choosedDuties));
        activity.startActivityForResult(intent, code);
    }

    /**
     * Works like the activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void open(Fragment fragment, boolean isSingle, String title,
                            List<ProjectDutyModel> choosedDuties, final int code) {
        Intent intent = new Intent(fragment.getContext(), ChooseProjectDutyActivity.class);

        intent.putExtra("isSingle", isSingle);
        intent.putExtra("title", title);
        intent.putExtra("choosed", new Gson().toJson(choosedDuties));
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSingle = getIntent().getBooleanExtra("isSingle", false);

        choosedIds = new ArrayList<>();

        // Parsed with a TypeToken so that Gson builds a List of ProjectDutyModel rather than raw
        // maps.
        List<ProjectDutyModel> dutyModels = new Gson().fromJson(getIntent().getStringExtra("choosed"),
                new TypeToken<List<ProjectDutyModel>>() {
                }.getType());
        if (dutyModels == null) {
            dutyModels = new ArrayList<>();
        }
        for (ProjectDutyModel item : dutyModels) {
            choosedIds.add(item.getId());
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
        mDuties = new ArrayList<>();
        initViews();

        loadData();
    }

    /**
     * Requests the duty list with no parameters; on success the fetched items replace the adapter
     * data.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();

        new BuildApiCaller<List<ProjectDutyModel>>("/Api/Common/DataSource/GetDutyList",
                new TypeToken<ReponseModel<List<ProjectDutyModel>>>() {
                }.getType())
                .call(params, new ApiCallback<List<ProjectDutyModel>>() {
                    @Override
                    public void onSuccess(List<ProjectDutyModel> data) {
                        for (ProjectDutyModel item : data) {
                            // Restores the earlier selection: an incoming list with id "7" ticks
                            // only the fetched duty whose id is "7".
                            if (choosedIds.contains(item.getId())) {
                                item.setChecked(true);
                            }
                        }
                        // From here on, the fetched list is what mAdapter.getData() returns to
                        // save() and checkDuty.
                        mAdapter.setNewData(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure handling is left to ApiCallback's default.
                        super.onFailure(msg);
                    }
                });
    }

    /**
     * Collects the ticked rows from the adapter's current data, which is the fetched list once
     * loadData has succeeded.
     */
    private void save() {
        Intent intent = new Intent();
        List<ProjectDutyModel> choosedDuties = new ArrayList<>();
        for (ProjectDutyModel item : mAdapter.getData()) {
            if (item.isChecked()) {
                choosedDuties.add(item);
            }
        }

        // An empty selection shows a toast and keeps the screen open.
        if (choosedDuties.size() < 1) {
            ToastUtil.info("请选择");
            return;
        }
        intent.putExtra("choosed", new Gson().toJson(choosedDuties));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Tapping the empty view retries the request.
     */
    private View getEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });


        return emptyView;
    }

    private void initViews() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new ProjectDutyAdapter(mDuties);
        // Set before any data arrives, so it shows until the first successful load fills the list.
        mAdapter.setEmptyView(getEmptyView());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                checkDuty(position);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the checkbox child toggles the row; other child clicks are ignored.
                if (view.getId() == R.id.item_project_duty_checked) {
                    checkDuty(position);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * In single mode every row is rewritten: tapping row 1 of three gives [false, true, false],
     * and tapping it again keeps it ticked. In multi mode only the tapped row flips, and only that
     * row is redrawn.
     */
    private void checkDuty(int position) {
        if (isSingle) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                ProjectDutyModel itemModel = mAdapter.getItem(i);
                if (position == i) {
                    itemModel.setChecked(true);
                } else {
                    itemModel.setChecked(false);
                }
            }

            mAdapter.notifyDataSetChanged();
        } else {
            ProjectDutyModel item = mAdapter.getItem(position);
            item.setChecked(!item.isChecked());
            mAdapter.notifyItemChanged(position);
        }
    }
}
