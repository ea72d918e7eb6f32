/*
 * Lets the user pick an organisation by walking a tree stored in the local database, one fragment
 * per level. Each instance lists the children of its check node, or of a fixed root id when check
 * is null, and tapping a row pushes a new instance for that row onto the activity's back stack in
 * container_rl. Tapping a row's child view toggles single selection, and confirm returns the
 * selected node as JSON under "orgModel". A node with no children is returned at once. The parents
 * argument is a chain of ancestors to open automatically, consumed one level per fragment.
 */
package com.lordetor.builder.ui_v4.dangers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.DangerOrgAdapter;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_common_rv)
public class DangerOrgFrag extends BaseFragment {

    @ViewInject(R.id.data_rv)
    RecyclerView mRecyclerView;
    private DangerOrgAdapter adapter;
    /**
     * Node whose children this level lists; null at the root level.
     */
    private DangerOrgItemModel check;
    private FragmentManager mFragmentManager;
    /**
     * Ancestors still to open, first element next; the list is cleared once passed on.
     */
    private List<DangerOrgItemModel> parents;
    @ViewInject(R.id.confirm_btn)
    Button confirmBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, so instances are created through getInstance.
        check = (DangerOrgItemModel) getArguments().getSerializable("check");
        parents = new Gson().fromJson(getArguments().getString("parents"), new TypeToken<List<DangerOrgItemModel>>() {
        }.getType());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentManager = getActivity().getSupportFragmentManager();
        initView();
    }

    private void initView() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DangerOrgAdapter(R.layout.item_org, new ArrayList<DangerOrgItemModel>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToNext(DangerOrgFrag.this.adapter.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: the tapped row toggles and every other row is cleared, and
                // confirm is shown only while the tapped row ends checked. For example, with A
                // checked, tapping B checks B, clears A and shows the button; tapping B again
                // leaves nothing checked and hides it.
                for (int i = 0; i < DangerOrgFrag.this.adapter.getData().size(); i++) {
                    if (i == position) {
                        DangerOrgFrag.this.adapter.getData().get(i).setCheck(!DangerOrgFrag.this.adapter.getData().get(i).isCheck());
                        confirmBtn.setVisibility(DangerOrgFrag.this.adapter.getData().get(i).isCheck() ? View.VISIBLE : View.GONE);
                    } else {
                        DangerOrgFrag.this.adapter.getData().get(i).setCheck(false);
                    }
                }
                DangerOrgFrag.this.adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onVisible() {
        // Data reloads each time the fragment becomes visible, including on return through the
        // back stack.
        super.onVisible();
        getData();
    }

    @Event(value = {R.id.confirm_btn}, type = View.OnClickListener.class)
    private void confirm(View view) {
        for (DangerOrgItemModel model : adapter.getData()) {
            if (model.isCheck()) {
                Intent intent = new Intent();
                intent.putExtra("orgModel", new Gson().toJson(model));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            }
        }
    }

    /**
     * The next level gets this level's parents minus the first element, and this fragment's own
     * list is cleared so that returning via back does not jump forward again. For example, parents
     * [A,B,C] open A with [B,C], A opens B with [C], and B opens C with [], which lists C's
     * children.
     */
    private void moveToNext(DangerOrgItemModel model) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setBreadCrumbTitle(model.getName());
        List<DangerOrgItemModel> parentList = new ArrayList<>();
        if (parents != null && parents.size() > 0) {
            for (int i = 1; i < parents.size(); i++) {
                parentList.add(parents.get(i));
            }
            parents.clear();
        }
        transaction.replace(R.id.container_rl, getInstance(model, parentList));
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A pending ancestor chain takes priority over listing. Otherwise the children of check are
     * read by ParentId; if there are none, check itself is returned as the result, so a leaf is
     * picked by opening it. With no database, only the adapter is notified.
     */
    private void getData() {
        if (parents != null && parents.size() > 0) {
            moveToNext(parents.get(0));
            return;
        }
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<DangerOrgItemModel> list = db.selector(DangerOrgItemModel.class)
                        .where("ParentId", "=", check == null ? "00000000-0000-0000-0000-000000000000" : check.getId())
                        .orderBy("ID", false).findAll();
                if (list != null && list.size() > 0)
                    adapter.setNewData(list);
                else {
                    Intent intent = new Intent();
                    intent.putExtra("orgModel", new Gson().toJson(check));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * check travels as a Serializable and parents as JSON, and both are read back in onCreate.
     */
    public static DangerOrgFrag getInstance(DangerOrgItemModel check, List<DangerOrgItemModel> parents) {
        DangerOrgFrag frag = new DangerOrgFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("check", check);
        bundle.putString("parents", new Gson().toJson(parents));
        frag.setArguments(bundle);
        return frag;
    }
}
