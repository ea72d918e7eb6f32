/*
 * Lets the user pick one person from a list, flags that person for the kind of record given by the
 * "type" extra, stores the change and returns the person as JSON under "user". The loading methods
 * and the users, adapter, key and mType fields come from BaseChooseUserActivity. This class wires
 * up the layout, the search box and the row tap.
 */
package com.lordetor.builder.ui_v4.common.chooser;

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
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.UserAdapter;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.ui_v4.common.BaseChooseUserActivity;
import com.lordetor.builder.utils.DbUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_person)
public class ChooseUserActivity extends BaseChooseUserActivity {

    @ViewInject(R.id.act_person_list)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.act_person_search)
    EditText edtKey;
    @ViewInject(R.id.act_person_search_clear)
    ImageView imgClear;

    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the left (back) button is handled here.
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });
        // Defaults to 0, which sets none of the three flags when a row is tapped.
        mType = getIntent().getIntExtra("type", 0);
        setTitle(getIntent().getStringExtra("title"));

        initAdapter();
        loadData();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change trims the text into key and goes through search, which calls
                // loadLocalData rather than loadData.
                key = s.toString().trim();
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        edtKey.addTextChangedListener(textWatcher);
    }

    /**
     * The clear icon shows only while key has text.
     */
    private void search() {
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        loadLocalData();
    }

    @Event(R.id.act_person_search_clear)
    private void clear(View view) {

        imgClear.setVisibility(View.GONE);
        // Removing the watcher around setText stops that reset from running search; the list is
        // then reloaded with loadData instead.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);
        loadData();
    }

    @Override
    protected void initAdapter() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));

        adapter = new UserAdapter(R.layout.item_user, users, 1);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectUserItemModel model = (ProjectUserItemModel) adapter.getItem(position);
                if (model == null) {
                    return;
                }
                // An mType of 1, 2 or 3 sets the hidden danger, quality defect or quality checking
                // flag respectively. Any other value sets no flag, yet the row is still written
                // back and returned.
                if (mType == 1) {
                    model.setHiddenDanger(true);
                }
                if (mType == 2) {
                    model.setQualityDefect(true);
                }
                if (mType == 3) {
                    model.setQualityChecking(true);
                }
                // The flag is saved through DbUtil before the result is sent, so the stored row
                // already carries it.
                DbUtil.update(model);
                save(model);
            }
        });

        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Returns the tapped model as JSON under "user" with RESULT_OK and closes the screen.
     */
    private void save(ProjectUserItemModel model) {
        Intent intent = new Intent();
        intent.putExtra("user", new Gson().toJson(model));
        setResult(RESULT_OK, intent);
        finish();
    }

}
