/*
 * Lets the user pick a question category of a given kind from the local database, or add a new
 * one, and returns the choice as JSON under "typeModel". onCreate reads the kind and any previous
 * choice from the intent, sets up the list and attaches a search watcher. onStart then loads the
 * names with the previous choice checked. Typing, clearing and tapping the empty view reload the
 * list with nothing pre-checked. Picking a row and adding a name both end in save, which finishes
 * with RESULT_OK.
 */
package com.lordetor.builder.ui_v4.common.chooser;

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
import com.lordetor.builder.adapter.QuestionTypeAdapter;
import com.lordetor.builder.db.QuestionTypeItemModel;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_qtype)
public class ChooseQuestionTypeActivity extends BaseActivity {

    @ViewInject(R.id.act_qtype_search)
    EditText edtKey;
    @ViewInject(R.id.act_qtype_search_clear)
    ImageView imgClear;

    @ViewInject(R.id.act_qtype_list)
    RecyclerView mRecyclerView;

    private List<QuestionTypeItemModel> questionTypes;
    private QuestionTypeAdapter adapter;

    private TextWatcher textWatcher;
    /**
     * Trimmed search text. When it is empty every name of the current kind is listed, and it also
     * decides which empty view is shown.
     */
    private String key;

    /**
     * Never null after onCreate. It holds the previous choice until the user picks or adds one,
     * and it is what save serializes.
     */
    private QuestionTypeItemModel choosedModel;
    /**
     * Category kind from the intent, default 1; every query and every added row is limited to it.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        // If "data" is absent, Gson returns null and an empty model is used. Its name then matches
        // no row in onStart, because loadData skips empty names.
        choosedModel = new Gson().fromJson(getIntent().getStringExtra("data"), QuestionTypeItemModel.class);
        if (choosedModel == null) {
            choosedModel = new QuestionTypeItemModel();
        }

        questionTypes = new ArrayList<>();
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
        setTitle("问题类别");
        initView();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reloads the list synchronously from the database, passing an
                // empty name so that no row is pre-checked while searching.
                key = s.toString().trim();
                loadData("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        edtKey.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to this screen reloads the list
        // and re-checks the row whose name equals the current choice.
        loadData(choosedModel.getName());
    }

    private View getEmptyView() {
        // The layout is chosen from key at the moment of the call, which is why loadData installs
        // a fresh empty view on each reload. With no search text it uses a plain empty view,
        // otherwise a search-empty view.
        View emptyView = getLayoutInflater().inflate(TextUtils.isEmpty(key) ? R.layout.empty_view2 : R.layout.view_search_empty, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData("");
            }
        });
        return emptyView;
    }

    private void showAddDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setHint("请填写问题类别");
        // The filter caps input at 200 characters, matching the length check in the click handler.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请填写")
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();

        // The positive button's listener is replaced once the dialog is shown, so an empty entry
        // can keep the dialog open; the default AlertDialog handling would dismiss it on any tap.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String name = et.getText().toString();
                        // Empty input only shows a prompt and leaves the dialog open. Any other
                        // input dismisses it, and names of up to 200 characters first go through
                        // createType.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.info("请填写问题类别");
                        } else {
                            if (name.length() > 200) {
                                ToastUtil.info("问题类别过长，不能超过200");
                            } else {
                                createType(name);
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
     * Looks for a non-local row of the same kind with exactly this name. If one is found it
     * reports a duplicate and adds nothing; otherwise it stores the name as a local row. Either
     * way the name becomes the choice and save returns it. If the database is unavailable or the
     * query throws, save still runs with the choice already held.
     */
    private void createType(String name) {
        DbManager manager = JztApplication.getApplication().getDB();
        if (manager != null) {
            try {
                List<QuestionTypeItemModel> types = new ArrayList<>();
                types = manager.selector(QuestionTypeItemModel.class).where("IsLocal", "=", false).and("Name", "=", name).and("Type", "=", type).findAll();
                if (types != null && types.size() != 0) {
                    ToastUtil.info("问题类别重复");
                } else {
                    QuestionTypeItemModel model = new QuestionTypeItemModel();
                    model.setType(type);
                    model.setName(name);
                    model.setLocal(true);
                    manager.save(model);
                }

                choosedModel = new QuestionTypeItemModel();
                choosedModel.setName(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        save();
    }

    @Event(R.id.act_qtype_search_clear)
    private void clear(View view) {
        // The watcher is detached while the text is reset, so setText does not trigger a second
        // reload, and is then reattached; the single reload happens explicitly below.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        key = "";
        edtKey.addTextChangedListener(textWatcher);
        loadData("");
    }

    /**
     * The name argument only picks which row is checked, while key decides the query. Names are
     * grouped so each appears once, ordered by descending ID, and rows with empty names are
     * dropped. If the database is missing or the query fails, the list stays empty.
     */
    private void loadData(String name) {
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }

        questionTypes.clear();
        DbManager manager = JztApplication.getApplication().getDB();
        if (manager != null) {
            try {
                List<DbModel> dbModels = null;
                if (!TextUtils.isEmpty(key)) {
                    // The key is wrapped in % signs for a substring match, so the key "pipe"
                    // matches both "water pipe" and "pipes".
                    dbModels = manager.selector(QuestionTypeItemModel.class)
                            .where("Name", "LIKE", "%" + key + "%").and("Type", "=", type)
                            .groupBy("Name")
                            .orderBy("ID", false)
                            .findAll();
                } else {
                    dbModels = manager.selector(QuestionTypeItemModel.class)
                            .where("Type", "=", type)
                            .groupBy("Name")
                            .orderBy("ID", false)
                            .findAll();
                }

                if (dbModels != null) {
                    for (DbModel record : dbModels) {
                        String value = record.getString("Name");
                        if (!TextUtils.isEmpty(value)) {
                            QuestionTypeItemModel model = new QuestionTypeItemModel();
                            model.setName(value);
                            if (TextUtils.equals(name, model.getName())) {
                                model.setCheck(true);
                            } else {
                                model.setCheck(false);
                            }
                            questionTypes.add(model);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list object is shared with the adapter, so refilling it and notifying is enough. The
        // empty view is replaced so that it matches the current key.
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));

        adapter = new QuestionTypeAdapter(R.layout.item_user, questionTypes);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The picked item is a model built by loadData that carries only the name and
                // check flag, so save returns just that name.
                choosedModel = (QuestionTypeItemModel) adapter.getItem(position);
                save();
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Serializes the current choice under "typeModel" and closes with RESULT_OK; row picks and
     * additions both end here.
     */
    private void save() {
        Intent intent = new Intent();
        intent.putExtra("typeModel", new Gson().toJson(choosedModel));
        setResult(RESULT_OK, intent);
        finish();
    }
}
