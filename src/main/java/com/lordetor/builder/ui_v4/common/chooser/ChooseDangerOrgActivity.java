/*
 * Lets the user pick an organisation record (DangerOrgItemModel) from the local database and
 * returns it to the caller as JSON. At startup it rebuilds the ancestor chain of the organisation
 * passed in and hands that chain to a DangerOrgFrag placed in the container. The fragment area
 * stays visible while the search box is empty. Typing a keyword swaps that area for a RecyclerView
 * of name matches, and tapping a match stores it in choosedModel before save() returns it under
 * "orgModel". The orgs list is shared with the adapter, so loadData refills it in place and then
 * notifies the adapter.
 */
package com.lordetor.builder.ui_v4.common.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.DangerOrgAdapter;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.ui_v4.dangers.fragment.DangerOrgFrag;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_org)
public class ChooseDangerOrgActivity extends BaseActivity {
    @ViewInject(R.id.act_org_list)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.act_org_search)
    EditText edtKey;
    @ViewInject(R.id.act_org_search_clear)
    ImageView imgClear;
    /**
     * Kept as a field, but only initViews uses it, to swap in the tree fragment.
     */
    FragmentTransaction ft;//碎片事务

    private DangerOrgAdapter adapter;
    /**
     * The adapter is built with this same list instance. loadData clears and refills it instead of
     * replacing it, so the new rows appear after notifyDataSetChanged.
     */
    private List<DangerOrgItemModel> orgs;

    private TextWatcher textWatcher;

    /**
     * Holds the trimmed search text set by the watcher. It is null until the first edit, and
     * getEmptyView treats null the same as empty.
     */
    private String key;
    /**
     * Starts as the model from the "data" extra, reloaded from the database when it has an id. A
     * tapped search result overwrites it just before save().
     */
    private DangerOrgItemModel choosedModel;
    @ViewInject(R.id.title_cv)
    CrumbView titleCv;

    /**
     * Holds the ancestors of the starting organisation, root first. initViews removes the starting
     * organisation itself again, so only its ancestors reach the fragment.
     */
    private List<DangerOrgItemModel> parents = new ArrayList<>();
    @ViewInject(R.id.content_ll)
    LinearLayout contentLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("选择责任单位");
        initViews();
    }

    /**
     * Serialises the current choice with Gson and ends the activity with RESULT_OK; the caller
     * reads it back from the "orgModel" extra.
     */
    private void save() {
        Intent intent = new Intent();
        intent.putExtra("orgModel", new Gson().toJson(choosedModel));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Uses the search-empty layout while a keyword is set and the plain empty layout otherwise;
     * tapping it reruns the query with the current key.
     */
    private View getEmptyView() {
        View emptyView = getLayoutInflater().inflate(
                TextUtils.isEmpty(key) ? R.layout.empty_view : R.layout.view_search_empty,
                (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData("");
            }
        });


        return emptyView;
    }

    /**
     * 父组织
     *
     * @param orgItemModel
     */
    private void getParent(DangerOrgItemModel orgItemModel) {
        try {
            DbManager db = JztApplication.getApplication().getDB();
            if (db != null) {
                // Looks up the row whose Id equals this model's parent id. A missing parent, a
                // null database or any exception ends the climb without an error.
                DangerOrgItemModel itemModel = db.selector(DangerOrgItemModel.class)
                        .where("Id", "=", orgItemModel.getParentId())
                        .findFirst();
                if (itemModel != null) {
                    // Recursing before adding puts the ancestors in root-first order: for C under
                    // B under A, the call on C adds A and then B, giving [A, B].
                    getParent(itemModel);
                    parents.add(itemModel);
                }
            }

        } catch (Exception e) {
        }

    }

    private void initViews() {
        try {
            // Only DbException is caught here. An empty id skips the lookup and leaves parents
            // empty.
            choosedModel = (DangerOrgItemModel) getIntent().getSerializableExtra("data");
            if (!TextUtils.isEmpty(choosedModel.getId())) {
                // Replaces the passed model with the stored row, so the parent id that getParent
                // follows comes from the database.
                choosedModel = JztApplication.getApplication().getDB().selector(DangerOrgItemModel.class)
                        .where("Id", "=", choosedModel.getId())
                        .findFirst();
                getParent(choosedModel);
                parents.add(choosedModel);
            }
            if (parents.size() > 0) {
                // Drops the starting organisation appended just above: with chain [A, B, C] for
                // choice C, the fragment receives [A, B].
                parents.remove(parents.size() - 1);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        orgs = new ArrayList<>();
        // The fragment area is shown and the search list hidden until the user types.
        contentLl.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        titleCv.setActivity(this, "责任单位", R.drawable.icon_crumb_home, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);

        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_rl, DangerOrgFrag.getInstance(null, parents));
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved; the change is then not kept on restore.
        ft.commitAllowingStateLoss();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change re-queries with the trimmed key. Clearing the box switches back
                // to the fragment area without touching orgs.
                key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    contentLl.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    contentLl.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    loadData("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        edtKey.addTextChangedListener(textWatcher);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(manager);

        adapter = new DangerOrgAdapter(R.layout.item_org, orgs);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is returned as it is, including the check flag set in loadData.
                choosedModel = (DangerOrgItemModel) adapter.getItem(position);
                save();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds orgs from a LIKE query on Name with the current key, so key "East" matches "North
     * East Team". Each row's check flag is reset to whether its name equals organizeName.
     */
    private void loadData(String organizeName) {
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        // Cleared before the query, so a failed or null query leaves an empty list and the empty
        // view shows.
        orgs.clear();

        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<DangerOrgItemModel> list = db.selector(DangerOrgItemModel.class)
                        .where("Name", "LIKE", "%" + key + "%")
                        .orderBy("ID", false)
                        .findAll();
                if (list != null) {
                    for (DangerOrgItemModel model : list) {
                        model.setCheck(TextUtils.equals(organizeName, model.getName()));
                        orgs.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh empty view is inflated on every load so that its layout follows the current key.
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();
    }
}
