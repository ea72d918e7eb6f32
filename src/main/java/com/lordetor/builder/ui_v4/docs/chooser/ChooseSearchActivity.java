/*
 * Searches folders by key text and returns the chosen one to the caller. The caller passes, as
 * JSON in the crumbs extra, the folders that must not appear, and onCreate parses them into docs.
 * Every text change updates key and calls loadData. loadData shows the empty hint when the key is
 * blank, and otherwise queries the server from DEFAULT_ID with that key. setData drops the
 * excluded folders before rendering, and tapping a folder ends the activity with RESULT_OK,
 * isSearch set to true and the folder under crumbs.
 */
package com.lordetor.builder.ui_v4.docs.chooser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.FolderItemChooserAdapter;
import com.lordetor.builder.model.AlbumBean;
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

@ContentView(R.layout.act_docs_search)
public class ChooseSearchActivity extends BaseActivity {
    // 根目录使用的空 ID
    private static final String DEFAULT_ID = "00000000-0000-0000-0000-000000000000";

    @ViewInject(R.id.act_docs_search_results)
    RecyclerView recyclerView;
    private FolderItemChooserAdapter mAdapter;
    /**
     * Folders to exclude from results; set once in onCreate and only read afterwards.
     */
    private List<AlbumBean> docs;
    /**
     * Current search text, trimmed; null or empty means no request is made.
     */
    private String key;
    private EditText edtContent;
    private ImageView imgClear;

    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setCustomActionBar, because that method attaches this watcher to the edit
        // box and the field must already hold it.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke triggers a request; trimming means that typing trailing spaces
                // repeats the same query.
                key = s.toString().trim();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        setCustomActionBar();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new FolderItemChooserAdapter(R.layout.item_doc_chooser, new ArrayList<AlbumBean>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads mAdapter's current data, the filtered list from setData, so the position
                // matches what is on screen.
                AlbumBean item = mAdapter.getData().get(position);
                selectItem(item);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Must be set before any result reaches setData, which iterates docs for every returned
        // folder.
        docs = new Gson().fromJson(getIntent().getStringExtra("crumbs"), new TypeToken<List<AlbumBean>>() {
        }.getType());
        // With key still null, this first call only shows the empty search view; no request is
        // sent.
        loadData();
    }

    private void selectItem(AlbumBean item) {
        // Entries whose type is not 1 do nothing when tapped.
        if (item.getType() == 1) {
            Intent intent = new Intent();
            intent.putExtra("isSearch", true);
            intent.putExtra("crumbs", item);
            // The caller receives the selected AlbumBean as a Serializable extra under crumbs,
            // together with isSearch set to true.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setCustomActionBar() {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams
                (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_search, null);
        imgLeft = (ImageView) actionBarView.findViewById(R.id.view_actionbar_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgClear = (ImageView) actionBarView.findViewById(R.id.view_actionbar_clear);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached around setText("") so that clearing does not fire
                // onTextChanged. key is then reset by hand, and loadData runs once to show the
                // empty view.
                imgClear.setVisibility(View.GONE);
                edtContent.removeTextChangedListener(textWatcher);
                edtContent.setText("");
                key = "";
                edtContent.addTextChangedListener(textWatcher);
                loadData();
            }
        });
        edtContent = (EditText) actionBarView.findViewById(R.id.view_actionbar_edit);
        edtContent.addTextChangedListener(textWatcher);
        edtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action hides the keyboard and reruns the query for the
                // current key; other actions return false so their default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.hintKeyBoard(ChooseSearchActivity.this);
                    loadData();
                    return true;
                }
                return false;
            }
        });

        edtContent.setFocusable(true);
        edtContent.setFocusableInTouchMode(true);
        edtContent.requestFocus();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(actionBarView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void loadData() {
        // The clear icon is visible only while there is text to clear.
        if (TextUtils.isEmpty(key))
            imgClear.setVisibility(View.GONE);
        else
            imgClear.setVisibility(View.VISIBLE);
        // A blank key clears the list without any network call.
        if (TextUtils.isEmpty(key)) {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(getEmptySearchView());
            mAdapter.notifyDataSetChanged();
        } else {
            Map<String, Object> params = new HashMap<>();
            // Only the key varies between requests; no folder or project from the caller is sent,
            // just DEFAULT_ID for both.
            params.put("RFId", DEFAULT_ID);
            params.put("Key", key);
            params.put("ProjectId", DEFAULT_ID);
            final String requestKey = key;
            BuildApiCaller caller = new BuildApiCaller("/Api/Doc/Album/GetFolderAlbums", new TypeToken<ReponseModel<List<AlbumBean>>>() {
            }.getType());
            caller.call(params, new ApiCallback<List<AlbumBean>>() {
                @Override
                public void onSuccess(List<AlbumBean> data) {
                    if (!requestKey.equals(key)) return;
                    setData(data);
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    if (!requestKey.equals(key)) return;
                    // A failure is rendered as an empty result, which shows the empty search view.
                    setData(new ArrayList<AlbumBean>());
                }
            });
        }
    }

    private void setData(List<AlbumBean> data) {
        // Removes excluded folders from data in place, stepping i back after each removal so the
        // shifted element is still checked. For data [A, B, C] with B in docs, B is removed at
        // i=1, i goes back to 0, and C is checked next at index 1.
        for (int i = 0; i < data.size(); i++) {
            for (AlbumBean excluded : docs) {
                if (data.get(i).getId().equals(excluded.getId())) {
                    data.remove(i);
                    i--;
                    break;
                }
            }
        }

        if (data.size() == 0) {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(getEmptySearchView());
        } else
            mAdapter.setNewData(data);
        mAdapter.notifyDataSetChanged();
    }

    //empty view
    private View getEmptyView() {
        return getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup) recyclerView.getParent(), false);
    }

    //empty view
    private View getEmptySearchView() {
        // Tapping the empty view reruns loadData with the current key, which retries a failed or
        // empty search.
        View v = getLayoutInflater().inflate(R.layout.view_search_empty, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        return v;
    }
}
