/*
 * Hosts a knowledge-base document browser: a stack of KnowledgeFrag pages sits under a custom
 * action bar and a crumb bar, and the top page is always the one acted on. The activity switches
 * between a normal bar (back, add, transfer list, sort) and a choose-mode bar (cancel, select
 * all); choose mode also reveals the bottom download/move/delete bar. Each bottom action first
 * copies the top page's selection into the shared choosed list, which later dialog, network and
 * activity-result callbacks read. Move is split in two: move() opens a folder chooser with request
 * code 999, and onActivityResult sends the move request with the chosen folder. onCreate reads the
 * intent extras, installs the first page, requests permissions, handles a pending shared file and
 * starts a folder data load.
 */
package com.lordetor.builder.ui_v4.docs.knowledge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.lfilepickerlibrary.LFilePicker;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.docinfo.DocCrumbModel;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.transfer.ui.TransferActivity;
import com.lordetor.builder.ui_v4.docs.AddFolderActivity;
import com.lordetor.builder.ui_v4.docs.DocPhotoVideoActivity;
import com.lordetor.builder.ui_v4.docs.base.BaseDocActivity;
import com.lordetor.builder.ui_v4.docs.chooser.ChooseFolderActivity;
import com.lordetor.builder.ui_v4.docs.helper.FolderSubFilesHelper;
import com.lordetor.builder.ui_v4.docs.helper.TransferHelper;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.PopupMenuHelper;
import com.lordetor.common.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_docs)
public class KnowledgeActivity extends BaseDocActivity {
    /**
     * Bottom operation bar, shown only in choose mode in place of crumbView.
     */
    @ViewInject(R.id.act_docs_op)
    View viewOP;
    @ViewInject(R.id.act_docs_crumb)
    CrumbView crumbView;
    @ViewInject(R.id.act_docs_op_download)
    TextView btnDownload;
    @ViewInject(R.id.act_docs_op_move)
    TextView btnMove;
    @ViewInject(R.id.act_docs_op_delete)
    TextView btnDelete;

    @ViewInject(R.id.act_docs_search)
    TextView txtSearch;

    /**
     * Set from the "isSearch" intent extra; it hides the search entry and picks the title text in
     * both action bar variants.
     */
    private boolean isSearch;
    private PopupMenu mPopupMenu;

    /**
     * Action bar buttons, reassigned every time setCustomActionBar inflates a new bar: imgRight0
     * opens the add menu, imgRight1 opens the transfer list and imgRight2 opens the sort menu.
     */
    private ImageView imgRight0;
    private ImageView imgRight1;
    private ImageView imgRight2;
    /**
     * Left and right text buttons of the choose-mode bar, reassigned by setCustomActionBarOp.
     */
    private TextView txtOpLeft;
    private TextView txtOpRight;
    private boolean isChooseMode;
    /**
     * Tracks the select-all toggle so the right button can alternate between selecting and
     * clearing everything; it is reset to false whenever choose mode ends.
     */
    private boolean isChooseAll;

    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Snapshot of the top page's selection, taken at the moment download, delete or move is
     * tapped. Delete's confirm callback and onActivityResult read it later, so it must keep that
     * snapshot until the request is built.
     */
    private List<DocShowModel> choosed;

    private int sortType = 1; //排序方式 1-名称 2-时间

    /**
     * Breadcrumb path decoded from the "crumbs" JSON extra and handed to the first KnowledgeFrag.
     */
    private List<DocCrumbModel> crumbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSearch = getIntent().getBooleanExtra("isSearch", false);

        // The extra holds a JSON array, decoded through a TypeToken so Gson yields a typed
        // List<DocCrumbModel> rather than raw maps.
        String str = getIntent().getStringExtra("crumbs");
        Gson gson = new Gson();
        crumbs = gson.fromJson(str, new TypeToken<List<DocCrumbModel>>() {
        }.getType());

        txtSearch.setVisibility(isSearch ? View.GONE : View.VISIBLE);

        choosed = new ArrayList<>();

        fm = getSupportFragmentManager();

        // The first page replaces the content container without being added to the back stack;
        // commitAllowingStateLoss lets the commit go through even if state was already saved.
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.act_docs_content, KnowledgeFrag.getInstance("00000000-0000-0000-0000-000000000000", crumbs));
        ft.commitAllowingStateLoss();
        // Each back-stack change shows the add button only if the new top page allows adding. The
        // listener uses imgRight0, which setCustomActionBar assigns later in this method.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (!getTop().canAdd()) {
                    imgRight0.setVisibility(View.GONE);
                } else {
                    imgRight0.setVisibility(View.VISIBLE);
                }
            }
        });
        setCustomActionBar();

        crumbView.setActivity(this, "项目知识库", R.drawable.crumb_home, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        // Asks for storage and camera permission groups at runtime.
        AndPermission.with(this)
                .runtime()
                .permission(
                        Permission.Group.STORAGE,
                        Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Permissions are allowed.
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Permissions are not allowed.
                    }
                })
                .start();


        //处理数据库中待处理的分享文件
        checkSharedFile();
        // Starts a folder data load with this activity as context, every time the activity is
        // created.
        ServerDataUtil.loadFoldersData(this);

    }

    /**
     * Reads every SharedFileModel row and acts only when there is exactly one; zero rows or
     * several rows do nothing. Type 1 and type 2 open DocPhotoVideoActivity with that type and the
     * shared uri, and type 3 opens the file picker with the uri preselected and
     * REQUEST_SELECT_FILE as its request code. Any exception from the query ends the check with
     * nothing done.
     */
    private void checkSharedFile(){
        DbManager db = JztApplication.getApplication().getDB();
        try {
        List<SharedFileModel> list = db.selector(SharedFileModel.class).findAll();
            if (list!=null){
                if (list.size()==1){
                    SharedFileModel model = list.get(0);
                    if (model.getType() == 1) {
                        DocPhotoVideoActivity.open(this, "00000000-0000-0000-0000-000000000000", 1, 0, model.getUri());
                    } else if (model.getType() == 2) {
                        DocPhotoVideoActivity.open(this, "00000000-0000-0000-0000-000000000000", 2, 0, model.getUri());
                    } else if (model.getType() == 3) {
                        new LFilePicker().
                                withActivity(this)
                                .withSource(0)
                                .withRequestCode(REQUEST_SELECT_FILE)
                                .withIsGreater(true)
                                .withFileSize(0)
                                .withFileFilter(null)
                                .withDefaultFile(model.getUri())
                                .start("00000000-0000-0000-0000-000000000000");
                    }
                }
            }
        }catch (Exception e){}
    }



    /**
     * Public so other code can show or hide the add button directly, not only through the
     * back-stack listener.
     */
    public void setNaviBtn(boolean isShow) {
        if (!isShow) {
            imgRight0.setVisibility(View.GONE);
        } else {
            imgRight0.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables the three bottom buttons only when the top page has at least one chosen item and
     * also allows editing. For example, with 0 items chosen, or 2 chosen on a read-only page, all
     * three are disabled and drawn at 0.4 alpha.
     */
    public void setBottomBtn() {
        List<DocShowModel> chosen = getTop().getChoosed();
        boolean enable=chosen != null && chosen.size() > 0;
        enable&=getTop().canEdit();
        btnDownload.setAlpha(enable?1f: 0.4f);
        btnMove.setAlpha(enable?1f: 0.4f);
        btnDelete.setAlpha(enable?1f: 0.4f);
        btnDownload.setEnabled(enable);
        btnMove.setEnabled(enable);
        btnDelete.setEnabled(enable);
    }

    /**
     * Replaces the action bar's custom view with the choose-mode layout. The left text leaves
     * choose mode, and the right text toggles select-all on the top page.
     */
    private void setCustomActionBarOp() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(R.layout.view_actionbar_docs_op, null);

        txtOpLeft = customNav.findViewById(R.id.view_actionbar_left);
        // txtTitle and imgLeft are not declared in this class, so they are inherited; they are
        // reassigned to the views of whichever bar was inflated last.
        txtTitle = customNav.findViewById(R.id.view_actionbar_title);
        txtOpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseMode(false);
            }
        });

        txtOpRight = customNav.findViewById(R.id.view_actionbar_right);
        txtOpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and passes it to the top page. From false, a tap selects
                // all and relabels the button as "cancel select all"; the next tap clears the
                // selection and restores "select all".
                isChooseAll=!isChooseAll;
                getTop().chooseAll(isChooseAll);
                txtOpRight.setText(isChooseAll?"取消全选":"全选");
            }
        });

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setCustomView(customNav, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom view's parent is cast to Toolbar; its background is copied from the custom
        // view and its content insets are zeroed, so the layout fills the bar edge to edge.
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setBackground(customNav.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        //去除黑线
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSupportActionBar().setElevation(0);
        }

        if(isSearch) {
            setTitle("搜索结果");
        }else{
            setTitle("项目知识库");
        }
    }

    /**
     * Builds the normal action bar. It runs from onCreate and again each time choose mode ends, so
     * every run inflates fresh views and rebinds the four buttons.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(R.layout.view_actionbar_docs, null);

        imgLeft = customNav.findViewById(R.id.view_actionbar_left);
        txtTitle = customNav.findViewById(R.id.view_actionbar_title);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgRight0 = customNav.findViewById(R.id.view_actionbar_right0);
        imgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopAddMenu();
            }
        });


        imgRight1 = customNav.findViewById(R.id.view_actionbar_right1);
        imgRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDownloadList(0);
            }
        });

        imgRight2 = customNav.findViewById(R.id.view_actionbar_right2);
        imgRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopSortMenu();
            }
        });

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setCustomView(customNav, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setBackground(customNav.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        //去除黑线
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSupportActionBar().setElevation(0);
        }

        if(isSearch) {
            setTitle("搜索结果");
        }else{
            setTitle("项目知识库");
        }
    }

    /**
     * Opens KnowledgeSearchActivity when the search entry is tapped; the entry is hidden when this
     * screen is itself a search result.
     */
    @Event(R.id.act_docs_search)
    private void moveToSearch(View view) {
        Intent intent = new Intent(getApplicationContext(), KnowledgeSearchActivity.class);
        startActivity(intent);
    }

    //上传
    private void showPopAddMenu() {
        mPopupMenu = new PopupMenu(this, imgRight0);
        PopupMenuHelper.forceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.menu_doc_add);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                KnowledgeFrag frag = getTop();
                if (item.getItemId() == R.id.menu_doc_add_dir) {
                    Intent intent = new Intent(getApplicationContext(), AddFolderActivity.class);
                    intent.putExtra("pid", frag.getParentId());
                    startActivity(intent);
                } else if (item.getItemId() == R.id.menu_doc_add_photo) {
                    chooseImage(frag.getParentId(),0);
                } else if (item.getItemId() == R.id.menu_doc_add_video) {
                    chooseVideo(frag.getParentId(),0);
                } else if (item.getItemId() == R.id.menu_doc_add_file) {
                    chooseFile(frag.getParentId(),null,0);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        mPopupMenu.show();
    }

    /**
     * Takes the last fragment the manager lists as the current page and casts it to KnowledgeFrag,
     * so every fragment hosted here is expected to be one. It returns null when no fragment is
     * present.
     */
    private KnowledgeFrag getTop() {
        List<Fragment> fragments = fm.getFragments();
        if (fragments.size() == 0) {
            return null;
        }
        return (KnowledgeFrag) fragments.get(fragments.size() - 1);
    }

    /**
     * Exposes the current sort type to other classes.
     */
    public int getSortType() {
        return sortType;
    }

    private void showPopSortMenu() {
        mPopupMenu = new PopupMenu(this, imgRight2);
        PopupMenuHelper.forceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.menu_sort);
        // The "choose" entry is shown only when the top page allows editing, so a read-only page
        // cannot enter choose mode from this menu.
        MenuItem item=mPopupMenu.getMenu().findItem(R.id.menu_sort_choose);
        item.setVisible(getTop().canEdit());
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A sort choice stores the new type and then reloads the top page.
                if (item.getItemId() == R.id.menu_sort_name) {
                    sortType = 1;
                    getTop().loadData();
                } else if (item.getItemId() == R.id.menu_sort_time) {
                    sortType = 2;
                    getTop().loadData();
                } else if (item.getItemId() == R.id.menu_sort_choose) {
                    setChooseMode(true);
                }
                return false;
            }
        });

        mPopupMenu.show();
    }


    /**
     * Entering choose mode swaps in the operation bar and hides the crumbs. Leaving it rebuilds
     * the normal bar, restores the crumbs and clears select-all on the top page before telling
     * that page the mode has ended.
     */
    public void setChooseMode(boolean flag) {
        this.isChooseMode = flag;
        if (flag) {
            setCustomActionBarOp();
            viewOP.setVisibility(View.VISIBLE);
            crumbView.setVisibility(View.GONE);
        } else {
            setCustomActionBar();
            viewOP.setVisibility(View.GONE);
            crumbView.setVisibility(View.VISIBLE);
            isChooseAll=false;
            getTop().chooseAll(isChooseAll);
        }
        getTop().setChooseMode(flag);
    }

    @Override
    public void onBackPressed() {
        // In choose mode, back only leaves choose mode and does not close the page.
        if (isChooseMode) {
            setChooseMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Folders are expanded into their files through FolderSubFilesHelper, and plain files are
     * added as they are. A download is queued only for files TransferHelper does not already know.
     * The whole list, including files already known, is sent to TransferActivity as JSON. Example:
     * one folder with 3 files plus 1 file already known gives 4 entries, 3 new downloads and 4
     * files shown.
     */
    @Event(R.id.act_docs_op_download)
    private void download(View view) {
        choosed.clear();
        choosed.addAll(getTop().getChoosed());

        List<DocFileItemModel> files = new ArrayList<>();
        for (DocShowModel item : choosed) {
            if (item.isFolder()) {
                files.addAll(new FolderSubFilesHelper().run(item.getFolder().getId()));
            } else {
                files.add(item.getFile());
            }
        }

        for (DocFileItemModel fileItemModel : files) {
            if (TransferHelper.exist(fileItemModel) == null) {
                TransferHelper.download(fileItemModel);
            }
        }
        // Choose mode ends and the page reloads before the transfer screen opens.
        setChooseMode(false);
        getTop().loadData();

        Gson gson = new Gson();
        Intent intent = new Intent(getApplicationContext(), TransferActivity.class);
        intent.putExtra("mFiles", gson.toJson(files));
        startActivity(intent);

    }


    /**
     * Asks for confirmation first; the request is built from choosed only when the user confirms.
     */
    @Event(R.id.act_docs_op_delete)
    private void delete(View view) {
        choosed.clear();
        choosed.addAll(getTop().getChoosed());

        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("删除");
        normalDialog.setMessage("该操作将删除选中的文件夹及文件，是否继续？");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Map<String, Object> params = new HashMap<>();
                        List<String> fIds = new ArrayList<>();
                        List<String> fileIds = new ArrayList<>();
                        // The selection is split by kind: folder ids go into FolderIds and file
                        // ids into FolderFileIds, so the server gets both lists even when one is
                        // empty.
                        for (DocShowModel item : choosed) {
                            if (item.isFolder()) {
                                fIds.add(item.getFolder().getId());
                            } else {
                                fileIds.add(item.getFile().getId());
                            }
                        }
                        params.put("FolderIds", fIds);
                        params.put("FolderFileIds", fileIds);
                        BuildApiCaller<ReponseModel<EmptyModel>> apiCaller = new BuildApiCaller<>("/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileDel",
                                new TypeToken<ReponseModel<EmptyModel>>() {
                                }.getType());

                        apiCaller.call(params, new ApiCallback<EmptyModel>() {
                            @Override
                            public void onSuccess(EmptyModel response) {

                                // After the server accepts the delete, matching local rows are
                                // removed. Folders are matched by F_ID against the folder id, and
                                // files by the FileId column against getFileId(), not the getId()
                                // value sent to the server. Rows not found are skipped.
                                DbManager db = JztApplication.getApplication().getDB();
                                try {
                                    for (DocShowModel item : choosed) {
                                        if (item.isFolder()) {
                                            DocFolderItemModel model = db.selector(DocFolderItemModel.class).where("F_ID", "=", item.getFolder().getId()).findFirst();
                                            if (model != null) {
                                                db.delete(model);
                                            }
                                        } else {
                                            DocFileItemModel model = db.selector(DocFileItemModel.class).where("FileId", "=", item.getFile().getFileId()).findFirst();
                                            if (model != null) {
                                                db.delete(model);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // Success shows a toast, leaves choose mode and reloads the top
                                // page.
                                ToastUtil.info("删除成功");
                                setChooseMode(false);
                                getTop().loadData();
                            }

                            @Override
                            public void onFailure(String message) {
                                // Failure is left to the default ApiCallback handling.
                                super.onFailure(message);
                            }
                        });
                    }
                });

        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    /**
     * Handles only request 999 with RESULT_OK, which is the folder chooser opened by move(). The
     * chooser returns the target folder as JSON in the "folder" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 999) {
            DocFolderItemModel foler = new Gson().fromJson(data.getStringExtra("folder"), DocFolderItemModel.class);

            Map<String, Object> params = new HashMap<>();
            List<String> fIds = new ArrayList<>();
            List<String> fileIds = new ArrayList<>();
            // The folder and file ids come from the choosed snapshot taken in move() before the
            // chooser opened.
            for (DocShowModel item : choosed) {
                if (item.isFolder()) {
                    fIds.add(item.getFolder().getId());
                } else {
                    fileIds.add(item.getFile().getId());
                }
            }
            // When the extra decodes to no folder, the fixed all-zero id is sent as FolderId in
            // its place.
            params.put("FolderId", foler == null ? "00000000-0000-0000-0000-000000000000" : foler.getId());
            params.put("FolderIds", fIds);
            params.put("FolderFileIds", fileIds);
            BuildApiCaller<ReponseModel<EmptyModel>> apiCaller = new BuildApiCaller<>("/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileMove",
                    new TypeToken<ReponseModel<EmptyModel>>() {
                    }.getType());

            apiCaller.call(params, new ApiCallback<EmptyModel>() {
                @Override
                public void onSuccess(EmptyModel response) {
                    ToastUtil.info("移动成功");
                    // On success the folder data is reloaded through ServerDataUtil and choose
                    // mode ends. Unlike delete, the top page is not reloaded directly here.
                    ServerDataUtil.loadFoldersData(getApplicationContext());
                    setChooseMode(false);
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                }
            });
        }
    }

    /**
     * Saves the selection, then opens the folder chooser with folder creation turned off. The move
     * itself is sent from onActivityResult.
     */
    @Event(R.id.act_docs_op_move)
    private void move(View view) {
        choosed.clear();
        choosed.addAll(getTop().getChoosed());

        Intent intent = new Intent(getApplicationContext(), ChooseFolderActivity.class);
        intent.putExtra("canCreate", false);
        startActivityForResult(intent, 999);
    }


}
