/*
 * Lets the user pick a supplier from a list filtered by the text they type, or confirm a typed
 * name that matches no supplier. Each keystroke sends a new list request with the trimmed text.
 * Both a tap on a row and the confirm button post a SupplierChooseEvent and close the screen, so
 * the screen that opened it receives the choice through EventBus.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.SupplierChooseEvent;
import com.lordetor.builder.model.SupplierModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 厂商选择
 */
@ContentView(R.layout.act_material_choose)
public class MaterialChooseActivity extends BaseActivity {

    @ViewInject(R.id.name_et)
    EditText nameEt;

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;

    private MaterialChooseAdapter mAdapter;
    /**
     * Read from the launching intent in initView.
     */
    private String materialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getData("");
    }


    private void getData(String name) {
        showPgDialog("加载中...");

        Map<String, Object> map = new HashMap<>();
        // An empty filter sends no key, which asks for the full supplier list; the filter text
        // goes under the key "id".
        if (!TextUtils.isEmpty(name)) {
            map.put("id", name);
        }

        Type type = new TypeToken<ReponseModel<List<SupplierModel>>>() {
        }.getType();
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetSupplierList", type)
                .call(map, new ApiCallback<List<SupplierModel>>() {
                    @Override
                    public void onSuccess(List<SupplierModel> list) {
                        if (list != null) {
                            // Data is replaced after every load, including an empty result.
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.setNewData(new ArrayList<SupplierModel>());
                        }

                        // The empty view is set again after every successful load, and the adapter
                        // shows it when it holds no rows.
                        mAdapter.setEmptyView(getEmptyView());
                        mAdapter.notifyDataSetChanged();
                        dismissPgDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        dismissPgDialog();
                    }
                });
    }

    private void initView() {
        setAsBack();
        setTitle("请选择或填写厂商名称");

        materialId = getIntent().getStringExtra("materialId");

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.setLayoutManager(new GridLayoutManager(this, 1));
        dataRv.addItemDecoration(divider);
        mAdapter = new MaterialChooseAdapter(R.layout.item_material_choose, new ArrayList<SupplierModel>());
        dataRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the row's name together with its supplier id, so the receiver gets a known
                // supplier.
                EventBus.getDefault().post(new SupplierChooseEvent(mAdapter.getData().get(position).getName(), mAdapter.getData().get(position).getSupplierId()));
                finish();
            }
        });

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Runs on every change to the text, so typing a word sends one request per
                // keystroke.
                getData(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event(R.id.tv_search_add)
    private void confirm(View v) {
        String name = nameEt.getText().toString().trim();

        String id = "";
        if (!TextUtils.isEmpty(name)) {
            // Looks for an exact name match in the list loaded now. Example: typing a name that
            // appears in the list sends its supplier id; a name not in the list sends an empty id.
            for (SupplierModel model : mAdapter.getData()) {
                if (name.equals(model.getName())) {
                    id = model.getSupplierId();
                    break;
                }
            }
        }

        // An empty name is still posted, with an empty id.
        EventBus.getDefault().post(new SupplierChooseEvent(name, id));
        finish();
    }

    private View getEmptyView() {
        // The row's parent is passed only for layout parameters; false keeps the view detached
        // until the adapter adds it.
        return getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) dataRv.getParent(), false);
    }

    public static void start(Activity context) {
        // Starts the screen with no extras, so materialId comes back as null.
        Intent intent = new Intent(context, MaterialChooseActivity.class);
        context.startActivity(intent);
    }
}
