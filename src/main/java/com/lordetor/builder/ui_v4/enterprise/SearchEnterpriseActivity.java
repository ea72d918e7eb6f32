/*
 * Lets the user look up an enterprise by keyword and pick one to return to the caller. Every text
 * change stores the trimmed text in key and calls search, and the keyboard search action repeats
 * the search after hiding the keyboard. An empty key shows a prompt view without any request.
 * Otherwise the keyword goes to the search endpoint, and the enterprises list that backs the
 * adapter is refilled with the results. Tapping a row finishes the activity with RESULT_OK and the
 * row as JSON under "item".
 */
package com.lordetor.builder.ui_v4.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.EnterpriseItemAdapter;
import com.lordetor.builder.model.enterprise.EnterpriseItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择企业（搜索）
 */

@ContentView(R.layout.act_enterprise_search)
public class SearchEnterpriseActivity extends BaseActivity {

    @ViewInject(R.id.act_e_s_key)
    EditText edtKey;
    @ViewInject(R.id.act_e_s_list)
    RecyclerView recyclerView;

    /**
     * Latest trimmed search text. It stays null until the first edit, so the search at the end of
     * onCreate takes the empty branch.
     */
    private String key;
    private EnterpriseItemAdapter adapter;
    /**
     * Backing list handed to the adapter, which search refills in place instead of replacing.
     */
    private List<EnterpriseItemModel> enterprises;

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
        setTitle("选择企业");
        enterprises = new ArrayList<>();
        DividerItemDecoration decor = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        decor.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(decor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new EnterpriseItemAdapter(R.layout.item_enterprise, enterprises);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's current data, so it is a row from the latest
                // accepted response.
                EnterpriseItemModel item = (EnterpriseItemModel) adapter.getItem(position);
                selectEnterprise(item);
            }
        });
        recyclerView.setAdapter(adapter);
        edtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a search, so typing fires one request per keystroke;
                // responses may arrive out of order, and those for an outdated key are ignored.
                key = s.toString().trim();
                search();
            }
        });
        edtKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action returns false and is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The watcher has already made key current, so this search repeats the latest
                    // request with the keyboard hidden.
                    KeyBoardUtil.hintKeyBoard(SearchEnterpriseActivity.this);
                    search();
                    return true;
                }
                return false;
            }
        });
        edtKey.setFocusable(true);
        edtKey.setFocusableInTouchMode(true);
        edtKey.requestFocus();

        search();
    }

    /**
     * Gson serializes the whole model so the caller can rebuild the full object from the returned
     * string.
     */
    private void selectEnterprise(EnterpriseItemModel item) {
        Intent intent = new Intent();
        intent.putExtra("item", new Gson().toJson(item));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void search() {
        // Clearing the field empties the list and shows the prompt view, because getEmptyView
        // picks that layout whenever key is empty.
        if (TextUtils.isEmpty(key)) {
            adapter.isUseEmpty(true);
            adapter.setNewData(null);
            adapter.setEmptyView(getEmptyView());
        } else {
            Map<String, Object> params = new HashMap<>();
            // The request sends the same trimmed key that the empty check uses.
            final String requestKey = key;
            params.put("KeyWord", requestKey);
            BuildApiCaller caller = new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/SearchEnterprise", new TypeToken<ReponseModel<List<EnterpriseItemModel>>>() {
            }.getType());
            caller.call(params, new ApiCallback<List<EnterpriseItemModel>>() {
                @Override
                public void onSuccess(List<EnterpriseItemModel> entity) {
                    // A reply is applied only if the text still matches the key it was requested
                    // with. For example, typing "ab" sends "a" and then "ab", and a late reply for
                    // "a" returns here without touching the list.
                    if (!TextUtils.equals(requestKey, key)) {
                        return;
                    }
                    enterprises.clear();
                    enterprises.addAll(entity);
                    // With no results the adapter gets null data and the no-result view, since key
                    // is non-empty on this path.
                    if (enterprises.size() == 0) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(getEmptyView());
                    } else {
                        adapter.setNewData(enterprises);
                        adapter.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                }
            });
        }
    }

    /**
     * Chooses the layout by key: the prompt layout when nothing is typed, and the no-result layout
     * otherwise. The view is inflated against the list's parent without being attached to it.
     */
    private View getEmptyView() {
        return TextUtils.isEmpty(key)
                ? getLayoutInflater().inflate(R.layout.view_enterprise_search_empty, (ViewGroup) recyclerView.getParent(), false)
                : getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) recyclerView.getParent(), false);
    }
}
