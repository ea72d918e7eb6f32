/*
 * Shows one level of the photo album as a fragment: it asks the server for the items under the
 * current parent folder, replaces the local xUtils database rows for that folder with the reply,
 * and then draws from the database. When the level holds only files they appear in a three-column
 * grid with a header for each creation date; when it holds a folder, or is empty, the folder grid
 * is shown instead. Tapping a folder pushes a new instance of this fragment, and tapping a file
 * opens the detail activity. Choose mode and the bottom buttons belong to the host AlbumActivity,
 * which reads the selection back through getChoosed.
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
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.FileSection;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.docs.album.detail.AlbumDetaillActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_photos)
public class PhotoAlbumFrag extends BaseFragment {

    /**
     * setData makes only one of these two lists visible at a time.
     */
    @ViewInject(R.id.frag_photos_files)
    RecyclerView mFileView;
    @ViewInject(R.id.frag_photos_folders)
    RecyclerView mFolderView;

    private FragmentManager mFragmentManager;
    private FolderAdapter mFolderAdapter;
    private FileAdapter mFileAdapter;

    /**
     * Read from the arguments set by getInstance and used only to look up mParentFolder; loadData
     * and setData use mParentFolder's id instead.
     */
    private String parentId; // 父文件夹id

    private List<AlbumBean> docs; // 文件夹列表
    private List<FileSection> sections;    // 文件列表
    private boolean isChooseMode; // 是否为选择模式
    /**
     * Decides which list getChoosed collects from: the dated sections when true, the flat docs
     * list otherwise.
     */
    private boolean isAllFile; // 是否碰到File

    /**
     * Filled by getChoosed and cleared by setChooseMode; setData re-checks any reloaded item found
     * in it, so a selection can survive a reload.
     */
    private List<AlbumBean> choosed; // 选择的文件列表
    private final int RourceType_WBS=3;
    /**
     * Stays null when there are no arguments, when the query fails or when no row matches; the
     * queries then use the fixed zero id and getFolderName returns the default title.
     */
    private AlbumBean mParentFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getActivity().getSupportFragmentManager();
        if (getArguments() != null) {
            parentId = getArguments().getString("parentId");
            // A failed database lookup is swallowed and leaves mParentFolder null.
            try {
                DbManager db= JztApplication.getApplication().getDB();
                mParentFolder=db.selector(AlbumBean.class).where("F_ID","=",parentId).findFirst();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is built again when this fragment comes back from the back stack, and EventBus
        // throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Fresh lists for each new view; the adapters below are bound to these instances.
        docs = new ArrayList<>();
        sections = new ArrayList<>();

        mFileView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapters only see isChooseMode as it is now; later changes reach them through
        // setChooseMode.
        mFileAdapter = new FileAdapter(R.layout.item_doc_grid, R.layout.item_doc_grid_header, sections,isChooseMode );
        mFileView.setAdapter(mFileAdapter);
        mFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows carry no item, so taps on them do nothing.
                if (sections.get(position).t == null) {
                    return;
                }
                // In choose mode a tap toggles the check only for items that pass isRourceType1,
                // but the row and the host's bottom buttons are refreshed in every case.
                if (isChooseMode) {
                    AlbumBean item = sections.get(position).t;
                    if (item.isRourceType1()) {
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
                // A long press outside choose mode asks the host to enter choose mode and
                // pre-checks the pressed item; returning true consumes the press.
                if (!isChooseMode) {
                    AlbumActivity activity = ((AlbumActivity) getActivity());
                    activity.setChooseMode(true);

                    AlbumBean item = sections.get(position).t;
                    if (item != null && item.isRourceType1())
                        item.setChecked(true);

                    mFileAdapter.notifyItemChanged(position);

                    activity.setBottomBtn();
                    return true;
                }
                return false;
            }
        });
        mFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // The check box toggles the item with no isRourceType1 test, unlike a tap on the
                // whole row.
                if (viewId == R.id.item_doc_check) {
                    if (isAllFile) {
                        AlbumBean item = sections.get(position).t;
                        item.setChecked(!item.isChecked());
                        mFileAdapter.notifyItemChanged(position);
                        ((AlbumActivity) getActivity()).setBottomBtn();
                    } else {
                        AlbumBean item = sections.get(position).t;
                        item.setChecked(!item.isChecked());
                        mFileAdapter.notifyItemChanged(position);
                        ((AlbumActivity) getActivity()).setBottomBtn();
                    }
                }
            }
        });

        mFolderView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mFolderAdapter = new FolderAdapter(R.layout.item_doc_grid, docs, isChooseMode);
        mFolderView.setAdapter(mFolderAdapter);
        mFolderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Folders need both canOp and isRourceType1 before a tap can check them.
                if (isChooseMode) {
                    AlbumBean item = docs.get(position);
                    if (item.canOp() && item.isRourceType1()) {
                        item.setChecked(!item.isChecked());
                    }
                    mFolderAdapter.notifyItemChanged(position);
                    ((AlbumActivity) getActivity()).setBottomBtn();
                } else {
                    selectItem(docs.get(position));
                }
            }
        });
        mFolderAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isChooseMode) {
                    AlbumActivity activity = ((AlbumActivity) getActivity());
                    activity.setChooseMode(true);

                    AlbumBean item = docs.get(position);
                    if (item.isRourceType1()) {
                        item.setChecked(true);
                    }
                    mFolderAdapter.notifyItemChanged(position);

                    activity.setBottomBtn();
                    return true;
                }
                return false;
            }
        });
        mFolderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.item_doc_check) {
                    AlbumBean item = docs.get(position);
                    item.setChecked(!item.isChecked());
                    mFolderAdapter.notifyItemChanged(position);
                    ((AlbumActivity) getActivity()).setBottomBtn();
                }
            }
        });

        // First load for this level; later loads come from onFolderAddSuc.
        loadData();
    }

    /**
     * Runs on the main thread because the reload ends in setData, which changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderAddSuc(FolderAddSuc event){
        loadData();
    }
    /**
     * 查看文件或打开文件夹
     */
    private void selectItem(AlbumBean item) {
        // Type 1 is treated as a folder: a new fragment for its id replaces the content and goes
        // onto the back stack, so Back returns to this level. commitAllowingStateLoss lets the
        // commit go through even after the activity has saved its state.
        if (item.getType() == 1) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.setBreadCrumbTitle(item.getName());
            fragmentTransaction.replace(R.id.act_photos_content, getInstance(item.getId()));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            moveToDetail(item);
        }
    }

    /**
     * Builds the list the viewer pages through. Since setData puts every cached row into docs,
     * sections is read only when docs is empty, and then header rows are skipped.
     */
    private void moveToDetail(AlbumBean item) {
        List<AlbumBean> infos = new ArrayList<>();

        if (docs.size() > 0) {
            for (AlbumBean info : docs) {
                if (info.getType() != 1) {
                    infos.add(info);
                }
            }
        } else if (sections.size() > 0) {
            for (FileSection section : sections) {
                if (!section.isHeader && section.t.getType() != 1) {
                    infos.add(section.t);
                }
            }
        }

        // Finds the tapped item's index among the non-folder items, or 0 if its id is not found.
        // For example, with infos [A, B, C] and B tapped, the position is 1.
        int i=0;
        for(int j=0;j<infos.size();j++){
            if(TextUtils.equals(infos.get(j).getId(),item.getId())){
                i=j;
                break;
            }
        }

        Intent intent = new Intent(getContext(), AlbumDetaillActivity.class);
        // The whole list goes over as a JSON string under "images", next to the start index.
        intent.putExtra("images", new Gson().toJson(infos));
        intent.putExtra("position", i);
        startActivity(intent);
    }

    /**
     * 当前文件夹名字
     */
    public String getFolderName() {
        // Default album title, used when no parent folder was loaded.
        if(mParentFolder==null)return "施工相册";
        else return mParentFolder.getName();
    }

    /**
     * Must run only after onViewCreated, since the adapters are created there. It clears any
     * remembered selection, passes the mode to both adapters and refreshes the host's bottom
     * buttons.
     */
    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
        if (choosed != null) choosed.clear();

        mFolderAdapter.setChooseMode(isChooseMode);
        mFileAdapter.setChooseMode(isChooseMode);
        ((AlbumActivity) getActivity()).setBottomBtn();
    }

    /**
     * docs and the file sections hold the same item objects, so some items are set twice with the
     * same value; header rows are skipped.
     */
    public void chooseAll(boolean isChecked) {
        for (AlbumBean item : docs) {
            item.setChecked(isChecked);
        }
        for (FileSection section : sections) {
            if (!section.isHeader && section.t != null) {
                section.t.setChecked(isChecked);
            }
        }
        mFolderAdapter.notifyDataSetChanged();
        mFileAdapter.notifyDataSetChanged();
        ((AlbumActivity) getActivity()).setBottomBtn();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    public AlbumBean getmParentFolder() {
        return mParentFolder;
    }

    private void loadData() {
        // The progress dialog is shown only if the base fragment has no dialog yet.
        if (dialog == null) {
            showPgDialog("加载中...");
        }
        Map<String, Object> map = new HashMap<>();
        SpUtil.getInstance().getToken().getProjects();
        // With no parent folder, both the folder id and the project id sent to the server fall
        // back to the fixed zero id.
        String RFId="00000000-0000-0000-0000-000000000000";
        if(mParentFolder!=null){RFId=mParentFolder.getId();}
        map.put("RFId", RFId);

        String projectId="00000000-0000-0000-0000-000000000000";
        if(mParentFolder!=null){projectId=mParentFolder.getProjectId();}
        map.put("ProjectId",projectId);

        BuildApiCaller caller = new BuildApiCaller(
                "/Api/Doc/Album/GetFolderAlbums",
                new TypeToken<ReponseModel<List<AlbumBean>>>() {
                }.getType()
        );

        // Success passes status 0 so the cache is replaced. Failure passes an empty list with
        // status 1, so the view is rebuilt from whatever the database already holds.
        caller.call(map, new ApiCallback<List<AlbumBean>>() {
            @Override
            public void onSuccess(List<AlbumBean> model) {
                dismissPgDialog();
                setData(model, 0);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dismissPgDialog();
                setData(new ArrayList<>(), 1);
            }
        });
    }

    /**
     * Clears both lists first, so each call fully rebuilds what is shown.
     */
    private void setData(List<AlbumBean> docs, int status) {
        this.docs.clear();
        sections.clear();
        List<AlbumBean> cachedDocs = new ArrayList<>();

        // Sets every server row's ParentId to the current folder's id so that the ParentId queries
        // below match them.
        for(AlbumBean albumBean:docs){
            if(!albumBean.getParentId().equals(mParentFolder==null?"00000000-0000-0000-0000-000000000000":mParentFolder.getId())){
                albumBean.setParentId(mParentFolder==null?"00000000-0000-0000-0000-000000000000":mParentFolder.getId());
            }
        }

        DbManager db= JztApplication.getApplication().getDB();
        if(db!=null){
            try {
                List<AlbumBean> infos=db.selector(AlbumBean.class).where("ParentId","=",mParentFolder==null?"00000000-0000-0000-0000-000000000000":mParentFolder.getId()).findAll();
                // Only a successful call replaces the cached rows for this folder. For example, an
                // empty success reply deletes the old rows and saves nothing, which leaves the
                // empty view.
                if(status==0){
                    //请求网络成功后才保存
                    if(infos!=null){db.delete(infos);}
                    if(docs.size()>0)db.save(docs);
                }
                // What is shown always comes from this re-read; if the database is missing or
                // throws, cachedDocs stays the empty list made above.
                cachedDocs=db.selector(AlbumBean.class).where("ParentId","=",mParentFolder==null?"00000000-0000-0000-0000-000000000000":mParentFolder.getId()).findAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<String> headers = new ArrayList<>();
        // One header for each distinct creation day. Headers appear in the order their dates are
        // first met, and each item is added right after the latest section added.
        SimpleDateFormat sf_show = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        if (cachedDocs != null) {
            for (AlbumBean info : cachedDocs) {
                // One folder row empties the sections and stops the loop, so a level that holds
                // folders falls through to the folder grid. For example, rows [photo, folder] give
                // no sections and a docs list with both.
                if (info.getType() == 1) {
                    sections.clear();
                    break;
                }

                String dateStr = sf_show.format(info.getCreateTime());
                if (!headers.contains(dateStr)) {
                    headers.add(dateStr);
                    FileSection header = new FileSection(true, dateStr);
                    sections.add(header);
                }
                // Re-checks items kept in the last selection.
                if (choosed != null && choosed.contains(info)) {
                    info.setChecked(true);
                }
                FileSection section = new FileSection(info);
                sections.add(section);
            }
            // docs gets every cached row, files and folders alike.
            this.docs.addAll(cachedDocs);
        }

        // Any file section means the file grid; otherwise the folder grid is shown, with the empty
        // hint when there are no rows.
        if (sections.size() > 0) {
            mFileView.setVisibility(View.VISIBLE);
            mFolderView.setVisibility(View.GONE);

            mFileAdapter.setNewData(sections);
            mFileAdapter.notifyDataSetChanged();
        } else {
            mFileView.setVisibility(View.GONE);
            mFolderView.setVisibility(View.VISIBLE);

            if (this.docs==null || this.docs.size() == 0) {
                mFolderAdapter.setNewData(null);
                mFolderAdapter.setEmptyView(getEmptyView());
            } else {
                mFolderAdapter.setNewData(this.docs);
            }
            mFolderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds choosed on each call, so the result shows the check states at that moment.
     */
    public List<AlbumBean> getChoosed() {
        choosed = new ArrayList<>();
        if (isAllFile) {
            for (FileSection section : sections) {
                if (section.t != null && section.t.isChecked()) {
                    choosed.add(section.t);
                }
            }
        } else {
            for (AlbumBean item : docs) {
                if (item.isChecked()) {
                    choosed.add(item);
                }
            }
        }
        return choosed;
    }

    private View getEmptyView() {
        // The parent is passed only for layout parameters; the view is not attached here.
        View view = getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup) mFolderView.getParent(), false);
        TextView emptyHint = view.findViewById(R.id.view_doc_search_empty_hint);
        emptyHint.setText("相册下暂无图片或视频");
        return view;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * The id goes into the arguments so that onCreate can read it back.
     */
    public static PhotoAlbumFrag getInstance(String parentId) {
        PhotoAlbumFrag pageFragment = new PhotoAlbumFrag();
        Bundle args = new Bundle();
        args.putString("parentId", parentId);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in onViewCreated.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
