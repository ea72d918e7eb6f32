/*
 * Shows one level of a document album kept in the local xUtils database as a three-column grid,
 * reading the level's id from the "parentId" argument. loadData gathers the folders and files
 * under that id, using retriveRoot for the root id and retriveUnRoot otherwise, both ordered by
 * the host activity's sortType. When any folder exists it fills docs for the mixed folder grid;
 * when none does it groups the files into day-headed sections for the file grid, and isAllFile
 * records which grid is live so that getChoosed and the check-box handlers read the right list.
 * Tapping a folder pushes a new instance of this fragment onto the back stack, and tapping a file
 * opens AlbumDetaillActivity, starts a download or opens the local copy. AlbumActivity switches
 * choose mode through setChooseMode and chooseAll, and each change of checks calls back its
 * setBottomBtn; reloads come from onVisible and from FolderDataEvent posts, and both need
 * onViewCreated to have created the lists and adapters first.
 */
package com.lordetor.builder.ui_v4.docs.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.DocFileSectionAdapter;
import com.lordetor.builder.adapter.docs.DocGridItemAdapter;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.event.sererdata.FolderDataEvent;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.ui_v4.docs.album.detail.AlbumDetaillActivity;
import com.lordetor.builder.ui_v4.docs.helper.DocFileSection;
import com.lordetor.builder.ui_v4.docs.helper.TransferHelper;
import com.lordetor.builder.utils.FileOpenUtils;
import com.lordetor.common.base.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_photos)
public class AlbumFrag extends BaseFragment {

    /**
     * Grid of DocShowModel entries, folders and files mixed, shown only when the current level has
     * at least one folder.
     */
    @ViewInject(R.id.frag_photos_folders)
    RecyclerView mFolderView;
    /**
     * Sectioned grid of files under day headers, shown only when the current level has no folders
     * (isAllFile).
     */
    @ViewInject(R.id.frag_photos_files)
    RecyclerView mFileView;
    private DocGridItemAdapter mFolderAdapter;
    private DocFileSectionAdapter mFileAdapter;
    private FragmentManager mFragmentManager;
    /**
     * Backing list of mFolderAdapter; loadData fills it only when folders exist and otherwise
     * leaves it empty.
     */
    private List<DocShowModel> docs;
    /**
     * Backing list of mFileAdapter; header entries carry a null t, so every reader checks isHeader
     * or t before using the model.
     */
    private List<DocFileSection> sections;
    private String parentId;
    /**
     * Copied from AlbumActivity on each loadData; a value outside 1..3 matches none of the sorted
     * query branches, so no folders or files are loaded.
     */
    private int sortType;//排序规则，1-文件名 2、3-创建时间
    private boolean isChooseMode;
    /**
     * Result of the last getChoosed call; loadData re-checks rebuilt items equal to its entries,
     * and setChooseMode clears it.
     */
    private List<DocShowModel> choosed;
    /**
     * Compared with a folder's RourceType to decide when files are also matched by WBSId and not
     * only by RFId.
     */
    private final int RourceType_WBS = 3;//WBS目录的RourceType
    /**
     * Row for parentId looked up in onCreate; it is null when the lookup finds nothing or throws,
     * and null makes canEdit and canChoose return true.
     */
    private DocFolderItemModel mParentFolder;
    /**
     * True when the last load found no folders, meaning the sectioned file grid is the one in use.
     */
    private boolean isAllFile;

    public static AlbumFrag getInstance(String id) {
        AlbumFrag frag = new AlbumFrag();
        Bundle b = new Bundle();
        b.putString("parentId", id);
        frag.setArguments(b);
        return frag;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the host activity's fragment manager, so selectItem replaces the activity's content
        // container rather than a child container.
        mFragmentManager = getActivity().getSupportFragmentManager();
        if (getArguments() != null) {
            this.parentId = getArguments().getString("parentId");
            // Has to run before setNaviBtn below, because canChoose reads mParentFolder.
            retriveParentFolder();
        }
        ((AlbumActivity) getActivity()).setNaviBtn(canChoose());
    }

    /**
     * Any exception from the query is swallowed, which leaves mParentFolder null and gives the
     * level full edit and choose rights.
     */
    public void retriveParentFolder() {
        try {
            this.mParentFolder = JztApplication
                    .getApplication().getDB().selector(DocFolderItemModel.class)
                    .where("F_ID", "=", parentId).findFirst();
        } catch (Exception e) {
        }
    }

    public boolean isAllFile() {
        return isAllFile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are created here, so loadData, which clears them, can only run after the view
        // exists.
        docs = new ArrayList<>();
        sections = new ArrayList<>();
        mFileView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter takes isChooseMode and canEdit as they stand at creation; later mode changes
        // reach it through setChooseMode.
        mFileAdapter = new DocFileSectionAdapter(R.layout.item_doc_grid,
                R.layout.item_doc_grid_header, sections, isChooseMode,
                canEdit());
        mFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows have a null t and ignore taps.
                if (sections.get(position).t == null) {
                    return;
                }
                if (isChooseMode) {
                    DocShowModel item = sections.get(position).t;
                    // In choose mode a tap flips the check only when the level is editable and the
                    // item passes canOp and isRourceType1; the row is refreshed and the bottom
                    // buttons are recomputed either way.
                    if (canEdit() && item.canOp() && item.isRourceType1()) {
                        item.setChecked(!item.isChecked());
                    }
                    mFileAdapter.notifyItemChanged(position);
                    ((AlbumActivity) getActivity()).setBottomBtn();
                } else {
                    selectItem(sections.get(position).t);
                }
            }
        });
        mFileAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press outside choose mode asks the activity to enter it, then pre-checks
                // the pressed item under the same permission test; pressing a header enters choose
                // mode with nothing checked.
                if (!isChooseMode) {
                    AlbumActivity parentActivity = ((AlbumActivity) getActivity());
                    parentActivity.setChooseMode(true);
                    DocShowModel item = sections.get(position).t;
                    if (item != null && canEdit() && item.canOp() && item.isRourceType1()) {
                        item.setChecked(true);
                    }
                    mFileAdapter.notifyItemChanged(position);
                    parentActivity.setBottomBtn();
                }
                return false;
            }
        });
        mFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The check box toggles without the permission test used by item taps, and
                // isAllFile decides whether the position indexes sections or docs.
                if (view.getId() == R.id.item_doc_check) {
                    if (isAllFile) {
                        DocShowModel item = sections.get(position).t;
                        item.setChecked(!item.isChecked());
                        mFileAdapter.notifyItemChanged(position);
                        ((AlbumActivity) getActivity()).setBottomBtn();
                    } else {
                        DocShowModel item = docs.get(position);
                        item.setChecked(!item.isChecked());
                        mFolderAdapter.notifyItemChanged(position);
                        ((AlbumActivity) getActivity()).setBottomBtn();
                    }
                }
            }
        });
        mFileView.setAdapter(mFileAdapter);
        mFolderView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The folder adapter gets the same choose-mode and edit flags as the file adapter, over
        // the docs list.
        mFolderAdapter = new DocGridItemAdapter(R.layout.item_doc_grid, docs, isChooseMode,
                canEdit());
        mFolderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isChooseMode) {
                    DocShowModel item = docs.get(position);
                    if (canEdit() && item.canOp() && item.isRourceType1()) {
                        item.setChecked(!item.isChecked());
                    }
                    mFolderAdapter.notifyItemChanged(position);
                    ((AlbumActivity) getActivity()).setBottomBtn();
                } else {
                    // Reads through the adapter data, which loadData set to docs, so this is the
                    // same item as docs.get(position).
                    selectItem((DocShowModel) adapter.getData().get(position));
                }
            }
        });
        mFolderAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isChooseMode) {
                    AlbumActivity parentActivity = ((AlbumActivity) getActivity());
                    parentActivity.setChooseMode(true);
                    DocShowModel item = docs.get(position);
                    if (canEdit() && item.canOp() && item.isRourceType1()) {
                        item.setChecked(true);
                    }
                    mFolderAdapter.notifyItemChanged(position);
                    parentActivity.setBottomBtn();
                }
                return false;
            }
        });
        mFolderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_doc_check) {
                    DocShowModel item = docs.get(position);
                    item.setChecked(!item.isChecked());
                    mFolderAdapter.notifyItemChanged(position);
                    ((AlbumActivity) getActivity()).setBottomBtn();
                }
            }
        });
        mFolderView.setAdapter(mFolderAdapter);
    }

    /**
     * moveToDetail runs right after the download call returns, so the detail screen opens while
     * the transfer is started.
     */
    private void showDownload(DocShowModel item) {
        TransferHelper.download(item.getFile());
        moveToDetail(item);
    }

    /**
     * Editable only when there is no parent folder row or the parent's permissionType is 20;
     * canChoose applies the same test.
     */
    public boolean canEdit() {
        return this.mParentFolder == null
                || this.mParentFolder.getPermissionType() == 20;
    }

    public boolean canChoose() {
        return this.mParentFolder == null
                || this.mParentFolder.getPermissionType() == 20;
    }

    /**
     * The title falls back to a fixed album name when no parent folder row exists.
     */
    public String getFolderName() {
        return this.mParentFolder == null ? "施工相册" : this.mParentFolder.getName();
    }

    public DocFolderItemModel getFolder() {
        return this.mParentFolder;
    }

    /**
     * True only when a parent row exists and its RourceType is 1.
     */
    public boolean isSelfCreate() {
        return this.mParentFolder != null && this.mParentFolder.getRourceType() == 1;
    }

    private void selectItem(DocShowModel item) {
        if (item.isFolder()) {
            // A folder opens a new instance of this fragment for the child id in the activity's
            // content container; addToBackStack lets Back return to this level, and
            // commitAllowingStateLoss does not throw when called after state was saved.
            FragmentTransaction t = mFragmentManager.beginTransaction();
            t.setBreadCrumbTitle(item.getFolder().getName());
            t.replace(R.id.act_photos_content, getInstance(item.getFolder().getId()));
            t.addToBackStack(null);
            t.commitAllowingStateLoss();
        } else {
            // A null result from TransferHelper.exist leads to showDownload; otherwise types 1 and
            // 2 open the detail screen, and any other type opens the local copy through
            // FileOpenUtils.
            FileRelItemModel fileRelItem = TransferHelper.exist(item.getFile());
            if (fileRelItem == null) {
                showDownload(item);
            } else {
                if (item.getFile().getType() == 1) {
                    moveToDetail(item);
                } else if (item.getFile().getType() == 2) {
                    moveToDetail(item);
                } else {
                    FileOpenUtils.openFile(getContext(), new File(fileRelItem.getLocalPath()));
                }
            }
        }
    }

    private void moveToDetail(DocShowModel item) {
        // Builds the pager list from the non-folder items of whichever list loadData filled: docs
        // when it is non-empty, else the non-header sections.
        List<DocShowModel> photos = new ArrayList<>();
        if (docs.size() > 0) {
            for (DocShowModel m : docs) {
                if (!m.isFolder()) {
                    photos.add(m);
                }
            }
        } else if (sections.size() > 0) {
            for (DocFileSection m : sections) {
                if (!m.isHeader && !m.t.isFolder()) {
                    photos.add(m.t);
                }
            }
        }
        // position stays 0 when no file id matches. Example: docs [folder, f1, f2] with item f2
        // gives photos [f1, f2] and position 1.
        int position = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(photos.get(i).getFile().getFileId(), item.getFile().getFileId())) {
                position = i;
                break;
            }
        }
        Intent intent = new Intent(getContext(), AlbumDetaillActivity.class);
        // The whole list goes to the detail activity as a Gson JSON string under "images", with
        // the start index under "position".
        intent.putExtra("images", new Gson().toJson(photos));
        intent.putExtra("position", position);
        startActivity(intent);
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the base class reports the fragment visible, the lists are rebuilt from the
        // database, which also picks up a changed sort order.
        loadData();
    }

    public List<DocShowModel> getChoosed() {
        // A new list is built on each call from the live list only, sections when isAllFile and
        // docs otherwise; headers drop out through the null t test.
        choosed = new ArrayList<>();
        if (isAllFile) {
            for (DocFileSection section : sections) {
                if (section.t != null
                        && section.t.isChecked()) {
                    choosed.add(section.t);
                }
            }
        } else {
            for (DocShowModel dt : docs) {
                if (dt.isChecked()) {
                    choosed.add(dt);
                }
            }
        }
        return choosed;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so folder data events arrive only while the
        // fragment is started, after its views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers on the UI thread, which loadData needs because it updates adapters
     * and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderDataEvent(FolderDataEvent event) {
        loadData();
    }

    public void setChooseMode(boolean isChooseMode) {
        // Requires onViewCreated to have run, since both adapters are used. Clearing choosed means
        // the next loadData restores no checks.
        this.isChooseMode = isChooseMode;
        if (choosed != null) {
            choosed.clear();
        }
        mFolderAdapter.setChooseMode(isChooseMode);
        mFolderAdapter.notifyDataSetChanged();

        mFileAdapter.setChooseMode(isChooseMode);
        mFileAdapter.notifyDataSetChanged();
        ((AlbumActivity) getActivity()).setBottomBtn();
    }

    /**
     * Applies to both lists, though only one is populated after loadData; items failing canEdit,
     * canOp or isRourceType1 keep their state.
     */
    public void chooseAll(boolean isChecked) {
        for (DocShowModel item : docs) {
            if (canEdit() && item.canOp()
                    && item.isRourceType1()) {
                item.setChecked(isChecked);
            }
        }
        for (DocFileSection section : sections) {
            if (!section.isHeader
                    && section.t != null
                    && canEdit() && section.t.canOp()
                    && section.t.isRourceType1()) {
                section.t.setChecked(isChecked);
            }
        }
        mFolderAdapter.notifyDataSetChanged();
        mFileAdapter.notifyDataSetChanged();
        ((AlbumActivity) getActivity()).setBottomBtn();
    }

    /**
     * Runs its database queries synchronously on the calling thread, then shows exactly one of the
     * two grids.
     */
    public void loadData() {
        AlbumActivity act = (AlbumActivity) getActivity();
        // Without a host activity the previous sortType is kept.
        if (act != null) {
            sortType = act.getSortType();
        }
        DbManager dbManager = JztApplication.getApplication().getDB();
        // The lists are cleared before the database check, so a null DbManager shows an empty
        // grid, and isAllFile then keeps its previous value.
        docs.clear();
        sections.clear();
        if (dbManager != null) {
            try {
                List<DocFolderItemModel> folders = new ArrayList<>();
                List<DocFileItemModel> files = new ArrayList<>();
                // This fixed id string marks the root level and selects retriveRoot; any other id
                // goes through retriveUnRoot.
                if (TextUtils.equals("00000000-0000-0000-0000-000000000000", parentId)) {
                    retriveRoot(dbManager, folders, files);
                } else {
                    retriveUnRoot(dbManager, folders, files);
                }
                // For each folder, works out the picture count and cover file shown on its tile.
                for (DocFolderItemModel model : folders) {
                    // Parents is matched as a comma-delimited path; wrapping the id in commas
                    // keeps an id of 12 from matching inside 112.
                    String idx = "," + model.getIdentityId() + ",";
                    List<DocFolderItemModel> inner_dirs = dbManager.selector(DocFolderItemModel.class)
                            .where("Parents", "Like", "%" + idx + "%")//包括自己和自己下面的
                            .orderBy("CreateTime", true).findAll();
                    List<String> rfids = new ArrayList<>();
                    List<String> wbids = new ArrayList<>();
                    // rfids starts with the folder itself, so a descendant row with the same id is
                    // skipped, and wbids gets this folder's WBS id only once, after the loop.
                    rfids.add(model.getId());
                    //自己
                    if (inner_dirs != null) {
                        for (DocFolderItemModel r : inner_dirs) {
                            if (!rfids.contains(r.getId())) {
                                rfids.add(r.getId());
                                wbids.add(r.getWBSId());
                            }
                        }
                    }
                    wbids.add(model.getWBSId());
                    // Files of the folder and all its descendants with Type below 3, newest first.
                    List<DocFileItemModel> inner_files = dbManager.selector(DocFileItemModel.class)
                            .where("RFId", "IN", rfids)
                            .and("Type", "<", 3)
                            .orderBy("CreateTime", true).findAll();
                    List<String> fileIds = new ArrayList<>();
                    if (inner_files != null) {
                        for (DocFileItemModel t : inner_files) {
                            if (!fileIds.contains(t.getFileId())) {
                                fileIds.add(t.getFileId());
                            }
                        }
                    } else {
                        inner_files = new ArrayList<>();
                    }
                    // For WBS folders, files linked by the WBS id of the folder or its descendants
                    // are counted too, skipping the root WBS id and any FileId already collected.
                    // Example: the RFId query gives A, B and the WBS query gives B, C; C is
                    // appended, the count is 3 and the cover is A.
                    if (model.getRourceType() == RourceType_WBS) {
                        List<DocFileItemModel> inner_files_wb = dbManager.selector(DocFileItemModel.class)
                                .where("WBSId", "IN", wbids)
                                .and("WBSId", "<>", "00000000-0000-0000-0000-000000000000")
                                .and("Type", "<", 3)
                                .orderBy("CreateTime", true).findAll();
                        if (inner_files_wb != null) {
                            for (DocFileItemModel t : inner_files_wb) {
                                if (!fileIds.contains(t.getFileId())) {
                                    fileIds.add(t.getFileId());
                                    inner_files.add(t);
                                }
                            }
                        }
                    }
                    long fileCount = inner_files.size();
                    // The cover is the first collected file, so an RFId match comes before a
                    // WBS-only match; a folder with no files gets a null cover and a count of 0.
                    model.setAlbumFile(inner_files.size() > 0 ? inner_files.get(0) : null);
                    model.setPictuerCount(fileCount);
                }

                // Any folder at this level gives the mixed folder grid; none gives the
                // day-sectioned file grid.
                isAllFile = folders.size() == 0;
                if (isAllFile && files.size() > 0) {
                    // The day strings are zero-padded year, month and day, so each day forms one
                    // section as long as files arrive grouped by day, which the CreateTime orders
                    // and the root-level day sort provide.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                    List<String> months = new ArrayList<>();
                    for (int i = 0; i < files.size(); i++) {
                        DocFileItemModel df = files.get(i);
                        String md = sdf.format(df.getCreateTime());
                        // A header is added the first time a day string is seen; months holds
                        // every day already headed.
                        if (!months.contains(md)) {
                            months.add(md);
                            DocFileSection section = new DocFileSection(true, md, false);
                            sections.add(section);
                        }
                        DocShowModel dtx = new DocShowModel();
                        dtx.setFile(df);
                        // contains relies on DocShowModel equality to carry checks over from the
                        // last getChoosed result.
                        if (choosed != null && choosed.contains(dtx)) {
                            dtx.setChecked(true);
                        }
                        DocFileSection section = new DocFileSection(dtx);
                        sections.add(section);
                    }
                } else {
                    // Folders come first, then files, each in the order the retrieval produced.
                    for (DocFolderItemModel model : folders) {
                        DocShowModel item = new DocShowModel();
                        item.setFolder(model);
                        if (choosed != null && choosed.contains(item)) {
                            item.setChecked(true);
                        }
                        docs.add(item);
                    }
                    for (DocFileItemModel model : files) {
                        DocShowModel item = new DocShowModel();
                        item.setFile(model);
                        if (choosed != null && choosed.contains(item)) {
                            item.setChecked(true);
                        }
                        docs.add(item);
                    }
                }
            } catch (Exception e) {
                // A failing query is only logged; whatever was added before the failure is still
                // shown.
                e.printStackTrace();
            }
        }
        // Only the grid matching isAllFile is visible; an empty result clears the adapter data and
        // sets the empty view.
        if (isAllFile) {
            mFileView.setVisibility(View.VISIBLE);
            mFolderView.setVisibility(View.GONE);
            if (sections.size() == 0) {
                mFileAdapter.setNewData(null);
                mFileAdapter.setEmptyView(getEmptyView());
            } else {
                mFileAdapter.setNewData(sections);
            }
            mFileAdapter.notifyDataSetChanged();
        } else {
            mFileView.setVisibility(View.GONE);
            mFolderView.setVisibility(View.VISIBLE);
            if (docs.size() == 0) {
                mFolderAdapter.setNewData(null);
                mFolderAdapter.setEmptyView(getEmptyView());
            } else {
                mFolderAdapter.setNewData(docs);
            }
            mFolderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills folders with the direct children of parentId and files with files whose RFId is
     * parentId and whose Type is below 3. The xUtils orderBy flag means descending, so sortType 1
     * sorts by name ascending, 2 by CreateTime newest first and 3 oldest first.
     */
    private void retriveUnRoot(DbManager dbManager,
                               List<DocFolderItemModel> folders,
                               List<DocFileItemModel> files) throws DbException {
        Selector<DocFolderItemModel> f_d = dbManager.selector(DocFolderItemModel.class)
                .where("ParentId", "=", parentId);
        Selector<DocFileItemModel> f_f = dbManager.selector(DocFileItemModel.class)
                .where("RFId", "=", parentId)
                .and("Type", "<", 3);
        if (sortType == 1) {//文件名
            List<DocFolderItemModel> r_d = f_d.orderBy("Name", false).findAll();
            if (r_d != null) {
                folders.addAll(r_d);
            }
            // With no child folders the files become day sections, so they are ordered newest
            // first instead of by name.
            if (folders.size() == 0) {
                //是所有文件
                List<DocFileItemModel> r_f = f_f.orderBy("CreateTime", true).findAll();
                if (r_f != null) {
                    files.addAll(r_f);
                }
            } else {
                List<DocFileItemModel> r_f = f_f.orderBy("FileName", false).findAll();
                if (r_f != null) {
                    files.addAll(r_f);
                }
            }
        } else if (sortType == 2) {//创建时间
            List<DocFolderItemModel> r_d = f_d.orderBy("CreateTime", true).findAll();
            List<DocFileItemModel> r_f = f_f.orderBy("CreateTime", true).findAll();
            if (r_d != null) {
                folders.addAll(r_d);
            }
            if (r_f != null) {
                files.addAll(r_f);
            }
        } else if (sortType == 3) {//创建时间
            List<DocFolderItemModel> r_d = f_d.orderBy("CreateTime", false).findAll();
            List<DocFileItemModel> r_f = f_f.orderBy("CreateTime", false).findAll();
            if (r_d != null) {
                folders.addAll(r_d);
            }
            if (r_f != null) {
                files.addAll(r_f);
            }
        }
        //判断是否是WBS文件
        if (mParentFolder != null
                && !TextUtils.equals(mParentFolder.getId(), "00000000-0000-0000-0000-000000000000")
                && mParentFolder.getRourceType() == RourceType_WBS) {//没选中根目录且RourceType=3
            // For a non-root WBS parent, files linked only by the parent's WBS id are added as
            // well.
            Selector<DocFileItemModel> f_f_wb = dbManager.selector(DocFileItemModel.class)
                    .where("WBSId", "=", mParentFolder.getWBSId())
                    .and("Type", "<", 3);
            // With no child folders, mergeWbsFiles replaces the file list with one deduplicated
            // query over both links; desc is true for sortTypes 1 and 2, so the day sections stay
            // newest first except under sortType 3.
            if (folders.size() == 0 && sortType >= 1 && sortType <= 3) {
                //是所有文件
                mergeWbsFiles(dbManager, files, sortType != 3);
                return;
            }
            // Reached only when child folders exist; the WBS files are appended after the RFId
            // files in the chosen order.
            if (sortType == 1) {//文件名
                if (folders.size() == 0) {
                    //是所有文件
                    List<DocFileItemModel> r_f = f_f_wb.orderBy("CreateTime", true).findAll();
                    if (r_f != null) {
                        files.addAll(r_f);
                    }
                } else {
                    List<DocFileItemModel> r_f = f_f_wb.orderBy("FileName", false).findAll();
                    if (r_f != null) {
                        files.addAll(r_f);
                    }
                }
            } else if (sortType == 2) {//创建时间
                List<DocFileItemModel> r_f = f_f_wb.orderBy("CreateTime", true).findAll();
                if (r_f != null) {
                    files.addAll(r_f);
                }
            } else if (sortType == 3) {//创建时间
                List<DocFileItemModel> r_f = f_f_wb.orderBy("CreateTime", false).findAll();
                if (r_f != null) {
                    files.addAll(r_f);
                }
            }
        }
    }

    /**
     * At the root, WBS folders are not listed themselves: part one takes the other direct child
     * folders and the root files, and part two stands in for each WBS folder with its child
     * folders and files, plus files tagged with its WBS id.
     */
    private void retriveRoot(DbManager dbManager,
                             List<DocFolderItemModel> folders,
                             List<DocFileItemModel> files) throws DbException {
        //第一部分--目录
        Selector<DocFolderItemModel> f_d = dbManager
                .selector(DocFolderItemModel.class)
                .where("ParentId", "=", parentId)
                .and("RourceType", "<>", RourceType_WBS);
        Selector<DocFileItemModel> f_f = dbManager
                .selector(DocFileItemModel.class)
                .where("RFId", "=", parentId)
                .and("Type", "<", 3);
        if (sortType == 1) {//文件名
            List<DocFolderItemModel> r_d = f_d.orderBy("Name", false).findAll();
            List<DocFileItemModel> r_f = f_f.orderBy("FileName", false).findAll();
            if (r_d != null) {
                folders.addAll(r_d);
            }
            if (r_f != null) {
                files.addAll(r_f);
            }
        } else if (sortType == 2) {//创建时间
            List<DocFolderItemModel> r_d = f_d.orderBy("CreateTime", true).findAll();
            List<DocFileItemModel> r_f = f_f.orderBy("CreateTime", true).findAll();
            if (r_d != null) {
                folders.addAll(r_d);
            }
            if (r_f != null) {
                files.addAll(r_f);
            }
        } else if (sortType == 3) {//创建时间
            List<DocFolderItemModel> r_d = f_d.orderBy("CreateTime", false).findAll();
            List<DocFileItemModel> r_f = f_f.orderBy("CreateTime", false).findAll();
            if (r_d != null) {
                folders.addAll(r_d);
            }
            if (r_f != null) {
                files.addAll(r_f);
            }
        }

        //第二部分--WBS
        Selector<DocFolderItemModel> f_d_wb = dbManager
                .selector(DocFolderItemModel.class)
                .where("ParentId", "=", parentId)
                .and("RourceType", "=", RourceType_WBS);
        if (sortType == 1) {//文件名
            List<DocFolderItemModel> r_d_wb = f_d_wb.orderBy("Name", false).findAll();
            if (r_d_wb != null
                    && r_d_wb.size() > 0) {
                // Child folders and RFId files are appended directly, while WBS-tagged files go
                // through addNewFiles so that a file already listed by FileId is not repeated.
                for (DocFolderItemModel od : r_d_wb) {
                    List<DocFolderItemModel> rf_d = dbManager.selector(DocFolderItemModel.class)
                            .where("ParentId", "=", od.getId())
                            .orderBy("Name", false).findAll();
                    if (rf_d != null) {
                        folders.addAll(rf_d);
                    }
                    List<DocFileItemModel> rf_f = dbManager.selector(DocFileItemModel.class)
                            .where("RFId", "=", od.getId())
                            .and("Type", "<", 3)
                            .orderBy("FileName", false).findAll();
                    if (rf_f != null) {
                        files.addAll(rf_f);
                    }
                    List<DocFileItemModel> wb_f = dbManager.selector(DocFileItemModel.class)
                            .where("WBSId", "=", od.getWBSId())
                            .and("WBSID", "<>", "00000000-0000-0000-0000-000000000000")
                            .and("Type", "<", 3)
                            .orderBy("FileName", false).findAll();
                    if (wb_f != null) {
                        addNewFiles(files, wb_f);
                    }
                }
            }
        } else if (sortType == 2) {//创建时间
            List<DocFolderItemModel> r_d_wb = f_d_wb.orderBy("CreateTime", true).findAll();
            if (r_d_wb != null
                    && r_d_wb.size() > 0) {
                for (DocFolderItemModel od : r_d_wb) {
                    List<DocFolderItemModel> rf_d = dbManager.selector(DocFolderItemModel.class)
                            .where("ParentId", "=", od.getId())
                            .orderBy("CreateTime", true).findAll();
                    if (rf_d != null) {
                        folders.addAll(rf_d);
                    }
                    List<DocFileItemModel> rf_f = dbManager.selector(DocFileItemModel.class)
                            .where("RFId", "=", od.getId())
                            .and("Type", "<", 3)
                            .orderBy("CreateTime", true).findAll();
                    if (rf_f != null) {
                        files.addAll(rf_f);
                    }
                    List<DocFileItemModel> wb_f = dbManager.selector(DocFileItemModel.class)
                            .where("WBSId", "=", od.getWBSId())
                            .and("Type", "<", 3)
                            .orderBy("CreateTime", true).findAll();
                    if (wb_f != null) {
                        addNewFiles(files, wb_f);
                    }
                }
            }
        } else if (sortType == 3) {//创建时间
            List<DocFolderItemModel> r_d_wb = f_d_wb.orderBy("CreateTime", false).findAll();
            if (r_d_wb != null
                    && r_d_wb.size() > 0) {
                for (DocFolderItemModel od : r_d_wb) {
                    List<DocFolderItemModel> rf_d = dbManager.selector(DocFolderItemModel.class)
                            .where("ParentId", "=", od.getId())
                            .orderBy("CreateTime", false).findAll();
                    if (rf_d != null) {
                        folders.addAll(rf_d);
                    }
                    List<DocFileItemModel> rf_f = dbManager.selector(DocFileItemModel.class)
                            .where("RFId", "=", od.getId())
                            .and("Type", "<", 3)
                            .orderBy("CreateTime", false).findAll();
                    if (rf_f != null) {
                        files.addAll(rf_f);
                    }
                    List<DocFileItemModel> wb_f = dbManager.selector(DocFileItemModel.class)
                            .where("WBSId", "=", od.getWBSId())
                            .and("Type", "<", 3)
                            .orderBy("CreateTime", false).findAll();
                    if (wb_f != null) {
                        addNewFiles(files, wb_f);
                    }
                }
            }
        }
        // Root files gathered from several queries are ordered by name, so under sortType 1 with
        // no folders they are re-sorted by day string, newest day first, to keep each day together
        // for the sections. The fixed-width format makes string order follow date order, and
        // Collections.sort is stable, so name order holds within a day.
        if (sortType == 1 && folders.size() == 0) {
            //是所有文件
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            Collections.sort(files, new Comparator<DocFileItemModel>() {
                @Override
                public int compare(DocFileItemModel a, DocFileItemModel b) {
                    return sdf.format(b.getCreateTime()).compareTo(sdf.format(a.getCreateTime()));
                }
            });
        }
    }

    /**
     * Called only when mParentFolder is a WBS folder, so it is non-null here. Clears files and
     * reloads every file with Type below 3 whose RFId is parentId or whose WBSId matches the
     * parent's, sorted by CreateTime in the given direction.
     */
    private void mergeWbsFiles(DbManager dbManager, List<DocFileItemModel> files,
                               boolean desc) throws DbException {
        List<DocFileItemModel> r_f = dbManager.selector(DocFileItemModel.class)
                .where("Type", "<", 3)
                .and(WhereBuilder.b("RFId", "=", parentId)
                        .or("WBSId", "=", mParentFolder.getWBSId()))
                .orderBy("CreateTime", desc).findAll();
        files.clear();
        if (r_f != null) {
            addNewFiles(files, r_f);
        }
    }

    /**
     * Appends each file of more whose FileId is not yet in files; files just added are checked
     * too, so duplicates inside more collapse. Example: files [A] and more [A, B, B] give [A, B].
     * The cost grows with the product of the two list sizes.
     */
    private void addNewFiles(List<DocFileItemModel> files, List<DocFileItemModel> more) {
        for (DocFileItemModel t : more) {
            boolean found = false;
            for (DocFileItemModel f : files) {
                if (TextUtils.equals(f.getFileId(), t.getFileId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                files.add(t);
            }
        }
    }


    /**
     * Inflated against the grids' parent to get layout params without attaching, and the adapter
     * takes the returned view; each call builds a new view with a fixed hint.
     */
    private View getEmptyView() {
        View v = getLayoutInflater().inflate(R.layout.view_doc_search_empty,
                (ViewGroup) mFolderView.getParent(), false);
        TextView tv = v.findViewById(R.id.view_doc_search_empty_hint);
        tv.setText("相册下暂无图片或视频");
        return v;
    }


}
