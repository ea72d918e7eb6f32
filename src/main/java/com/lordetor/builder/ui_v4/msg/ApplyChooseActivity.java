/*
 * Lets the user choose from ChooseModel items passed in as JSON in the "list" extra, and returns
 * the choice to the caller. The "tag" extra sets the mode. With 2 it is multi-select: taps toggle
 * flags, and the save button returns the whole list as JSON under "list". Any other value is
 * single-select: a tap returns the tapped item as a Serializable under "bean" and closes the
 * screen. The title and the displayed name also depend on tag.
 */
package com.lordetor.builder.ui_v4.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.ChooseModel;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_apply_choose)
public class ApplyChooseActivity extends BaseActivity {

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;

    private ApplyChooseAdapter mAdapter;
    private List<ChooseModel> mList = new ArrayList<>();

    /**
     * Mode from the "tag" extra, default 0; 2 means multi-select, and any other value returns on
     * the first tap.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {

        tag = getIntent().getIntExtra("tag", 0);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));

        // A grid with one column behaves as a plain vertical list.
        dataRv.setLayoutManager(new GridLayoutManager(this, 1));
        dataRv.addItemDecoration(itemDecoration);
        mAdapter = new ApplyChooseAdapter(R.layout.item_apply_choose, mList, tag);
        dataRv.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The basic permission-group entry is never toggled by a row tap, in any mode; the
                // tap only shows a toast.
                if (mAdapter.getData().get(position).getName().equals("项目普通用户")) {
                    ToastUtil.info("项目普通用户为基本权限组");
                    return;
                }

                // The flag is flipped before returning, so in single-select mode the returned bean
                // carries the toggled value, for example true after tapping an unflagged item.
                mAdapter.getData().get(position).setFlag(!mAdapter.getData().get(position).isFlag());
                mAdapter.notifyDataSetChanged();
                if (tag != 2) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", (Serializable) mAdapter.getData().get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Fires for the checkbox, which the adapter registers as a child click view; there is no
        // name check here because the adapter disables that checkbox for the basic group in mode
        // 2.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                mAdapter.getData().get(position).setFlag(!mAdapter.getData().get(position).isFlag());
                mAdapter.notifyDataSetChanged();
                if (tag != 2) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", (Serializable) mAdapter.getData().get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // A save icon is shown only in mode 2; in other modes -1 is passed as the right icon.
        setCustomActionBar(R.drawable.header_icon_back_white, tag == 2 ? R.drawable.header_icon_save : -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                } else if (v.getId() == R.id.view_actionbar_right) {
                    Intent intent = new Intent();
                    // Returns every item with its flag, so the caller reads the selection from the
                    // flags.
                    intent.putExtra("list", new Gson().toJson(mAdapter.getData()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The data is set last, after the listeners are in place, and replaces the initially empty
        // mList.
        mAdapter.setNewData(new Gson().fromJson(getIntent().getStringExtra("list"), new TypeToken<List<ChooseModel>>() {
        }.getType()));

        if (tag != 2) {
            setTitle(tag == 0 ? "选择部门" : "选择岗位");
        } else {
            setTitle("选择用户组");
        }
    }
}
