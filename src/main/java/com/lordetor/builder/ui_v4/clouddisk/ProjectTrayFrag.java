/*
 * Shows one folder level of a cloud document tray as a list and loads it from one of two server
 * endpoint families, chosen by flag. Each server result is mirrored into the local database, and
 * the rows shown are then read back from it. Successful renames and deletes reload the same level
 * through getFolderList or getSharedList, which both pass their results to setData. Tapping a
 * folder pushes a new instance of this fragment for that folder onto the parent fragment's child
 * back stack. Tapping a file requests preview details and routes to an image, video, web preview
 * or download screen, while selection mode, driven by the host CloudDiskActivity, toggles per-row
 * flags that getChoosed collects.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.event.AddEvent;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.HtmlActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ArrayUtils;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.StringUtils;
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
import org.xutils.db.Selector;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Must be hosted inside a parent fragment and a CloudDiskActivity, because onViewCreated takes the
 * parent's child FragmentManager and the click handlers cast getActivity() to CloudDiskActivity.
 */
@ContentView(R.layout.frag_project_tray)
public class ProjectTrayFrag extends BaseFragment {
    @ViewInject( R.id.cloud_disk_rv)
    RecyclerView mRecyclerView;
    private PopupMenu mPopupMenu;
    private CloudDiskAdapter mAdapter;
    /**
     * Folder whose contents this instance lists; its id, or the all-zero GUID string when the id
     * is empty, is both the ParentId sent to the server and the key used to find cached rows in
     * setData.
     */
    private FolderBean mParentFolder;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Rows currently shown; the click handlers index into it by adapter position, so setData swaps
     * it and hands that same list to the adapter to keep positions aligned.
     */
    private List<FolderBean> folderBeanList = new ArrayList<>();
    private boolean isChooseMode;
    /**
     * Mode received through getInstance and also given to the adapter; 0 selects the
     * RepositoryMobile endpoints, any other value the RelationRepositoryMobile ones, and 1 and 2
     * further change menu items and request fields.
     */
    private int flag;
    private List<FolderBean> choosed;
    private List<DocShowModel> docs;
    /**
     * Default BelongingType for both list requests; getSharedList overrides it with "4" when flag
     * is 1.
     */
    private String belongingType = "2";
    private final int RourceType_WBS = 3;
    private int sortType = 1;
    /**
     * Labels indexed by a row's RourceType in showDesc; index 0 is empty, so for example
     * RourceType 4 shows 工序质检.
     */
    private String[] rourceName = new String[]{
            "", "自建", "项目团队", "工程WBS部位", "工序质检",
            "质量缺陷", "安全隐患", "进度填报", "其他"
    };
    /**
     * Text of the empty view; a failed list load overwrites it with the server message before the
     * empty view is built.
     */
    private String empty = "文件夹下暂无文件";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from getInstance; most methods dereference mParentFolder without a null
        // check, so a bean must always be supplied.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
            mParentFolder = (FolderBean) getArguments().getSerializable("bean");
        }
    }

    //EventBus文件夹新增回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderAddSuc(FolderAddSuc event) {
        // Reloads the current level from whichever endpoint family this instance uses, so a folder
        // added elsewhere appears here.
        if (flag == 0) {
            getFolderList();
        } else {
            getSharedList();
        }
    }

    public FolderBean getmParentFolder() {
        return mParentFolder;
    }

    public String getParentId() {
        // Same id fallback that the list requests and setData use, so callers receive the key this
        // level is stored under.
        return TextUtils.isEmpty(mParentFolder.getId()) ? "00000000-0000-0000-0000-000000000000" : mParentFolder.getId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Navigation into subfolders goes through the parent's child manager, so every level
        // replaces the same container and shares one back stack.
        fragmentManager = getParentFragment().getChildFragmentManager();
        // The guard avoids registering twice if the view is recreated while the instance survives;
        // onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        docs = new ArrayList<DocShowModel>();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                OrientationHelper.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts on the initial list; setData later passes in the replacement list
        // through setNewData.
        mAdapter = new CloudDiskAdapter(R.layout.item_doc, folderBeanList, flag);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap toggles the row's flag instead of navigating; only that
                // row is redrawn, and the host then refreshes its bottom buttons from the new
                // selection.
                if (isChooseMode) {
                    FolderBean bean = folderBeanList.get(position);
                    bean.setFlag(!bean.isFlag());
                    mAdapter.notifyItemChanged(position);
                    ((CloudDiskActivity) getActivity()).setBottomBtn();
                } else {
                    selectItem((FolderBean) adapter.getData().get(position));
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The menu icon opens the per-row action menu, while the check box toggles the
                // flag even outside selection mode and redraws the whole list.
                if (view.getId() == R.id.item_doc_menu) {
                    showDirMenu(view, folderBeanList.get(position));
                }

                if (view.getId() == R.id.item_doc_check) {
                    final FolderBean bean = folderBeanList.get(position);
                    bean.setFlag(!bean.isFlag());
                    mAdapter.notifyDataSetChanged();
                    ((CloudDiskActivity) getActivity()).setBottomBtn();
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Announces the current folder id each time this level becomes visible, then reloads it,
        // so returning from a child level or another screen refreshes the rows.
        EventBus.getDefault().post(new AddEvent(mParentFolder.getId()));
        if (flag == 0) {
            getFolderList();
        } else {
            getSharedList();
        }
    }

    /**
     * 文件夹操作菜单
     */
    private void showDirMenu(View view, FolderBean bean) {
        mPopupMenu = new PopupMenu(getContext(), view);
        mPopupMenu.inflate(R.menu.menu_file);
        // Example: with flag 0 and a RourceType 1 folder, move, delete, edit and copy are shown
        // and download is hidden; with flag 1 the same folder shows only detail, because move,
        // delete, edit and copy all fail their conditions.
        mPopupMenu.getMenu().findItem(R.id.menu_mobile).setVisible(bean.getRourceType() == 1 && flag == 0);
        mPopupMenu.getMenu().findItem(R.id.menu_delete).setVisible(bean.getRourceType() == 1 && flag != 1);
        mPopupMenu.getMenu().findItem(R.id.menu_download).setVisible(bean.getType() != 1);
        mPopupMenu.getMenu().findItem(R.id.menu_edit).setVisible(bean.getRourceType() == 1 && flag != 1);
        mPopupMenu.getMenu().findItem(R.id.menu_copy).setVisible(flag == 0 || (bean.getType() != 1 && flag == 2));
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_detail) {
                    showDesc(bean);
                }
                if (item.getItemId() == R.id.menu_download) {
                    getDownloadFileOssUrl(bean);
                }
                if (item.getItemId() == R.id.menu_mobile) {//移动
                    chooseFile(bean, 1, flag);
                }
                if (item.getItemId() == R.id.menu_copy) {//复制
                    chooseFile(bean, 0, flag);
                }
                if (item.getItemId() == R.id.menu_edit) {
                    showEdit(bean);
                }
                if (item.getItemId() == R.id.menu_delete) {
                    showDelDialog(bean);
                }
                // Returning false leaves the click unconsumed; each handled action has already run
                // above.
                return false;
            }
        });
        mPopupMenu.show();
    }

    private void showEdit(final FolderBean bean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setText(bean.getName());
        et.requestFocus();
        //延时打开键盘
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeyBoard(getContext(), et);
            }
        }, 200);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("重命名")
                .setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //修改文件夹名称
                        modifyName(bean, et.getText().toString(), dialog);
                    }
                }).setNegativeButton("取消", null).show();
        // Clearing FLAG_ALT_FOCUSABLE_IM after show() lets the soft keyboard appear for the
        // EditText inside this dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard however the dialog closes, whether by confirm, cancel or back
                // press.
                KeyBoardUtil.hintKeyBoard(getContext());
            }
        });
    }

    private void modifyName(final FolderBean bean, String s, final DialogInterface dialog) {
        // The rename dialog is closed first, then a progress dialog covers the request.
        dialog.dismiss();
        showPgDialog("正在修改，请等待...");
        Map<String, Object> parmMap = new HashMap<>();
        parmMap.put("NewName", s);
        parmMap.put("RffId", bean.getId());
        parmMap.put("SProjectId", bean.getSProjectId());
        // Here SiteType is sent only for flag 1, whereas del sends it for every non-zero flag.
        if (flag == 1) {
            parmMap.put("SiteType", bean.getSiteType());
        }
        String url = "";
        // Endpoint matrix: Type 1 selects FolderRename and any other Type selects FileRename, each
        // under RepositoryMobile for flag 0 or RelationRepositoryMobile otherwise.
        if (bean.getType() == 1) {
            url = flag == 0 ? "/Api/Doc/RepositoryMobile/FolderRename" : "/Api/Doc/RelationRepositoryMobile/FolderRename";
        } else {
            url = flag == 0 ? "/Api/Doc/RepositoryMobile/FileRename" : "/Api/Doc/RelationRepositoryMobile/FileRename";
        }

        new BuildApiCaller(url, new TypeToken<ReponseModel<FolderBean>>() {
        }.getType()).call(parmMap, new ApiCallback<FolderBean>() {
            @Override
            public void onSuccess(FolderBean data) {
                // Qualified to reach the fragment's inherited dialog field, because the parameter
                // named dialog shadows it and has already been dismissed.
                ProjectTrayFrag.this.dialog.dismiss();
                ToastUtil.info("修改成功");
                if (flag == 0) {
                    getFolderList();
                } else {
                    getSharedList();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                ProjectTrayFrag.this.dialog.dismiss();
            }
        });
    }

    private void del(final FolderBean bean) {
        showPgDialog("正在删除，请等待...");
        Map<String, Object> parmMap = new HashMap<>();
        List<String> ids = new ArrayList<>();
        List<String> folderIds = new ArrayList<>();
        List<String> fileIds = new ArrayList<>();
        parmMap.put("SProjectId", bean.getSProjectId());
        if (flag != 0) {
            parmMap.put("SiteType", bean.getSiteType());
        }
        String url = "";
        // Folders go under FolderIds to FolderFileDel and files under Ids to FileDel; each request
        // carries a one-element list holding this row's id.
        if (bean.getType() == 1) {
            folderIds.add(bean.getId());
            parmMap.put("FolderIds", folderIds);
            url = flag == 0 ? "/Api/Doc/RepositoryMobile/FolderFileDel" : "/Api/Doc/RelationRepositoryMobile/FolderFileDel";
        } else {
            ids.add(bean.getId());
            parmMap.put("Ids", ids);
            url = flag == 0 ? "/Api/Doc/RepositoryMobile/FileDel" : "/Api/Doc/RelationRepositoryMobile/FileDel";
        }
        new BuildApiCaller(url, new TypeToken<ReponseModel<List<EmptyModel>>>() {
        }.getType()).call(parmMap, new ApiCallback<List<EmptyModel>>() {
            @Override
            public void onSuccess(List<EmptyModel> data) {
                dialog.dismiss();
                ToastUtil.info("删除成功");
                if (flag == 0) {
                    getFolderList();
                } else {
                    getSharedList();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the folder picker for a copy or move; source carries this fragment's flag, and no
     * result is returned to this fragment.
     */
    private void chooseFile(FolderBean bean, int tag, int source) {
        Intent intent = new Intent(getContext(), ChooseFileActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("tag", tag);//0复制；1移动
        intent.putExtra("source", source);
        startActivity(intent);
    }

    /**
     * 删除弹窗
     */
    private void showDelDialog(final FolderBean model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("删除");
        // The wording depends on Type, because a folder delete also removes everything beneath it.
        if (model.getType() == 1) {
            builder.setMessage("该操作将删除此文件夹及文件夹下所有文件，是否继续？");
        } else {
            builder.setMessage("是否删除该文件？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The builder dismisses the dialog on its own after this click, so del only needs
                // to start the request.
                del(model);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 文件夹详情
     */
    private void showDesc(FolderBean bean) {
        // One formatter serves both timestamps shown below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_show_desc, null);

        TextView name_tv = (TextView) view.findViewById(R.id.dlg_folder_name);
        name_tv.setText(bean.getName());

        TextView modify_time_tv = (TextView) view.findViewById(R.id.dlg_folder_modify_time);
        modify_time_tv.setText(bean.getEditTime() == null ? "" : sdf.format(bean.getEditTime()));

        TextView type_tv = (TextView) view.findViewById(R.id.dlg_folder_type);
        // Only the upper bound is checked, so RourceType 9 or higher shows an empty label.
        type_tv.setText(bean.getRourceType() >= rourceName.length ? "" : rourceName[bean.getRourceType()]);

        TextView size_tv = (TextView) view.findViewById(R.id.dlg_folder_size);
        // Size arrives as a string; it is parsed as a double and formatted by ArrayUtils.getSize,
        // and an empty size shows nothing.
        size_tv.setText(TextUtils.isEmpty(bean.getSize()) ? "" : ArrayUtils.getSize(Double.parseDouble(bean.getSize())));

        TextView c_time_name_tv = (TextView) view.findViewById(R.id.name_tv);
        // The label and the text below both switch on Type: folders show their creation time and
        // Describe, files their upload time and Remarks.
        c_time_name_tv.setText(bean.getType() == 1 ? "创建时间：" : "上传时间：");
        TextView c_time_tv = (TextView) view.findViewById(R.id.dlg_folder_create_time);
        c_time_tv.setText(bean.getCreateTime() != null ? sdf.format(bean.getCreateTime()) : "");

        TextView c_name_tv = (TextView) view.findViewById(R.id.dlg_folder_creator);
        c_name_tv.setText(bean.getCreateUserName());

        TextView desc_tv = (TextView) view.findViewById(R.id.dlg_folder_desc);
        desc_tv.setText(bean.getType() == 1 ? bean.getDescribe() : bean.getRemarks());
        new AlertDialog.Builder(getContext()).setView(view).show();
    }

    /**
     * 下载弹窗
     */
    private void showDownload(final FolderBean model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("下载");
        builder.setMessage("确认下载查看？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The confirm prompt is dismissed before the download screen opens.
                getDownloadFileOssUrl(model);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
     * 跳转下载界面
     */
    private void getDownloadFileOssUrl(FolderBean bean) {
        Intent intent = new Intent(getContext(), DownLoadActivity.class);
        intent.putExtra("mode", 0);
        // The download screen gets tag 0 for flag 0 and 1 for any other flag, along with mode 0
        // and the row itself.
        intent.putExtra("tag", flag == 0 ? 0 : 1);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    /**
     * 展示或打开文件
     *
     * @param bean       数据源
     * @param fileDetail 文件预览地址
     */
    private void showOrOpenFile(FolderBean bean, FileDetailBean fileDetail) {
        // A null detail shows nothing; the progress dialog was already dismissed by getDetail.
        if (fileDetail == null) {
            return;
        }
        if (fileDetail.getType().equals("img")) {
            Intent intent = new Intent(getContext(), FileDetailActivity.class);
            intent.putExtra("flag", flag);
            intent.putExtra("doc", bean);//数据源
            startActivity(intent);
        } else if (fileDetail.getType().equals("video") && !fileDetail.getExt().equals("wmv")) {
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            intent.putExtra("flag", flag);
            intent.putExtra("doc", bean);//数据源
            startActivity(intent);
        } else {
            // This is a substring test against the stored FILE_EXT string; suffixes not found
            // there always go to the download prompt.
            if (SpUtil.getInstance().getString("FILE_EXT").contains(bean.getSuffixName())) {
                // A missing size counts as over the limit. Example: a size of "5000" against a
                // MAX_FILE_SIZE of 4096 leads to the download prompt, while "100" opens the
                // preview.
                Boolean overMaxFileSize;
                if (TextUtils.isEmpty(bean.getSize())) {
                    overMaxFileSize = true;
                } else {
                    overMaxFileSize = Double.parseDouble(bean.getSize()) >= SpUtil.getInstance().getInteger("MAX_FILE_SIZE");
                }
                if(overMaxFileSize){
                    showDownload(bean);
                }else{
                    fileDetail.setFileId(bean.getId());
                    // Name and extension are joined with a dot, for example "plan" and "docx"
                    // become "plan.docx", and this string and the file url are each URI-encoded
                    // twice before being placed in the query; the token is appended unencoded.
                    String encode = StringUtils.encodeURIComponent(StringUtils.encodeURIComponent(fileDetail.getName() + "." + fileDetail.getExt()));
                    String url = StringUtils.encodeURIComponent(StringUtils.encodeURIComponent(fileDetail.getUrl()));
                    String previewLink = "https://file.preview-host.example/Office/PreviewSimple?fileid=" + fileDetail.getFileId() + "&filename=" + encode + "&url=" + url+"&token="+ SpUtil.getInstance().getToken().getToken();
                    HtmlActivity.start(getActivity(), previewLink, fileDetail.getName());
                }
            } else {//下载
                showDownload(bean);
            }
        }
    }

    /**
     * 获取文件详情
     *
     * @param doc 数据源(文件或文件夹)
     */
    private void getDetail(final FolderBean doc) {
        showPgDialog("加载中....");
        Map<String, Object> parmMap = new HashMap<>();
        parmMap.put("Id", doc.getId());
        // Relation requests also need the project from the parent folder and the site type from
        // the tapped row.
        if (flag != 0) {
            parmMap.put("SProjectId", mParentFolder.getSProjectId());
            parmMap.put("SiteType", doc.getSiteType());
        }

        // The returned FileDetailBean supplies the type, extension, name and url that
        // showOrOpenFile uses for routing.
        new BuildApiCaller(flag == 0 ? "/Api/Doc/FileMobile/FileWPSPreview" :
                "/Api/Doc/RelationRepositoryMobile/FileWPSPreview",
                new TypeToken<ReponseModel<FileDetailBean>>() {
                }.getType()).call(parmMap, new ApiCallback<FileDetailBean>() {
            @Override
            public void onSuccess(FileDetailBean data) {
                dismissPgDialog();
                showOrOpenFile(doc, data);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dismissPgDialog();
            }
        });
    }

    /**
     * 选择文件夹（进入下级）
     *
     * @param bean 选中文件
     */
    private void selectItem(FolderBean bean) {
        // Type 1 rows are folders: a new instance for that folder replaces the shared container,
        // and addToBackStack lets back return to this level with its breadcrumb title.
        if (bean.getType() == 1) {
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setBreadCrumbTitle(bean.getName());
            mFragmentTransaction.replace(R.id.content_rl, ProjectTrayFrag.getInstance(bean, flag));
            mFragmentTransaction.addToBackStack(null);
            // The state-loss variant lets the commit go through even if the host has already saved
            // its state.
            mFragmentTransaction.commitAllowingStateLoss();
        } else {
            getDetail(bean);
        }
    }

    public boolean canEdit() {
        // With no parent folder editing is allowed; otherwise the parent's PermissionType must be
        // 20.
        return (mParentFolder == null || mParentFolder.getPermissionType() == 20);
    }

    /**
     * 全选
     */
    public void chooseAll(boolean checked) {
        // Select-all walks the shown rows and sets the same flags that single selection uses.
        for (FolderBean doc : folderBeanList) {
            // A row is selectable only if the current folder is editable, the row has RourceType
            // 1, and it is a file or a folder whose own PermissionType is 20; other rows keep
            // their flag, so deselecting all leaves them as they are.
            if (canEdit() && (doc.getType() != 1 || doc.getPermissionType() == 20) && doc.getRourceType() == 1) {
                doc.setFlag(checked);
            }
        }
        mAdapter.notifyDataSetChanged();
        ((CloudDiskActivity) getActivity()).setBottomBtn();
    }

    /**
     * 设置选择模式
     */
    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
        // The adapter draws the check boxes from this setting; the host then refreshes its buttons
        // for the new mode.
        mAdapter.setChooseMode(isChooseMode);
        ((CloudDiskActivity) getActivity()).setBottomBtn();
    }

    /**
     * 获取选择文件
     */
    public List<FolderBean> getChoosed() {
        // Rebuilt on every call from the current flags, so it always reflects the rows shown right
        // now.
        choosed = new ArrayList<FolderBean>();
        for (FolderBean doc : folderBeanList) {
            if (doc.isFlag()) {
                choosed.add(doc);
            }
        }
        return choosed;
    }

    /**
     * 与我共享
     */
    private void getSharedList() {
        // A progress dialog is shown only while the inherited dialog field is null; both callbacks
        // dismiss whatever that field holds.
        if (dialog == null) {
            showPgDialog("加载中...");
        }
        Map<String, Object> parmMap = new HashMap<>();
        parmMap.put("ParentId",
                TextUtils.isEmpty(mParentFolder.getId()) ? "00000000-0000-0000-0000-000000000000" : mParentFolder.getId());
        parmMap.put("BelongingType", flag == 1 ? "4" : belongingType);//种类(2与我共享，3我共享的，4项目要料)
        parmMap.put("ProjectId",
                !TextUtils.isEmpty(mParentFolder.getSProjectId()) ? mParentFolder.getSProjectId() : "00000000-0000-0000-0000-000000000000");
        // SiteType is omitted when the parent folder's value is 0.
        if (mParentFolder.getSiteType() != 0) {
            parmMap.put("SiteType", mParentFolder.getSiteType());
        }
        new BuildApiCaller("/Api/Doc/RelationRepositoryMobile/GetFolderList",
                new TypeToken<ReponseModel<List<FolderBean>>>() {
                }.getType()).call(parmMap, new ApiCallback<List<FolderBean>>() {
            @Override
            public void onSuccess(List<FolderBean> data) {
                dialog.dismiss();
                setData(data, 0);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialog.dismiss();
                empty = message;
                // For this one server message the list is cleared and the empty view shows the
                // message directly; any other failure calls setData in cache mode, so rows saved
                // by an earlier successful load are shown instead.
                if (!message.equals("项目没有关联建企通!")) {
                    setData(new ArrayList<FolderBean>(), 1);
                } else {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getEmptyView());
                }
            }
        });
    }

    /**
     * 获取文件夹列表
     */
    public void getFolderList() {
        if (dialog == null) {
            showPgDialog("加载中...");
        }
        Map<String, Object> parmMap = new HashMap<>();
        // The project id always comes from the first project stored in the saved token, and
        // SiteType is fixed at 40 for this endpoint.
        List<ProjectItemModel> projects = SpUtil.getInstance().getToken().getProjects();
        parmMap.put("ParentId",
                TextUtils.isEmpty(mParentFolder.getId()) ? "00000000-0000-0000-0000-000000000000" : mParentFolder.getId());
        // Falls back to "2" if belongingType is empty.
        parmMap.put("BelongingType", TextUtils.isEmpty(belongingType) ? "2" : belongingType);//种类(2与我共享，3我共享的，4项目要料)
        parmMap.put("ProjectId", projects.get(0).getId());
        parmMap.put("SiteType", 40);
        new BuildApiCaller("/Api/Doc/RepositoryMobile/GetFolderList",
                new TypeToken<ReponseModel<List<FolderBean>>>() {
                }.getType()).call(parmMap, new ApiCallback<List<FolderBean>>() {
            @Override
            public void onSuccess(List<FolderBean> data) {
                dialog.dismiss();
                setData(data, 0);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                empty = message;
                dialog.dismiss();
                if (!message.equals("项目没有关联建企通!")) {
                    setData(new ArrayList<FolderBean>(), 1);
                } else {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getEmptyView());
                }
            }
        });
    }

    /**
     * 数据处理
     *
     * @param list 数据源
     * @param mode 0刷新；1读缓存
     */
    private void setData(List<FolderBean> list, int mode) {
        // Clearing first means that if no database is available, or the query fails before
        // reassignment, the result is an empty list and the empty view.
        folderBeanList.clear();
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager != null) {
            try {
                Selector selector = dbManager.selector(FolderBean.class);
                List<FolderBean> oldList = selector.where("ParentId", "=", TextUtils.isEmpty(mParentFolder.getId()) ? "00000000-0000-0000-0000-000000000000" : mParentFolder.getId())
                        .findAll();// 根据parentId查询本地数据
                // Mode 0 replaces this parent's cached rows with the server list; mode 1 leaves
                // the cache untouched and only reads it.
                if (mode == 0) {//刷新
                    if (oldList != null) {
                        dbManager.delete(oldList);
                    }

                    if (list.size() > 0) {
                        dbManager.save(list);// 新list存入数据库
                    }
                }
                // Rows are read back from the database by ParentId rather than taken from list.
                // Example: three server rows replace the cached ones, and those three rows are
                // then queried back and shown.
                folderBeanList = dbManager.selector(FolderBean.class).where("ParentId", "=", !TextUtils.isEmpty(mParentFolder.getId()) ? mParentFolder.getId() : "00000000-0000-0000-0000-000000000000").findAll();
                if (folderBeanList == null) {
                    folderBeanList = new ArrayList<>();
                }
                // 根据parentId获取数据
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty result clears the adapter's data and installs a fresh empty view carrying the
        // current empty text.
        if (folderBeanList == null || folderBeanList.size() == 0) {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(getEmptyView());
        } else {
            mAdapter.setNewData(folderBeanList);
        }
        mAdapter.notifyDataSetChanged();
    }

    private View getEmptyView() {
        // Inflated against the RecyclerView's parent for layout params but not attached, since the
        // adapter attaches the empty view itself.
        View view = getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup) mRecyclerView.getParent(), false);
        TextView hint = (TextView) view.findViewById(R.id.view_doc_search_empty_hint);
        hint.setText(empty);
        return view;
    }

    /**
     * The bundle keys here must match those read in onCreate.
     */
    public static ProjectTrayFrag getInstance(FolderBean bean, int flag) {
        ProjectTrayFrag fragment = new ProjectTrayFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onViewCreated so the bus stops delivering to a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
