/*
 * Lists users' requests to join the current project and opens a request's details when one is
 * tapped. On every onResume it first fetches the user's app menu tree to decide whether the user
 * may review requests. It then builds the list and loads all requests for the project from the
 * server. The review flag canReview is shared by the adapter, which styles the status button, and by
 * the child-click handler, which refuses to open details without it. Empty results and failures
 * both show an empty view that carries the text held in content.
 */
package com.lordetor.builder.ui_v4.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.ApplyInfoModel;
import com.lordetor.builder.model.menu.MenuModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.msg.ApplyInfoActivity;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_apply_list)
public class ApplyListActivity extends BaseActivity {

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;

    private List<ApplyInfoModel> mList = new ArrayList<>();

    private ApplyListAdapter mAdapter;
    /**
     * Text for the empty view; it must be set before getEmptyView is called.
     */
    private String content;
    /**
     * Review permission taken from the menu tree; initView and the child-click handler read it.
     */
    private boolean canReview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAsBack();
        setTitle("新成员申请");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the list is reloaded when returning from the detail screen.
        getMenus();
    }

    private void getMenus() {
        Map<String, Object> params = new HashMap<>();
        params.put("Type", 1);
        BuildApiCaller<List<MenuModel>> caller = new BuildApiCaller<>("/Api/BaseInfo/MenuInfo/GetAppMenuTreeByUserInfo",
                new TypeToken<ReponseModel<List<MenuModel>>>() {
                }.getType());
        caller.call(params, new ApiCallback<List<MenuModel>>() {
            @Override
            public void onSuccess(List<MenuModel> menuModels) {
                canReview = false;
                // Looks for the Builder_PrjTeam menu and, among its permissions, the
                // Builder_PrjTeam_UserApply_Check code; finding that code grants review rights.
                if (menuModels != null && menuModels.size() > 0) {
                    for (MenuModel menuModelP : menuModels) {
                        if (menuModelP.getCode().equals("Builder_PrjTeam")) {
                            if (menuModelP.getPermissions() != null && menuModelP.getPermissions().size() > 0) {
                                for (MenuModel menuModelC : menuModelP.getPermissions()) {
                                    if (menuModelC.getCode().equals("Builder_PrjTeam_UserApply_Check")) {
                                        canReview = true;
                                        // This break only leaves the inner loop; the outer loop
                                        // goes on over the other menus.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // initView must run before getData because getData's callbacks use mAdapter; a new
                // adapter is created on each resume and carries the current canReview.
                initView();
                getData();
            }

            @Override
            public void onFailure(String message) {
                // If the menu call fails, neither the list nor the request load is started.
                super.onFailure(message);
            }
        });
    }

    private void getData() {
        showPgDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        // Requests are filtered by the project id from the "gpid" token value and sent with a
        // fixed DepartId and IsGetAll set to true.
        params.put("PrjId", TokenUtil.getKey("gpid"));
        params.put("DepartId", "00000000-0000-0000-0000-000000000000");
        params.put("IsGetAll", true);
        BuildApiCaller<List<ApplyInfoModel>> caller = new BuildApiCaller<>("/Api/BaseInfo/UserApply/List",
                new TypeToken<ReponseModel<List<ApplyInfoModel>>>() {
                }.getType());
        caller.call(params, new ApiCallback<List<ApplyInfoModel>>() {
            @Override
            public void onSuccess(List<ApplyInfoModel> applyInfoModels) {
                if (applyInfoModels.size() == 0) {
                    content = "暂无数据";
                    // Clearing the data and setting an empty view shows the hint text in place of
                    // rows.
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getEmptyView());
                } else {
                    mAdapter.setNewData(applyInfoModels);
                    mAdapter.notifyDataSetChanged();
                }
                dismissPgDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // The server message becomes the empty-view text, so the failure reason appears in
                // place of the list.
                content = message;
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(getEmptyView());
                dismissPgDialog();
            }
        });
    }

    private void initView() {
        dataRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new ApplyListAdapter(R.layout.item_apply_list, new ArrayList<ApplyInfoModel>(), canReview);
        dataRv.setAdapter(mAdapter);

        // Tapping a row always opens the details, passing the request id under "id".
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getApplicationContext(), ApplyInfoActivity.class);
                intent.putExtra("id", mAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });

        // Fires for status_tv, which the adapter registers as a child click; without review rights
        // it only shows a toast.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (!canReview) {
                    ToastUtil.info("您未获取到审核权限，请联系项目管理员处理");
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ApplyInfoActivity.class);
                intent.putExtra("id", mAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
    }

    private View getEmptyView() {
        // Inflated against the RecyclerView's parent to get layout params but not attached,
        // because the adapter places the view itself.
        View view = getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup) dataRv.getParent(), false);
        TextView emptyTv = view.findViewById(R.id.view_doc_search_empty_hint);
        emptyTv.setText(content);
        return view;
    }
}
