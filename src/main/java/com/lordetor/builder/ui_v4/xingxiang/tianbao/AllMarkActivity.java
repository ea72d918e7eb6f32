/*
 * Shows a two-level list of position marks read from the local xUtils database and returns the one
 * the user taps. loadData fills the adapter with rows whose ParentId matches a fixed constant, and
 * gives each of them its child rows. The adapter's data is the only state that checkPosition and
 * confirm read and change. Tapping a child selects it alone, and confirm then sends it back as
 * JSON and closes the screen.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.tianbao.XingxiangMarkAdapter;
import com.lordetor.builder.db.PositionMarkModel;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_xingxiang_allmark)
public class AllMarkActivity extends BaseActivity {
    @ViewInject(R.id.act_xingxiang_list)
    RecyclerView recyclerView;
    private XingxiangMarkAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("选择形象部位标识");
        initAdapter();
        loadData();
    }

    /**
     * The adapter starts empty and is filled by loadData, so it must exist before loadData runs in
     * onCreate.
     */
    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new XingxiangMarkAdapter(new ArrayList<PositionMarkModel>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setCheckListener(new OnCheckListener() {
            @Override
            public void check(PositionMarkModel position) {
                checkPosition(position);
            }
        });
    }

    /**
     * Checking a child clears every other child under every parent, so at most one child is
     * checked at a time. Tapping the checked child unchecks it, which leaves confirm nothing to
     * return and keeps the screen open.
     */
    private void checkPosition(PositionMarkModel position) {
        if (position.isChecked()) {
            position.setChecked(false);
        } else {
            for (PositionMarkModel parent : mAdapter.getData()) {
                List<PositionMarkModel> children = parent.getChildren();
                for (PositionMarkModel child : children) {
                    if (TextUtils.equals(child.getId(), position.getId())) {
                        child.setChecked(true);
                    } else {
                        child.setChecked(false);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        confirm();
    }

    private void confirm() {
        PositionMarkModel checked = null;
        // break leaves only the inner loop, so the last parent holding a checked child wins; while
        // checkPosition keeps a single child checked, this is that child.
        for (PositionMarkModel parent : mAdapter.getData()) {
            List<PositionMarkModel> children = parent.getChildren();
            for (PositionMarkModel child : children) {
                if (child.isChecked()) {
                    checked = child;
                    break;
                }
            }
        }

        if (checked != null) {
            Intent intent = new Intent();
            // The caller reads the chosen mark as a Gson JSON string under the extra key
            // "position".
            intent.putExtra("position", new Gson().toJson(checked));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * One query per parent loads its children, so 5 parents cost 6 queries; without a database the
     * list stays empty.
     */
    private void loadData() {
        List<PositionMarkModel> list = null;
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                list = db.selector(PositionMarkModel.class)
                        .where("ParentId", "=", "00000000-0000-0000-0000-000000000000")
                        .orderBy("ID", false)
                        .findAll();
                for (PositionMarkModel position : list) {
                    List<PositionMarkModel> children = db.selector(PositionMarkModel.class)
                            .where("ParentId", "=", position.getId())
                            .orderBy("ID", false)
                            .findAll();
                    position.setChildren(children);
                }
                mAdapter.setNewData(list);
            } catch (Exception e) {
            }
        }
    }
}
