/*
 * Screen for choosing one project user to hand an item over to. The "type" extra (1, 2 or 3)
 * decides which flag is set on the chosen user and saved, and typing in the search box reloads the
 * list through the inherited loadLocalData. Selection allows only one user at a time. On save, the
 * chosen user is posted as a TransferEvent and also returned as JSON in the activity result.
 */
package com.lordetor.builder.ui_v4.qtest;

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
import com.lordetor.builder.event.TransferEvent;
import com.lordetor.builder.ui_v4.common.BaseChooseUserActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_qtest_zhuanjiao)
public class ZhuanjiaoActivity extends BaseChooseUserActivity {
    @ViewInject(R.id.act_q_z_search)
    EditText edtKey;

    @ViewInject(R.id.act_q_z_clear)
    ImageView imgClear;


    @ViewInject(R.id.act_q_z_list)
    RecyclerView mRecyclerView;

    /**
     * The watcher is removed while the text is cleared so that clearing does not start a search,
     * and the list is then reloaded once.
     */
    @Event(R.id.act_q_z_clear)
    private void clear(View v) {
        imgClear.setVisibility(View.GONE);
        key = "";
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        edtKey.addTextChangedListener(textWatcher);
        loadLocalData();
    }

    private TextWatcher textWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });

        // With the default of 0, checkItem sets none of the three flags.
        mType = getIntent().getIntExtra("type", 0);
        shouldContainSelf = false;
        setTitle("转交");

        // Must exist before it is added below and before clear can remove it.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text becomes the filter, and every change reloads the list.
                key = s.toString().trim();
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        edtKey.addTextChangedListener(textWatcher);

        initAdapter();
        loadData();
    }

    private void search() {
        if (TextUtils.isEmpty(key))
            imgClear.setVisibility(View.GONE);
        else
            imgClear.setVisibility(View.VISIBLE);

        loadLocalData();
    }

    @Override
    protected void initAdapter() {

        // 添加分割线
        DividerItemDecoration decoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new UserAdapter(R.layout.item_user, users, 2);
        // Tapping a row and tapping its checkbox both go through checkItem, so they behave the
        // same way.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectUserItemModel m = (ProjectUserItemModel) adapter.getItem(position);
                if (m == null)
                    return;

                checkItem(m);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //checkbox 点击事件
                if (view.getId() == R.id.item_user_check) {
                    ProjectUserItemModel m = (ProjectUserItemModel) adapter.getItem(position);
                    if (m == null)
                        return;

                    checkItem(m);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The flag for mType is set and saved before the toggle, so a user tapped to uncheck is still
     * saved with the flag. Checking a user clears all others first, which keeps at most one
     * selected.
     */
    private void checkItem(ProjectUserItemModel m) {
        if (mType == 1) {
            m.setHiddenDanger(true);
        }
        if (mType == 2) {
            m.setQualityDefect(true);
        }
        if (mType == 3) {
            m.setQualityChecking(true);
        }
        DbUtil.update(m);

        if (m.isChecked()) {
            m.setChecked(false);
        } else {
            for (ProjectUserItemModel model : users) {
                model.setChecked(false);
            }
            m.setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }


    @Event(R.id.act_q_z_save)
    private void save(View view) {

        // If more than one user is checked, the last one in the list wins.
        ProjectUserItemModel model = null;
        for (int i = 0; i < users.size(); i++) {
            ProjectUserItemModel model1 = users.get(i);
            if (model1.isChecked()) {
                model = model1;

            }
        }
        if (model == null) {
            ToastUtil.info("请选择用户");
        } else {
            // The choice is sent two ways: to EventBus subscribers and to the caller through
            // setResult.
            EventBus.getDefault().post(new TransferEvent(model));
            Intent intent = new Intent();
            intent.putExtra("user", new Gson().toJson(model));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
