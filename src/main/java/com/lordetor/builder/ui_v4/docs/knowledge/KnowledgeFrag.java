/*
 * Shows one folder level of a local document store in a list, built from xUtils database rows, and
 * handles opening, downloading, renaming and deleting entries. An instance is made by getInstance
 * with a folder id and an optional crumb path. Each time the fragment becomes visible, loadData
 * either walks one step down that path, by pushing a child instance for the next crumb, or refills
 * the shared docs list and the adapter from the database. Choose mode, the bottom bar and the nav
 * button belong to the hosting KnowledgeActivity, which this fragment both reads (sort type) and
 * calls back after each check change. Rename and delete call the server first, then change the
 * local row and reload the list; a FolderDataEvent also reloads it while the fragment is started.
 */
package com.lordetor.builder.ui_v4.docs.knowledge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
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
import com.lordetor.builder.adapter.docs.DocItemAdapter;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.event.sererdata.FolderDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.docinfo.DocCrumbModel;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.transfer.ui.TransferActivity;
import com.lordetor.builder.ui_v4.common.media.VideoActivity;
import com.lordetor.builder.ui_v4.docs.AddFolderActivity;
import com.lordetor.builder.ui_v4.docs.album.detail.AlbumDetaillActivity;
import com.lordetor.builder.ui_v4.docs.helper.TransferHelper;
import com.lordetor.builder.utils.FileOpenUtils;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;

import java.io.File;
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
import org.xutils.db.Selector;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Each instance lists one folder. Opening a subfolder replaces the activity's act_docs_content
 * container with a new instance and adds it to the back stack, so Back returns to the parent
 * level.
 */
@ContentView(R.layout.frag_docs)
public class KnowledgeFrag extends BaseFragment {

    @ViewInject(R.id.frag_docs)
    RecyclerView mRecyclerView;

    /**
     * Folder id whose children are shown. It is matched against ParentId for subfolders and RFId
     * for files, and is passed as "pid" to AddFolderActivity.
     */
    private String parentId;
    /**
     * Rows backing the adapter. The same list instance is given to the adapter and refilled in
     * place by loadData, and the click listeners index it by adapter position.
     */
    private List<DocShowModel> docs;
    private DocItemAdapter mAdapter;
    /**
     * Copied into the adapter at construction, and afterwards pushed to it only through
     * setChooseMode.
     */
    private boolean isChooseMode;
    private FragmentManager mFragmentManager;
    /**
     * Path still to be opened automatically. Element 0 is the next folder to enter, and selectItem
     * empties the list once it has been used.
     */
    private List<DocCrumbModel> crumbs;
    /**
     * Snapshot from the last getChoosed call, null until then. After a reload, loadData re-checks
     * new rows that equal an entry here.
     */
    private List<DocShowModel> choosed;
    private PopupMenu mPopupMenu;
    /**
     * Database row for parentId. It is null when there is no match or the lookup threw. canEdit
     * and canAdd treat null as full permission, and loadData treats null as a folder that is not
     * of the WBS type.
     */
    private DocFolderItemModel mParentFolder;
    //排序方式
    private int sortType = 1;

    /**
     * Bundles can't hold the crumb list directly, so it travels as Gson JSON and onCreate parses
     * it back with a TypeToken.
     */
    public static KnowledgeFrag getInstance (String parentId, List<DocCrumbModel> crumbs) {
        KnowledgeFrag frag = new KnowledgeFrag();
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putString("crumbs", new Gson().toJson(crumbs));
        frag.setArguments(bundle);
        return frag;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity's fragment manager, not the child manager, so navigation swaps the
        // activity-level container instead of nesting fragments.
        mFragmentManager = getActivity().getSupportFragmentManager();
        // Without arguments, parentId, crumbs and mParentFolder all stay null. The nav button is
        // still set, and canAdd returns true in that case.
        if (getArguments() != null) {
            parentId = getArguments().getString("parentId");
            crumbs = new Gson().fromJson(getArguments().getString("crumbs"), new TypeToken<List<DocCrumbModel>>() {}.getType());
            // 条件查询
            try {
                DbManager db = JztApplication.getApplication().getDB();
                // First row whose F_ID equals parentId. Any exception is swallowed and leaves
                // mParentFolder null.
                mParentFolder = db.selector(DocFolderItemModel.class).where("F_ID", "=", parentId).findFirst();
            } catch (Exception e) { }
        }
        ((KnowledgeActivity)getActivity()).setNaviBtn(canAdd());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list on every view creation. The adapter below keeps this exact instance.
        docs = new ArrayList<>();
        //设置分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 列表
        mAdapter = new DocItemAdapter(R.layout.item_doc, docs, isChooseMode, canEdit());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In choose mode a tap toggles the check only for rows that pass canEdit, canOp
                // and isRourceType1. The row is still redrawn and the bottom bar refreshed even
                // when nothing changed.
                if (isChooseMode) {
                    DocShowModel model = docs.get(position);
                    if ((canEdit() && model.canOp()) && model.isRourceType1()) {
                        model.setChecked(!model.isChecked());
                    }
                    mAdapter.notifyItemChanged(position);
                    ((KnowledgeActivity)getActivity()).setBottomBtn();
                } else {
                    selectItem((DocShowModel)adapter.getData().get(position));
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's menu button opens the folder menu or the file menu, depending on the
                // row type.
                if (view.getId() == R.id.item_doc_menu) {
                    DocShowModel model = docs.get(position);
                    if (model.isFolder()) {
                        showDirMenu(view, model);
                    } else {
                        showFileMenu(view, model);
                    }
                }
                // The check box toggles the row without the permission test that a tap applies,
                // then redraws the whole list.
                if (view.getId() == R.id.item_doc_check) {
                    DocShowModel model = docs.get(position);
                    model.setChecked(!model.isChecked());
                    mAdapter.notifyDataSetChanged();
                    ((KnowledgeActivity)getActivity()).setBottomBtn();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press enters choose mode and pre-checks the pressed row under the same
                // rules as a tap. Entering choose mode consumes the event so no click follows.
                if (!isChooseMode) {
                    KnowledgeActivity activity = (KnowledgeActivity)getActivity();
                    activity.setChooseMode(true);
                    DocShowModel model = docs.get(position);
                    if (canEdit() && model.canOp() && model.isRourceType1()) {
                        model.setChecked(true);
                    }
                    mAdapter.notifyItemChanged(position);
                    activity.setBottomBtn();
                    return true;
                }
                // Returns false in choose mode so the long press is not marked as consumed.
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadData();
    }

    /**
     * Rebuilds choosed from the rows checked right now and keeps it in the field. A later loadData
     * uses this snapshot to restore checks.
     */
    public List<DocShowModel> getChoosed() {
        choosed = new ArrayList<>();
        for(DocShowModel model : docs) {
            if (model.isChecked())
                choosed.add(model);
        }
        return choosed;
    }

    /**
     * A folder opens a child instance. A file opens directly if TransferHelper.exist finds a local
     * record, and otherwise goes through showDownload.
     */
    private void selectItem(DocShowModel item) {
        if (item.isFolder()) {
            FragmentTransaction trx = mFragmentManager.beginTransaction();
            trx.setBreadCrumbTitle(item.getFolder().getName());
            // The child receives every crumb except the first, and this list is cleared, so a
            // later loadData here lists this folder instead of navigating again. Example: crumbs
            // [A,B,C] open A with [B,C]; A then opens B with [C]; B opens C with [].
            List<DocCrumbModel> parents = new ArrayList<>();
            if (crumbs != null && crumbs.size() > 0) {
                for (int i = 1; i < crumbs.size(); i++) {
                    parents.add(crumbs.get(i));
                }
                crumbs.clear();
            }
            trx.replace(R.id.act_docs_content, KnowledgeFrag.getInstance(item.getFolder().getId(), parents));
            trx.addToBackStack(null);
            // commitAllowingStateLoss does not throw when the activity state is already saved, but
            // the transaction can then be lost on restore.
            trx.commitAllowingStateLoss();
        } else {
            if (TransferHelper.exist(item.getFile()) == null) {
                showDownload(item);
            } else {
                showOrOpenFile(item);
            }
        }
    }

    private void showOrOpenFile(DocShowModel item) {
        FileRelItemModel fileRelItem = TransferHelper.exist(item.getFile());
        // Type 1 opens the album screen with a one-item JSON list under "images". Type 2 opens the
        // video screen. Any other type opens only when a local copy exists, and otherwise nothing
        // happens.
        if (item.getFile().getType() == 1) {
            Intent intent = new Intent(getContext(), AlbumDetaillActivity.class);
            List<DocShowModel> docs = new ArrayList<>();
            docs.add(item);
            intent.putExtra("images", new Gson().toJson(docs));
            startActivity(intent);
        } else if (item.getFile().getType() == 2) {
            Intent intent = new Intent(getContext(), VideoActivity.class);
            QsAttachModel model = new QsAttachModel();
            // With no local record the player gets the remote URL; otherwise it gets the local
            // path.
            if (fileRelItem == null) {
                model.setFileUrl(item.getFile().getFileUrl());
            } else {
                model.setFilepath(fileRelItem.getLocalPath());
            }
            intent.putExtra("video", new Gson().toJson(model));
            startActivity(intent);
        } else {
            if (fileRelItem != null) {
                FileOpenUtils.openFile(getContext(), new File(fileRelItem.getLocalPath()));
            }
        }
    }

    /**
     * Only the mode flag changes here. Check flags already set on rows stay, and the adapter shows
     * the mode after the full redraw.
     */
    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
        mAdapter.setChooseMode(isChooseMode);
        mAdapter.notifyDataSetChanged();
        ((KnowledgeActivity)getActivity()).setBottomBtn();
    }

    /**
     * Applies the same filter as a tap. Rows that fail it keep their current check state, so
     * chooseAll(false) never clears them.
     */
    public void chooseAll(boolean chooseAll) {
        for (DocShowModel model: docs) {
            if ((canEdit() && model.canOp()) && model.isRourceType1()) {
                model.setChecked(chooseAll);
            }

        }
        mAdapter.notifyDataSetChanged();
        ((KnowledgeActivity)getActivity()).setBottomBtn();
    }

    /**
     * Builds the list with folders first and files after. Files are deduplicated by FileId,
     * keeping the first occurrence. sortType 1 sorts by name ascending and 2 by CreateTime
     * descending (the orderBy flag is desc). Any other value yields an empty list and the empty
     * view.
     */
    public void loadData() {
        KnowledgeActivity activity = (KnowledgeActivity)getActivity();
        if (activity != null) {
            // If the fragment is detached, the previous sortType is kept.
            sortType = activity.getSortType();
        }
        // A pending crumb is turned into a minimal folder row (id and name only) and opened. The
        // method returns before touching docs, so this level is not listed on this pass.
        if (crumbs != null && crumbs.size() > 0) {
            DocCrumbModel crumb = crumbs.get(0);
            DocShowModel model = new DocShowModel();
            DocFolderItemModel item = new DocFolderItemModel();
            item.setId(crumb.getId());
            item.setName(crumb.getName());
            model.setFolder(item);
            selectItem(model);
            return;
        }
        DbManager db = JztApplication.getApplication().getDB();
        // docs is cleared before the database check, so a null database ends in the empty view.
        docs.clear();
        final int RourceType_WBS = 3;
        // Any exception in the queries is swallowed, leaving docs with the rows added up to that
        // point. The adapter is still updated below.
        if (db != null) {
            try {
                List<DocFolderItemModel> folders = new ArrayList<>();
                List<DocFileItemModel> files = new ArrayList<>();
                // Built once and used only in the WBS branches, where mParentFolder is non-null
                // and its WBSId is the match value.
                Selector selector = db.selector(DocFileItemModel.class).where("WBSId", "=", mParentFolder == null ? "00000000-0000-0000-0000-000000000000" : mParentFolder.getWBSId())
                        .and("WBSId", "<>", "00000000-0000-0000-0000-000000000000");;
                if (sortType ==1) {//文件名
                    List<DocFolderItemModel> foldersNew = db.selector(DocFolderItemModel.class).where("ParentId", "=", parentId).orderBy("Name", false).findAll();
                    List<DocFileItemModel> filesNew = db.selector(DocFileItemModel.class).where("RFId", "=", parentId).orderBy("FileName", false).findAll();
                    //allfile fileid去重
                    List<String> allFileId = new ArrayList<>();
                    if (foldersNew != null) {
                        folders.addAll(foldersNew);
                    }
                    //根据id去重
                    if (filesNew != null) {
                        for (DocFileItemModel fileItem : filesNew
                        ) {
                            if (!allFileId.contains(fileItem.getFileId())) {
                                allFileId.add(fileItem.getFileId());
                                files.add(fileItem);
                            }
                        }
                    }
                    // When the current folder is of WBS type, files sharing its WBSId are appended
                    // after the folder's own files. Each run is sorted separately: own files [b,
                    // d] and WBS files [a, c] show as b, d, a, c.
                    if (mParentFolder != null && mParentFolder.getRourceType() == RourceType_WBS) {
                        List<DocFileItemModel> filesNew2 = selector.orderBy("FileName", false).findAll();
                        //根据id去重
                        if (filesNew2 != null) {
                            for (DocFileItemModel fileItem : filesNew2
                            ) {
                                if (!allFileId.contains(fileItem.getFileId())) {
                                    allFileId.add(fileItem.getFileId());
                                    files.add(fileItem);
                                }
                            }
                        }

                    }
                }
                else if (sortType ==2) {//创建时间
                    // Same assembly as the name branch, but both queries order by CreateTime,
                    // newest first.
                    List<DocFolderItemModel> foldersNew = db.selector(DocFolderItemModel.class).where("ParentId", "=", parentId).orderBy("CreateTime", true).findAll();
                    List<DocFileItemModel> filesNew = db.selector(DocFileItemModel.class).where("RFId", "=", parentId).orderBy("CreateTime", true).findAll();
                    //allfile fileid去重
                    List<String> allFileId = new ArrayList<>();
                    if (foldersNew != null) {
                        folders.addAll(foldersNew);
                    }
                    //根据id去重
                    if (filesNew != null) {
                        for (DocFileItemModel fileItem : filesNew
                        ) {
                            if (!allFileId.contains(fileItem.getFileId())) {
                                allFileId.add(fileItem.getFileId());
                                files.add(fileItem);
                            }
                        }
                    }
                    // The WBS-linked files are again appended as a separately sorted run after the
                    // folder's own files.
                    if (mParentFolder != null && mParentFolder.getRourceType() == RourceType_WBS) {
                        List<DocFileItemModel> filesNew2 = selector.orderBy("CreateTime", true).findAll();
                        //根据id去重
                        if (filesNew2 != null) {
                            for (DocFileItemModel fileItem : filesNew2
                            ) {
                                if (!allFileId.contains(fileItem.getFileId())) {
                                    allFileId.add(fileItem.getFileId());
                                    files.add(fileItem);
                                }
                            }
                        }

                    }
                }
                // Each folder's count is its direct subfolders plus its distinct file FileIds.
                // Example: 2 subfolders and files with FileIds X, X, Y give 2 + 2 = 4.
                for (DocFolderItemModel item : folders) {
                    DocShowModel model = new DocShowModel();
                    long count = db.selector(DocFolderItemModel.class).where("ParentId", "=", item.getId()).count();
                    List<DocFileItemModel> fileItemModels = db.selector(DocFileItemModel.class).where("RFId", "=", item.getId()).findAll();
                    List<String> allFileId = new ArrayList<>();
                    if (fileItemModels != null) {
                        for (DocFileItemModel fileItem : fileItemModels
                        ) {
                            if (!allFileId.contains(fileItem.getFileId())) {
                                allFileId.add(fileItem.getFileId());
                            }
                        }
                    }

                    // The test uses the type of the folder being shown, not of the subfolder. When
                    // it passes, files sharing the subfolder's WBSId are added into the distinct
                    // set.
                    if (mParentFolder != null && mParentFolder.getRourceType() == RourceType_WBS) {
                        List<DocFileItemModel> fileItemModelsNew = db.selector(DocFileItemModel.class).where("WBSId", "=", item.getWBSId()).and("WBSId", "<>", "00000000-0000-0000-0000-000000000000").findAll();
                        //根据id去重
                        if (fileItemModels != null) {
                            for (DocFileItemModel fileItem : fileItemModelsNew
                            ) {
                                if (!allFileId.contains(fileItem.getFileId())) {
                                    allFileId.add(fileItem.getFileId());
                                }
                            }
                        }

                    }
                    // Sets the count on the in-memory row only; nothing is written back to the
                    // database here.
                    item.setFilesCount(count + allFileId.size());
                    model.setFolder(item);
                    // The model is a new object, so a match depends on DocShowModel.equals against
                    // the snapshot in choosed.
                    if (choosed != null && choosed.contains(model))
                        model.setChecked(true);
                    docs.add(model);
                }
                // Files follow all folders, in the deduplicated order built above.
                for (DocFileItemModel item : files) {
                    DocShowModel model = new DocShowModel();
                    model.setFile(item);
                    if (choosed != null && choosed.contains(model))
                        model.setChecked(true);
                    docs.add(model);
                }
            } catch (Exception e) { }
        }
        // An empty result clears the adapter data and installs the empty view. Otherwise the same
        // docs instance is handed back to the adapter.
        if (docs.size() == 0) {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(getEmptyView());
        } else {
            mAdapter.setNewData(docs);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so FolderDataEvent reloads happen only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so loadData can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsDataEvent(FolderDataEvent event) {
        loadData();
    }

    private void showDirMenu(View view, final DocShowModel model) {
        mPopupMenu = new PopupMenu(getContext(), view);
        mPopupMenu.inflate(R.menu.menu_doc_dir);
        // Detail is always shown. Without canOp, edit, permission and delete are hidden for every
        // row. A row that is not RourceType1 but has canOp still loses edit and delete and keeps
        // only permission.
        if (model.isRourceType1()) {
            if (!model.canOp()) {
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_edit).setVisible(false);
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_permission).setVisible(false);
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_delete).setVisible(false);
            }
        } else {
            if (!model.canOp()) {
                // 没有编辑和修改的权限
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_edit).setVisible(false);
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_permission).setVisible(false);
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_delete).setVisible(false);
            } else {
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_edit).setVisible(false);
                mPopupMenu.getMenu().findItem(R.id.menu_doc_dir_delete).setVisible(false);
            }
        }

        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_doc_dir_detail) {
                    showDesc(model);
                }
                if (item.getItemId() == R.id.menu_doc_dir_edit) {
                    Intent intent = new Intent(getContext(), AddFolderActivity.class);
                    // Edit and permission open the same screen with the parent and folder ids.
                    // Only "mode" differs: 1 for edit, 2 for permission.
                    intent.putExtra("pid", parentId);
                    intent.putExtra("cid", model.getFolder().getId());
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.menu_doc_dir_permission) {
                    Intent intent = new Intent(getContext(), AddFolderActivity.class);
                    intent.putExtra("pid", parentId);
                    intent.putExtra("cid", model.getFolder().getId());
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.menu_doc_dir_delete) {
                    showDelDialog(model);
                }
                // Returning false leaves the click marked as not handled by this listener.
                return false;
            }
        });
        mPopupMenu.show();
    }

    /**
     * Reads the folder row again by F_ID, so the dialog shows the stored values rather than the
     * list row. A missing row shows a toast and no dialog, and an exception shows nothing. Null
     * times display as an empty string.
     */
    private void showDesc(final DocShowModel model) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_show_desc, null);
        try {
            DbManager db = JztApplication.getApplication().getDB();
            DocFolderItemModel folder = db.selector(DocFolderItemModel.class).where("F_ID", "=", model.getFolder().getId()).findFirst();
            if (folder == null) {
                ToastUtil.info("文件夹不存在");
                return;
            }
            ((TextView)view.findViewById(R.id.dlg_folder_name)).setText(folder.getName());
            ((TextView)view.findViewById(R.id.dlg_folder_modify_time)).setText(folder.getEditTime() == null ? "" : format.format(folder.getEditTime()));
            ((TextView)view.findViewById(R.id.dlg_folder_type)).setText(folder.getRourceTypeName());
            ((TextView)view.findViewById(R.id.dlg_folder_size)).setText(folder.getSize() + "");
            ((TextView)view.findViewById(R.id.dlg_folder_create_time)).setText(folder.getCreateTime() != null ? format.format(folder.getCreateTime()) : "");
            ((TextView)view.findViewById(R.id.dlg_folder_creator)).setText(folder.getCreateUserName());
            ((TextView)view.findViewById(R.id.dlg_folder_desc)).setText(folder.getDescribe());
            new AlertDialog.Builder(getContext()).setView(view).show();
        } catch (Exception e) { }
    }

    private void showDownload(DocShowModel item) {
        // Types 1 and 2 start a download through TransferHelper and open at once. showOrOpenFile
        // then chooses local or remote by whether TransferHelper.exist now returns a record.
        if (item.getFile().getType() == 1 || item.getFile().getType() == 2) {
            TransferHelper.download(item.getFile());
            showOrOpenFile(item);
        } else {
            // Other types ask for confirmation first. Confirming opens the transfer screen with a
            // one-file JSON list under "mFiles", and the file is not opened from here.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("下载");
            builder.setMessage("确认下载查看？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    List<DocFileItemModel> models = new ArrayList<>();
                    models.add(item.getFile());
                    Intent intent = new Intent(getContext(), TransferActivity.class);
                    intent.putExtra("mFiles", new Gson().toJson(models));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 是否可以编辑
     */
    public  boolean canEdit(){
        // True when the parent row is missing or its PermissionType equals 20. It gates the row
        // check rules, the adapter flag and the file menu's rename and delete.
        return  (mParentFolder == null) || (mParentFolder.getPermissionType() == 20);
    }

    /**
     * 是否可以添加
     */
    public  boolean canAdd(){
        // Same test as canEdit, used only for the activity's nav button.
        return  (mParentFolder == null) || (mParentFolder.getPermissionType() == 20);
    }

    /**
     * Folders are sent as FolderIds and files as FolderFileIds. After the server succeeds, the
     * local folder row is removed by F_ID, or the shown file row itself is removed, and the list is reloaded. A local failure is ignored,
     * and the success toast still shows.
     */
    private void showDelDialog(final DocShowModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("删除");
        if (model.isFolder()) {
            builder.setMessage("该操作将删除此文件夹及文件夹下所有文件，是否继续？");
        } else {
            builder.setMessage("是否删除该文件？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The confirm dialog closes before the request, so it does not wait for the
                // server.
                dialogInterface.dismiss();
                Map<String, Object> params = new HashMap<>();
                List<String> ids = new ArrayList<>();
                if (model.isFolder()) {
                    ids.add(model.getFolder().getId());
                    params.put("FolderIds", ids);
                } else {
                    ids.add(model.getFile().getId());
                    params.put("FolderFileIds", ids);
                }
                // Sends one id under FolderIds for a folder or FolderFileIds for a file, matching
                // the params built above.
                new BuildApiCaller("/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileDel", new TypeToken<ReponseModel<EmptyModel>>() {}.getType())
                        .call(params, new ApiCallback<EmptyModel>() {
                            @Override
                            public void onSuccess(EmptyModel result) {
                                DbManager db = JztApplication.getApplication().getDB();
                                try {
                                    if (model.isFolder()) {
                                        DocFolderItemModel item = db.selector(DocFolderItemModel.class).where("F_ID", "=", model.getFolder().getId()).findFirst();
                                        if (item != null)
                                            db.delete(item);
                                    } else {
                                        DocFileItemModel item = model.getFile();
                                        if (item != null)
                                            db.delete(item);
                                    }
                                } catch (Exception e) { }
                                ToastUtil.info("删除成功");
                                loadData();
                            }
                            @Override
                            public void onFailure(String msg) {
                                super.onFailure(msg);
                                // On failure the server message is shown, and neither the local
                                // database nor the list changes.
                                ToastUtil.info(msg);
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void showRename(final DocShowModel model) {
        // The field starts with the current file name fully selected, so typing replaces it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_input, null);
        final EditText et = view.findViewById(R.id.dlg_input_edit);
        et.setText(model.getFile().getFileName());
        et.selectAll();
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("重命名").setView(view)
                .setPositiveButton("确定", null).setNegativeButton("取消", null)
                .create();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard attach to the EditText inside the
        // dialog window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hides the keyboard however the dialog closes.
                KeyBoardUtil.hintKeyBoard(getActivity());
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button's listener is replaced after the dialog shows, so an empty
                // name shows a toast and keeps the dialog open instead of auto-dismissing.
                Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(et.getText().toString())) {
                            ToastUtil.info("请填写名称");
                        } else {
                            dialogInterface.dismiss();
                            modifyFileNname(model, et.getText().toString(), dialogInterface);
                        }
                    }
                });
            }
        });
        dialog.show();
        et.requestFocus();
        // Waits 200 ms so the dialog window is shown before the keyboard is opened for the field.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeyBoard(getContext(), et);
            }
        }, 200);
    }

    /**
     * The server is given the row's Id as RffId, but the local update looks up the first row by
     * FileId. If no local row is found, a toast shows and the list is not reloaded. The dialog is
     * dismissed on both success and failure.
     */
    private void modifyFileNname(final DocShowModel fileModel, final String content, final DialogInterface dialogInterface) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.info("请填写名称");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("RffId", fileModel.getFile().getId());
        params.put("NewName", content);
        new BuildApiCaller("/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileRename", new TypeToken<ReponseModel<EmptyModel>>() {}.getType())
                .call(params, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel model) {
                        dialogInterface.dismiss();
                        DbManager db = JztApplication.getApplication().getDB();
                        try {
                            DocFileItemModel item = db.selector(DocFileItemModel.class).where("FileId", "=", fileModel.getFile().getFileId()).findFirst();
                            if (item == null) {
                                ToastUtil.info("文件不存在");
                                return;
                            }
                            item.setFileName(content);
                            // Only that first matching row is renamed locally; other rows sharing
                            // the FileId keep their old name until a later sync.
                            db.update(item);
                        } catch (Exception e) { }
                        loadData();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        ToastUtil.info(msg);
                        dialogInterface.dismiss();
                    }
                });
    }

    private void showFileMenu(View view, final DocShowModel model) {
        mPopupMenu = new PopupMenu(getContext(), view);
        mPopupMenu.inflate(R.menu.menu_doc_file);

        // File rename and delete depend only on the parent folder's permission, not on the file
        // row's canOp as the folder menu does.
        if (!canEdit()){
            mPopupMenu.getMenu().findItem(R.id.menu_doc_file_rename).setVisible(false);
            mPopupMenu.getMenu().findItem(R.id.menu_doc_file_delete).setVisible(false);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_doc_file_rename) {
                    showRename(model);
                }
                if (item.getItemId() == R.id.menu_doc_file_delete) {
                    showDelDialog(model);
                }
                return false;
            }
        });
        mPopupMenu.show();
    }

    private View getEmptyView() {
        // Inflated with the RecyclerView's parent only for layout params (attachToRoot false); the
        // adapter attaches the view as its empty view.
        View view = getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup)mRecyclerView.getParent(), false);
        TextView text = view.findViewById(R.id.view_doc_search_empty_hint);
        text.setText("文件夹下暂无文件");
        return view;
    }
}
