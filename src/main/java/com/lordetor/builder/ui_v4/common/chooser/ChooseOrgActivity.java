/*
 * Lets the user pick an organisation name from the local OrgItemModel table, or type a new one,
 * and returns the choice as JSON under "orgModel". The list shows one entry per distinct name,
 * filtered by the search key. onStart reloads the list with the incoming choice's name so that
 * entry shows as checked. Tapping an entry and confirming the add dialog both end in save(). A
 * typed name is first written to the database as a local record, unless a non-local record already
 * has that name.
 */
package com.lordetor.builder.ui_v4.common.chooser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.OrgAdapter;
import com.lordetor.builder.db.OrgItemModel;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_org)
public class ChooseOrgActivity extends BaseActivity {
    @ViewInject(R.id.act_org_list)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.act_org_search)
    EditText edtKey;
    @ViewInject(R.id.act_org_search_clear)
    ImageView imgClear;

    private OrgAdapter adapter;
    private List<OrgItemModel> orgs;

    private TextWatcher textWatcher;

    /**
     * Holds the trimmed search text. It is null until the first edit, and in that case loadData
     * runs the unfiltered query.
     */
    private String key;
    /**
     * Never null after onCreate: without a "data" extra an empty model is used, so onStart can
     * call getName() on it.
     */
    private OrgItemModel choosedModel;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        choosedModel = new Gson().fromJson(getIntent().getStringExtra("data"), OrgItemModel.class);

        if (choosedModel == null) {
            choosedModel = new OrgItemModel();
        }
        // The left icon closes the screen without a result; the right icon opens the dialog for a
        // new name.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        showAddDialog();
                        break;
                }
            }
        });
        setTitle("选择责任单位");
        orgs = new ArrayList<>();

        initViews();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                key = s.toString().trim();
                // Each keystroke re-queries with "" as organizeName, so no entry is left checked
                // while searching.
                loadData("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        edtKey.addTextChangedListener(textWatcher);

        // This load runs before onStart, which loads again with the current name to set the check
        // mark.
        loadData("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when returning to this screen, so the check mark is restored each
        // time. With an empty incoming model the name is null, and no non-empty entry matches it.
        loadData(choosedModel.getName());
    }

    /**
     * A model picked from the list carries only a name and a check flag, because loadData builds
     * fresh models.
     */
    private void save() {
        Intent intent = new Intent();
        intent.putExtra("orgModel", new Gson().toJson(choosedModel));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Uses the search-empty layout while a key is set; tapping it reruns the query.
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

    private void initViews() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(manager);

        adapter = new OrgAdapter(R.layout.item_org, orgs);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choosedModel = (OrgItemModel) adapter.getItem(position);
                save();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds orgs in place from the database. The adapter holds the same list, so
     * notifyDataSetChanged at the end shows the result.
     */
    private void loadData(String organizeName) {
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        orgs.clear();

        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                // groupBy turns the query into a DbModel query, so each result is one row per
                // distinct Name rather than a full OrgItemModel.
                List<DbModel> list = null;
                if (!TextUtils.isEmpty(key)) {//搜索
                    // LIKE with % on both sides matches the key anywhere in the name, so key
                    // "East" finds "North East Team".
                    list = db.selector(OrgItemModel.class)
                            .where("Name", "LIKE", "%" + key + "%")
                            .groupBy("Name")
                            .orderBy("ID", false)
                            .findAll();
                } else
                    list = db.selector(OrgItemModel.class)
                            .groupBy("Name")
                            .orderBy("ID", false)
                            .findAll();

                if (list != null) {
                    for (DbModel model : list) {
                        String orgName = model.getString("Name");
                        // A row with an empty name is skipped and the remaining rows are still
                        // loaded.
                        if (TextUtils.isEmpty(orgName)) {
                            continue;
                        }
                        // Only the name is copied; no other column of the stored row is read.
                        OrgItemModel itemModel = new OrgItemModel();
                        itemModel.setName(orgName);
                        // At most one entry is marked per load, because names are distinct after
                        // groupBy.
                        if (TextUtils.equals(organizeName, itemModel.getName())) {
                            itemModel.setCheck(true);
                        } else {
                            itemModel.setCheck(false);
                        }
                        orgs.add(itemModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The empty view is rebuilt on each load so its layout matches the current key.
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();
    }

    private void showAddDialog() {
        // Inflated with a null parent because the dialog supplies its own container.
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setHint("请填写责任单位");
        // The LengthFilter stops input beyond 200 characters while typing.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200) {
        }});
        // A null positive listener would still let the dialog dismiss itself on click. The
        // listener set in onShow replaces that handling, so empty input can keep the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请填写").setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        //显示时，设置button
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // getButton returns the button only once the dialog is shown, which is why the
                // listener is attached here.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = et.getText().toString();
                        // Empty input shows a toast and leaves the dialog open for another try.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.info("请填写责任单位");
                        } else {
                            if (name.length() > 200) {
                                ToastUtil.info("单位过长，不能超过200");
                            } else {
                                // createOrg finishes the activity through save(); the dismiss
                                // below then closes the dialog.
                                createOrg(name);
                            }

                            dialogInterface.dismiss();
                        }
                    }
                });
            }
        });


        dialog.show();
    }

    /**
     * Saves the name as a new local record unless a non-local record with the same name exists. In
     * both cases it then returns the name as the choice.
     */
    private void createOrg(String name) {

        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                // The duplicate check looks only at rows whose IsLocal is false.
                List<OrgItemModel> list = db.selector(OrgItemModel.class).where("IsLocal", "=", false)
                        .and("Name", "=", name)
                        .findAll();
                if (list == null || list.size() == 0) {
                    OrgItemModel model = new OrgItemModel();
                    model.setName(name);
                    model.setLocal(true);
                    db.save(model);
                } else {
                    ToastUtil.info("责任单位重复");
                }

                // Set in both branches, so a duplicate name still comes back to the caller as the
                // chosen organisation.
                choosedModel = new OrgItemModel();
                choosedModel.setName(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Outside the try: with a null database or a failed query, save() returns whatever
        // choosedModel held before.
        save();
    }
}
