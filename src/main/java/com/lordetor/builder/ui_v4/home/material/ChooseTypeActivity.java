/*
 * Lets the user browse material categories and search them by keyword. The already-checked
 * categories arrive as JSON in the intent. Each fetch from GetMaterialList replaces the container
 * with a new ChooseTypeFrag holding the results and the current keyword. The checked list goes
 * along only when there is no keyword. Every text change updates the keyword and fetches again,
 * scoped to the last entry in the topmost fragment's list.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_choose_type)
public class ChooseTypeActivity extends BaseActivity {

    @ViewInject(R.id.container_rl)
    View containerRl;
    @ViewInject(R.id.clear_iv)
    ImageView clearIv;
    @ViewInject(R.id.title_cv)
    CrumbView titleCv;
    @ViewInject(R.id.search_et)
    EditText searchEt;
    /**
     * Decoded from the JSON that start() wrote. It goes to the fragment only while the keyword is
     * empty; during a search an empty list is passed instead.
     */
    private List<MaterialModel> checkList;//已勾选的
    /**
     * The trimmed search text. An empty value means no filter, and KeyWord is then left out of the
     * request.
     */
    private String key = "";
    boolean isFirstSearch = true;
    FragmentTransaction ft;
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setAsBack();
        setTitle("选择材料分类");
        checkList = new Gson().fromJson(getIntent().getStringExtra("checkList"), new TypeToken<List<MaterialModel>>() {
        }.getType());

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke triggers a new request, with no delay or merging of requests.
                key = s.toString().trim();
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        titleCv.setActivity(this, "材料分类", R.drawable.icon_crumb_home, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        searchEt.addTextChangedListener(textWatcher);

        // A null model sends no id, which requests the top level of the category tree.
        getData(null);
    }

    private void getData(MaterialModel model) {
        showPgDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        if (model != null) {
            params.put("id", model.getId());
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("KeyWord", key);
        }
        // Asks for all class levels and excludes standard data; both flags are sent on every
        // fetch.
        params.put("IsGetAllClass", true);
        params.put("IsGetStandData", false);
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialList", new TypeToken<ReponseModel<List<MaterialModel>>>() {
        }.getType()).call(params, new ApiCallback<List<MaterialModel>>() {
            @Override
            public void onSuccess(List<MaterialModel> obj) {
                ft = getSupportFragmentManager().beginTransaction();
                // replace() leaves only the latest result in the container.
                // commitAllowingStateLoss lets the commit go through even if the callback arrives
                // after the activity state has been saved.
                ft.replace(R.id.container_rl, ChooseTypeFrag.getInstance(new ArrayList<>(), key,obj,TextUtils.isEmpty(key) ? checkList : new ArrayList<MaterialModel>()));
                ft.commitAllowingStateLoss();
                dismissPgDialog();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                dismissPgDialog();
            }
        });
    }

    private void search() {
        // search within the category shown by the topmost fragment
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // Takes the most recently added fragment. The last element of its getList() supplies the
        // id that scopes the search; an empty list searches from the top level.
        ChooseTypeFrag frag = (ChooseTypeFrag) list.get(list.size() - 1);
        clearIv.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        getData(frag.getList().size() > 0 ? frag.getList().get(frag.getList().size() - 1) : null);
    }

    private void doClear() {
        isFirstSearch = true;
        clearIv.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
    }

    @Event(R.id.clear_iv)
    private void clear(View view) {
        // Setting empty text fires onTextChanged, which clears key, hides this icon and reloads
        // the unfiltered list.
        searchEt.setText("");
    }

    /**
     * The list is passed as JSON and decoded again with Gson in initView.
     */
    public static void start(Activity context, List<MaterialModel> list) {
        Intent starter = new Intent(context, ChooseTypeActivity.class);
        starter.putExtra("checkList", new Gson().toJson(list));
        context.startActivity(starter);
    }
}
