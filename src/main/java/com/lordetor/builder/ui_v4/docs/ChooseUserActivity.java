/*
 * Lets the user tick team members stored in the local database and returns the ticked set as JSON.
 * The caller's current selection arrives in the "users" extra and seeds choosedUsers, which the
 * adapter receives together with the displayed list. Typing in the search box sets key and reloads
 * the displayed list. Tapping a row or its check view toggles the row's checked flag and adds it
 * to or removes it from choosedUsers. Save writes choosedUsers back to "users" and finishes with
 * RESULT_OK; back finishes with no result.
 */
package com.lordetor.builder.ui_v4.docs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.UserTeamAdapter;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_person)
public class ChooseUserActivity extends BaseActivity {
    @ViewInject(R.id.act_person_search)
    EditText edtKey;
    @ViewInject(R.id.act_person_search_clear)
    ImageView imgClear;
    @ViewInject(R.id.act_person_list)
    RecyclerView mRecyclerView;

    /**
     * The adapter holds the users and choosedUsers lists, so they are changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    protected UserTeamAdapter mAdapter;

    protected List<ProjectTeamItemModel> users;
    /**
     * contains and remove here depend on how ProjectTeamItemModel defines equality, which decides
     * whether a reloaded row matches an entry already chosen.
     */
    private List<ProjectTeamItemModel> choosedUsers;

    private TextWatcher textWatcher;

    /**
     * Trimmed search text; null until the first edit, which loadLocalData treats the same as
     * empty.
     */
    protected String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

        choosedUsers = new ArrayList<>();
        users = new ArrayList<>();

        setTitle("选择人员");

        // The extra must hold a JSON array of team members, as AddFolderActivity sends.
        String usersContent = getIntent().getStringExtra("users");
        choosedUsers.addAll(new Gson().fromJson(usersContent,
                new TypeToken<List<ProjectTeamItemModel>>() {
                }.getType()));

        initAdapter();
        loadData();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                key = s.toString().trim();
                //做搜索
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        edtKey.addTextChangedListener(textWatcher);
    }

    protected void loadData() {
        loadLocalData();
    }

    /**
     * An empty key lists only rows with Type 2. Otherwise it lists rows of any Type whose name
     * contains the key; for example, key "wang" becomes the pattern "%wang%". Both are sorted by
     * name. A query error leaves the list empty. Nothing at all happens if no database is
     * available.
     */
    protected void loadLocalData() {
        users.clear();

        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<ProjectTeamItemModel> list;
                if (TextUtils.isEmpty(key)) {
                    list = db.selector(ProjectTeamItemModel.class).where("Type", "=", 2)
                            .orderBy("PersonName")
                            .findAll();
                    users.addAll(list);
                } else {
                    list = db.selector(ProjectTeamItemModel.class)
                            .where("PersonName", "LIKE", "%" + key + "%")
                            .orderBy("PersonName")
                            .findAll();
                    users.addAll(list);
                }
            } catch (Exception e) {
            }
            // The empty view is chosen by key, so a search with no matches shows the
            // search-specific view.
            if (TextUtils.isEmpty(key)) {
                mAdapter.setEmptyView(getEmptyView());
            } else {
                mAdapter.setEmptyView(getEmptySearchView());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the empty view retries the load.
     */
    private View getEmptyView() {
        View v = getLayoutInflater().inflate(R.layout.empty_view2, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return v;
    }

    private View getEmptySearchView() {
        View v = getLayoutInflater().inflate(R.layout.view_search_empty, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return v;
    }

    private void search() {
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        loadLocalData();
    }

    /**
     * The listener is detached while the field is cleared so that setText does not start a second
     * search. loadData then reloads the full list.
     */
    @Event(R.id.act_person_search_clear)
    private void clear(View v) {
        imgClear.setVisibility(View.GONE);
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";

        edtKey.addTextChangedListener(textWatcher);

        loadData();
    }

    protected void initAdapter() {
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mAdapter = new UserTeamAdapter(R.layout.item_user_team, users, choosedUsers);

        // Row taps and taps on the check child do the same thing: flip the flag, sync choosedUsers
        // and redraw.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectTeamItemModel m = (ProjectTeamItemModel) adapter.getItem(position);
                if (m == null) return;
                m.setChecked(!m.isChecked());

                if (m.isChecked()) {
                    addToChoosed(m);
                } else {
                    removeFromChoosed(m);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.item_user_check) {
                    ProjectTeamItemModel m = (ProjectTeamItemModel) adapter.getItem(position);
                    if (m == null) return;
                    m.setChecked(!m.isChecked());

                    if (m.isChecked()) {
                        addToChoosed(m);
                    } else {
                        removeFromChoosed(m);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The contains check keeps the chosen list free of duplicates.
     */
    private void addToChoosed(ProjectTeamItemModel model) {
        if (!choosedUsers.contains(model)) {
            choosedUsers.add(model);
        }
    }

    private void removeFromChoosed(ProjectTeamItemModel model) {
        if (choosedUsers.contains(model)) {
            choosedUsers.remove(model);
        }
    }

    /**
     * Returns every chosen user, including any hidden by the current search filter.
     */
    private void save() {
        int len = choosedUsers.size();

        Intent it = new Intent();
        it.putExtra("users", new Gson().toJson(choosedUsers));
        setResult(RESULT_OK, it);
        finish();
    }
}
