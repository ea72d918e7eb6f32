/*
 * Shows a search screen whose custom action bar holds a text field, a cancel button and a clear
 * button, over a list filled with generated TestModel entries. Typing, the keyboard search action
 * and the clear button all call loadData, which only shows or hides the clear button from the
 * current key. Cancel finishes the activity, and tapping any row opens ConsRecordActivity.
 */
package com.lordetor.builder.ui_v4.construction;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.cons.ConsAdapter;
import com.lordetor.builder.temp.TestModel;
import com.lordetor.builder.temp.TestSubModel;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.KeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@Deprecated
@ContentView(R.layout.act_cons_serach_list)
public class ConsSearchListActivity extends BaseActivity {
    @ViewInject(R.id.act_cons_search_results)
    RecyclerView lstHis;
    private ConsAdapter hisAdapter;
    /**
     * These TestModel items reach ConsAdapter through a raw List cast, so the compiler does not
     * check the element type.
     */
    private List<TestModel> hisModels;

    private TextWatcher textWatcher;
    private TextView txtCancel;
    private String key;
    private ImageView imgClear;
    private EditText edtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any listener can call loadData, because it assigns imgClear and
        // edtContent.
        setCustomActionBar();

        init();
    }

    /**
     * 设置自定义Actionbar
     */
    private void setCustomActionBar() {
        // MATCH_PARENT in both directions with centered gravity makes the custom view fill the
        // action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Inflated without a parent; its layout params come from setCustomView below.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_search2, null);
        txtCancel = mCustomView.findViewById(R.id.view_actionbar_edit_cancel);
        imgClear = mCustomView.findViewById(R.id.view_actionbar_edit_clear);
        edtContent = mCustomView.findViewById(R.id.view_actionbar_edit);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change trims the text into key and updates the clear button.
                key = s.toString().trim();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edtContent.addTextChangedListener(textWatcher);
        edtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); other actions return false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /* 隐藏软键盘 */
                    KeyBoardUtil.hintKeyBoard(ConsSearchListActivity.this);

                    /* 搜索 */
                    loadData();
                    return true;
                }
                return false;
            }
        });
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is removed around setText so clearing triggers a single loadData
                // call rather than two.
                edtContent.removeTextChangedListener(textWatcher);
                edtContent.setText("");
                key = "";
                edtContent.addTextChangedListener(textWatcher);
                loadData();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(mCustomView, lp);
        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone; the calls
        // that follow set the same flags one by one.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Zero elevation removes the action bar's shadow.
        actionBar.setElevation(0);

    }

    private void loadData() {
        // A null or empty key hides the clear button, and any other key shows it.
        if (TextUtils.isEmpty(key)) {
            this.imgClear.setVisibility(View.GONE);
        } else {
            this.imgClear.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        hisModels = new ArrayList<>();
        hisAdapter = new ConsAdapter(R.layout.item_cons, (List) hisModels);
        lstHis.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        lstHis.setAdapter(hisAdapter);

        // Builds 15 entries named 测试0 to 测试14, each with 5 sub-entries named Sub测试0 to Sub测试4.
        for (int i = 0; i < 15; i++) {
            TestModel test = new TestModel();
            test.setName("测试" + i);

            List<TestSubModel> subs = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                TestSubModel subModel = new TestSubModel();
                subModel.setName("Sub测试" + j);
                subs.add(subModel);
            }
            test.setSubs(subs);

            hisModels.add(test);
        }
        hisAdapter.notifyDataSetChanged();

        hisAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The intent carries no extras, unlike the ConsRecordActivity intents in
                // ConsListActivity.
                startActivity(new Intent(getApplicationContext(), ConsRecordActivity.class));
            }
        });
    }
}
