/*
 * Lists the child entries of one folder in a folder chooser and lets the user step down into
 * subfolders. The folder (crumbs) and the mode (flag) arrive as arguments from getInstance. flag
 * picks one of two server endpoints. setData caches each successful result in the local database
 * under its ParentId and then shows the cached rows, so a failed request still shows the last
 * saved list. Tapping a type 1 entry pushes a new instance for that entry onto the parent
 * fragment's back stack, one fragment per level.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_project_tray)
public class ChooseFileFrag extends BaseFragment {
    @ViewInject(R.id.cloud_disk_rv)
    RecyclerView mRecyclerView;
    private ChooseFileAdapter mAdapter;
    private int                    flag;//0代表加载本项目文件夹列表；其他代表加载关联文件夹列表
    /**
     * Folder whose children are listed; an empty id is replaced by the fixed root id in every
     * query and cache lookup.
     */
    private FolderBean             crumbs;
    private FragmentManager        fragmentManager;
    /**
     * Reassigned by setData, so both click listeners index into the list that was last handed to
     * the adapter.
     */
    private List<FolderBean> folderBeanList;

    /**
     * Sent as BelongingType by both requests; a null keyWord is sent as an empty KeyWord.
     */
    private String belongingType = "2";
    private String keyWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
            crumbs = (FolderBean) getArguments().getSerializable("crumbs");
        }
    }

    /**
     * Applies the same empty-id fallback that getSharedList, getFolderList and setData repeat
     * inline.
     */
    public String getParentId() {
        if (TextUtils.isEmpty(crumbs.getId())) {
            return "00000000-0000-0000-0000-000000000000";
        } else {
            return crumbs.getId();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the parent's child manager so each replace lands in the parent's content_rl
        // container; this needs the fragment to be nested in a parent fragment.
        fragmentManager = getParentFragment().getChildFragmentManager();
        folderBeanList = new ArrayList<>();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new ChooseFileAdapter(R.layout.item_doc_chooser, folderBeanList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only entries of type 1 open a new level; taps on any other type do nothing.
                if (folderBeanList.get(position).getType() == 1)
                    selectItem((FolderBean) adapter.getData().get(position));
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the per-row menu button opens the details dialog.
                if (view.getId() == R.id.item_doc_menu) {
                    showDesc(folderBeanList.get(position));
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // flag 0 loads from the project repository endpoint; any other value loads from the
        // relation repository endpoint.
        if (flag == 0) {
            getFolderList();
        } else {
            getSharedList();
        }
    }

    /**
     * Indexed directly by getRourceType, e.g. type 2 shows 项目团队; index 0 is blank, and a type
     * outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    private String[] rourceName = new String[]{"", "自建", "项目团队", "工程WBS部位", "工序质检", "质量缺陷", "安全隐患", "进度填报", "其他"};

    private void showDesc(FolderBean item) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dlg_show_desc, null);
        TextView name_tv = view.findViewById(R.id.dlg_folder_name);
        name_tv.setText(item.getName());

        TextView mt_tv = view.findViewById(R.id.dlg_folder_modify_time);
        // A null time is shown as an empty string instead of being formatted.
        mt_tv.setText(item.getEditTime() == null ? "" : format.format(item.getEditTime()));

        TextView type_tv = view.findViewById(R.id.dlg_folder_type);
        type_tv.setText(rourceName[item.getRourceType()]);

        TextView size_tv = view.findViewById(R.id.dlg_folder_size);
        size_tv.setText(item.getSize());

        TextView ct_tv = view.findViewById(R.id.dlg_folder_create_time);
        ct_tv.setText(item.getCreateTime() == null ? "" : format.format(item.getCreateTime()));

        TextView creator_tv = view.findViewById(R.id.dlg_folder_creator);
        creator_tv.setText(item.getCreateUserName());

        TextView desc_tv = view.findViewById(R.id.dlg_folder_desc);
        desc_tv.setText(item.getDescribe());
        new AlertDialog.Builder(getContext()).setView(view).show();
    }

    private void selectItem(FolderBean model) {
        ((ChooseFileActivity) getActivity()).setParentModel(model);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setBreadCrumbTitle(model.getName());
        // flag is passed down unchanged, so every deeper level stays in the same mode.
        transaction.replace(R.id.content_rl, getInstance(model, flag));
        // Back-stack entries make the back key return to the previous folder level.
        transaction.addToBackStack(null);
        // Allows the commit even after the host has saved its state, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private void getSharedList() {
        Map<String, Object> querys = new HashMap<>();
        querys.put("ParentId", TextUtils.isEmpty(crumbs.getId()) ? "00000000-0000-0000-0000-000000000000" : crumbs.getId());
        querys.put("BelongingType", TextUtils.isEmpty(belongingType) ? "2" : belongingType);
        querys.put("KeyWord", TextUtils.isEmpty(keyWord) ? "" : keyWord);
        // When crumbs has a project id, the value sent comes from getSProjectId; otherwise the
        // root id is sent.
        querys.put("ProjectId", !TextUtils.isEmpty(crumbs.getProjectId()) ? crumbs.getSProjectId()
                : "00000000-0000-0000-0000-000000000000");
        // SiteType is sent only when it is non-zero.
        if (crumbs.getSiteType() != 0) {
            querys.put("SiteType", crumbs.getSiteType());
        }
        new BuildApiCaller<List<FolderBean>>(
                "/Api/Doc/RelationRepositoryMobile/GetFolderList",
                new TypeToken<ReponseModel<List<FolderBean>>>() {
                }.getType()).call(querys, new ApiCallback<List<FolderBean>>() {
            @Override
            public void onSuccess(List<FolderBean> results) {
                // 0 tells setData to replace this parent's cached rows with the server result.
                setData(results, 0);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // 1 leaves the cache untouched, so the rows already saved for this parent are
                // shown offline.
                setData(new ArrayList<FolderBean>(), 1);
            }
        });
    }

    private void getFolderList() {
        Map<String, Object> querys = new HashMap<>();
        // The project id is always taken from the first project in the stored token; an empty
        // project list throws here.
        List<ProjectItemModel> projectItemModels = SpUtil.getInstance().getToken().getProjects();
        querys.put("ParentId", TextUtils.isEmpty(crumbs.getId()) ? "00000000-0000-0000-0000-000000000000" : crumbs.getId());
        querys.put("BelongingType", TextUtils.isEmpty(belongingType) ? "2" : belongingType);
        querys.put("ProjectId", projectItemModels.get(0).getId());
        new BuildApiCaller<List<FolderBean>>("/Api/Doc/RepositoryMobile/GetFolderList",
                new TypeToken<ReponseModel<List<FolderBean>>>() {
                }.getType()).call(querys, new ApiCallback<List<FolderBean>>() {
            @Override
            public void onSuccess(List<FolderBean> results) {
                setData(results, 0);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                setData(new ArrayList<FolderBean>(), 1);
            }
        });
    }

    /**
     * The shown list is read back from the database rather than taken from results. For example, a
     * failed request with three rows cached for this parent still shows those three. Without a
     * database, results are shown directly.
     */
    private void setData(List<FolderBean> results, int saveOffLine) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                Selector selector = db.selector(FolderBean.class);
                List<FolderBean> dbData = selector.where("ParentId", "=",
                        TextUtils.isEmpty(crumbs.getId()) ? "00000000-0000-0000-0000-000000000000" : crumbs.getId()).findAll();
                if (saveOffLine == 0) {
                    // Cached rows for this parent are always replaced by the server result, even
                    // when that result is empty.
                    if (dbData != null) {
                        db.delete(dbData);
                    }
                    if (results.size() > 0) {
                        // Saved only when non-empty, so an empty server result leaves this parent
                        // with no cached rows.
                        db.save(results);
                    }
                }
                // If the query throws, folderBeanList keeps its previous value.
                folderBeanList = db.selector(FolderBean.class).where("ParentId", "=",
                        !TextUtils.isEmpty(crumbs.getId()) ? crumbs.getId() : "00000000-0000-0000-0000-000000000000").findAll();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A table no row was ever saved to reads as null.
            if (folderBeanList == null) folderBeanList = new ArrayList<>();
        } else {
            folderBeanList = results;
        }
        // The network callback can arrive after the fragment has left its activity, so it stops
        // before touching the activity or adapter.
        if (getActivity() == null) return;
        for (FolderBean folderBean : folderBeanList) {
            ChooseFileActivity chooseFileActivity = (ChooseFileActivity) getActivity();
            if (chooseFileActivity.getBean() != null) {
                // Removes at most one entry, the one whose id equals the activity's bean id.
                if (folderBean.getId().equals(chooseFileActivity.getBean().getId())) {
                    folderBeanList.remove(folderBean);
                    // Breaking right after the removal keeps the for-each loop from going on over
                    // a modified list, which would throw ConcurrentModificationException.
                    break;
                }
            }

        }
        if (folderBeanList.size() == 0) {
            // Clearing the data lets the adapter show the empty view in place of rows.
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(getEmptyView());
        } else {
            mAdapter.setNewData(folderBeanList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores flag and crumbs in the arguments, which onCreate reads back and which survive
     * fragment recreation.
     */
    public static Fragment getInstance(FolderBean model, int flag) {
        Fragment        fragment = new ChooseFileFrag();
        Bundle          bundle   = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putSerializable("crumbs", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View getEmptyView() {
        // Inflated against the RecyclerView's parent for its layout params but not attached,
        // because the adapter attaches it.
        View view = getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup) mRecyclerView.getParent(), false);
        TextView emptyTv = view.findViewById(R.id.view_doc_search_empty_hint);
        emptyTv.setText("文件夹下暂无文件");
        return view;
    }
}
