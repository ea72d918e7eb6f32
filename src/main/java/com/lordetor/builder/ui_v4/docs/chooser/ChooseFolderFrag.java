/*
 * Lists the subfolders of one folder so the user can pick a destination. Each folder level is its
 * own fragment instance, stacked in the host activity's back stack. getInstance stores the parent
 * ID and the AlbumBean crumb in the arguments, and onCreate reads them back. loadData then
 * requests the children of that crumb, or of DEFAULT_ID at the top level, whenever the fragment
 * becomes visible or a FolderAddSuc event arrives. setData caches successful results in the local
 * xUtils database, always renders from that cache, and drops folders that the host
 * ChooseFolderActivity lists in getAlbumBeanList.
 */
package com.lordetor.builder.ui_v4.docs.chooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.FolderItemChooserAdapter;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_docs)
public class ChooseFolderFrag extends BaseFragment {

    // 根目录使用的空 ID
    private static final String DEFAULT_ID = "00000000-0000-0000-0000-000000000000";

    @ViewInject(R.id.frag_docs)
    RecyclerView mRecyclerView;

    /**
     * Both are copied from the arguments in onCreate; crumbs is the folder being shown, and null
     * means the top level, which every query replaces with DEFAULT_ID.
     */
    private String parentId;
    private AlbumBean crumbs;
    /**
     * Reassigned to the database query result in setData, so after the first load it is no longer
     * the list the adapter was built with; setNewData hands the new list over.
     */
    private List<AlbumBean> docs;
    private FolderItemChooserAdapter adapter;
    private FragmentManager mFragmentManager;
    private String[] rourceName = new String[]{"", "自建", "项目团队", "工程WBS部位", "工序质检", "质量缺陷", "安全隐患", "进度填报", "其他"};

    public ChooseFolderFrag() {

    }

    /**
     * Arguments go through a Bundle so the framework can restore them when it recreates the
     * fragment; crumbs must be Serializable for putSerializable.
     */
    public static ChooseFolderFrag getInstance(String parentId, AlbumBean crumbs) {
        ChooseFolderFrag frag = new ChooseFolderFrag();
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putSerializable("crumbs", crumbs);
        frag.setArguments(bundle);
        return frag;
    }

    public AlbumBean getCrumbs() {
        return crumbs;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so FolderAddSuc reloads reach this
        // fragment for its whole lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
        mFragmentManager = getActivity().getSupportFragmentManager();
        // Without arguments both fields stay null and the fragment shows the top level.
        if (null != getArguments()) {
            parentId = getArguments().getString("parentId");
            crumbs = (AlbumBean) getArguments().getSerializable("crumbs");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderAddSuc(FolderAddSuc event) {
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        docs = new ArrayList<>();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FolderItemChooserAdapter(R.layout.item_doc_chooser, docs);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AlbumBean item = (AlbumBean) adapter.getData().get(position);
                selectItem(item);
            }
        });
        // Only taps on the item_doc_menu child open the details dialog; docs can be indexed
        // directly because setData passes that same list to the adapter.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_doc_menu) {
                    showDesc(docs.get(position));
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reloads on every visibility change, so coming back from a child folder refreshes this
        // level.
        loadData();
    }

    private void selectItem(AlbumBean item) {
        // Entries whose type is not 1 do nothing when tapped.
        if (item.getType() == 1) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.setBreadCrumbTitle(item.getName());
            // The tapped item becomes the new fragment's crumbs, so its ID and project ID drive
            // the next query; addToBackStack lets Back return to this level.
            ft.replace(R.id.act_docs_content, ChooseFolderFrag.getInstance(item.getId(), item));
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, though it may then be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    public void loadData() {
        // showPgDialog is called only while dialog is still null, so later reloads do not call it
        // again.
        if (null == dialog)
            showPgDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        // RFId and ProjectId both come from the same crumb; at the top level both fall back to
        // DEFAULT_ID.
        params.put("RFId", null == crumbs ? DEFAULT_ID : crumbs.getId());
        params.put("ProjectId", null == crumbs ? DEFAULT_ID : crumbs.getProjectId());
        BuildApiCaller caller = new BuildApiCaller("/Api/Doc/Album/GetFolderAlbums", new TypeToken<ReponseModel<List<AlbumBean>>>() {
        }.getType());
        caller.call(params, new ApiCallback<List<AlbumBean>>() {
            @Override
            public void onSuccess(List<AlbumBean> data) {
                dialog.dismiss();
                setData(data, 0);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                dialog.dismiss();
                // A failed request passes an empty list with type 1, so setData skips the cache
                // write and shows whatever was cached earlier for this folder.
                setData(new ArrayList<>(), 1);
            }
        });
    }

    private void setData(List<AlbumBean> data, int type) {
        // type == 0 请求成功，更新缓存 | type == 1 请求失败，只读缓存
        DbManager dbManager = JztApplication.getApplication().getDB();
        // Without a database, docs keeps its previous contents and is rendered as is.
        if (dbManager != null) {
            try {
                List<AlbumBean> dbFolders = dbManager.selector(AlbumBean.class).where("ParentId", "=", null == crumbs ? DEFAULT_ID : crumbs.getId()).findAll();
                if (type == 0) {
                    // The cache rows are replaced on every success; an empty success clears the
                    // old rows. For example, cached [A,
                    // B] with a reply of [B, C] deletes A and B, then saves B and C.
                    if (dbFolders != null) {
                        dbManager.delete(dbFolders);
                    }
                    if (data.size() > 0) {
                        dbManager.save(data);
                    }
                }
                // Rendering always reads back from the cache, so success and failure reach the
                // screen by the same path.
                docs = dbManager.selector(AlbumBean.class).where("ParentId", "=", null == crumbs ? DEFAULT_ID : crumbs.getId()).findAll();
                // Drops folders whose ID matches any entry in the host activity's list, stepping i
                // back after a removal so the element that shifted into slot i is still checked.
                // For docs [A, B, C] with B listed, B is removed at i=1, i goes back to 0, and the
                // loop then checks C at index 1. The cast requires a ChooseFolderActivity host;
                // any other host throws, and the catch leaves docs unfiltered.
                for (int i = 0; i < docs.size(); i++) {
                    for (AlbumBean excluded : ((ChooseFolderActivity) getActivity()).getAlbumBeanList()) {
                        if (docs.get(i).getId().equals(excluded.getId())) {
                            docs.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty result clears the adapter and installs the hint view instead of showing a blank
        // list.
        if (docs.size() == 0) {
            adapter.setNewData(null);
            adapter.setEmptyView(getEmptyView());
        } else
            adapter.setNewData(docs);
        adapter.notifyDataSetChanged();
    }

    private void showDesc(AlbumBean album) {
        // Times use a fixed pattern, and a null time shows as an empty string.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_show_desc, null);
        try {
            DbManager dbManager = JztApplication.getApplication().getDB();
            // Details are read from the local cache by F_ID rather than taken from the tapped
            // item, so a folder missing from the cache shows a toast instead of the dialog. Any
            // exception while building the dialog ends with no dialog and no message.
            AlbumBean item = dbManager.selector(AlbumBean.class).where("F_ID", "=", album.getId()).findFirst();
            if (null == item) {
                ToastUtil.info("文件夹不存在");
                return;
            }
            ((TextView) rootView.findViewById(R.id.dlg_folder_name)).setText(item.getName());
            ((TextView) rootView.findViewById(R.id.dlg_folder_modify_time)).setText(item.getEditTime() == null ? "" : sdf.format(item.getEditTime()));
            ((TextView) rootView.findViewById(R.id.dlg_folder_type)).setText(item.getRourceType() >= rourceName.length ? "" : rourceName[item.getRourceType()]);
            ((TextView) rootView.findViewById(R.id.dlg_folder_size)).setText(item.getSize() + "");
            ((TextView) rootView.findViewById(R.id.dlg_folder_create_time)).setText(item.getCreateTime() != null ? sdf.format(item.getCreateTime()) : "");
            ((TextView) rootView.findViewById(R.id.dlg_folder_creator)).setText(item.getCreateUserName());
            ((TextView) rootView.findViewById(R.id.dlg_folder_desc)).setText(item.getName());
            new AlertDialog.Builder(getContext()).setView(rootView).show();
        } catch (Exception e) {
        }
    }

    //empty view
    private View getEmptyView() {
        // Inflated against the RecyclerView's parent to get layout params, but not attached to it;
        // the adapter takes the view as its empty view.
        View v = getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) v.findViewById(R.id.view_doc_search_empty_hint)).setText("文件夹下暂无文件夹");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
