/*
 * Searches a cloud-disk listing by keyword and lets the user act on each hit. The data source tag
 * (0 project, 1 enterprise, 2 shared) comes from the launching intent or the type popup, and it
 * selects both the endpoint family and several request fields. parentId and projectId hold the
 * folder the user has drilled into. loadData rebuilds the list from keyword, source and folder,
 * and successful deletes, renames and folder-added events all call it again. Files go through
 * getDetail to an image, video, in-app preview or download screen, while move and copy hand off to
 * ChooseFileActivity.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.HtmlActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.PopupMenuHelper;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_search_disk)
public class SearchDiskActivity extends BaseActivity {
    /**
     * Display labels indexed directly by tag, so positions 0, 1 and 2 must stay in the same order
     * as the menu branches that set tag.
     */
    private String[] type = {"项目", "企业", "共享"};
    @ViewInject(R.id.search_ev)
    EditText searchEv;
    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    private CloudDiskAdapter mAdapter;
    /**
     * Backing list handed to the adapter at construction; setData later swaps in whatever list it
     * receives.
     */
    private List<FolderBean> folderBeanList = new ArrayList<>();
    /**
     * parentId and projectId start null; loadData treats null and empty alike through
     * TextUtils.isEmpty and sends a fixed all-zero id in their place.
     */
    private String keyWord, parentId, projectId;
    private int tag;//数据源类型
    private TextWatcher textWatcher;
    @ViewInject(R.id.type_tv)
    TextView typeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so FolderAddSuc events reach this screen
        // only while it exists.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any FolderAddSuc event reloads the list with the current keyword, source and folder,
     * delivered on the main thread because the result goes straight into the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderAddSuc(FolderAddSuc folderAddSuc) {
        loadData();
    }

    @Event(R.id.type_tv)
    private void type(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        PopupMenuHelper.forceShowIcon(popupMenu);
        popupMenu.inflate(R.menu.menu_type);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only these three ids change tag; any other item keeps the previous source but
                // still runs the folder reset below.
                if (item.getItemId() == R.id.menu_project) {
                    tag = 0;
                } else if (item.getItemId() == R.id.menu_enterprise) {
                    tag = 1;
                } else if (item.getItemId() == R.id.menu_shared) {
                    tag = 2;
                }
                //清除目录层级
                parentId = "";
                projectId = "";
                typeTv.setText(type[tag]);
                // A new source is queried only when a keyword is already set; with an empty
                // keyword the old results stay on screen.
                if (!TextUtils.isEmpty(keyWord)) {
                    loadData();
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Event(R.id.clear_iv)
    private void clear(View view) {
        // Detaches the watcher before setText so clearing the field does not notify it, then
        // reattaches it only when one has been assigned.
        searchEv.removeTextChangedListener(textWatcher);
        searchEv.setText("");
        this.keyWord = "";
        if (textWatcher != null) {
            searchEv.addTextChangedListener(textWatcher);
        }
        // Empties the list locally without a request, matching the blank-keyword branch of the
        // search action.
        setData(new ArrayList<FolderBean>());
    }

    private void initView() {
        // Defaults to the project source (0) when the launcher passed no tag. The value is also
        // given to the adapter at construction.
        tag = getIntent().getIntExtra("tag", 0);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });
        setTitle("搜索");
        typeTv.setText(type[tag]);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.addItemDecoration(itemDecoration);
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CloudDiskAdapter(R.layout.item_doc, folderBeanList, tag);
        dataRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FolderBean folderBean = mAdapter.getData().get(position);
                // Type 1 entries are folders. A click stores the folder's id and project, then
                // reloads with the same keyword inside it. Anything else is treated as a file and
                // fetched in detail.
                if (folderBean.getType() == 1) {
                    parentId = folderBean.getId();
                    projectId = folderBean.getSProjectId();
                    loadData();
                } else {
                    getDetail(folderBean);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child-view click opens the action menu for that row, anchored on the clicked
                // view.
                showDirMenu(view, mAdapter.getData().get(position));
            }
        });

        searchEv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME search actions usually arrive with a null event, hence the null check before
                // reading the key code; a hardware Enter arrives as a key event instead.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { //判断是否是搜索键或回车键
                    keyWord = searchEv.getText().toString().trim();
                    // A blank or whitespace-only query clears results without calling the server;
                    // returning true consumes the action either way.
                    if (TextUtils.isEmpty(keyWord)) {
                        setData(new ArrayList<FolderBean>());
                    } else {
                        loadData();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void showDirMenu(View view, final FolderBean bean) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.menu_file);
        // Move, delete and rename share one rule: visible for the shared source or for items whose
        // rourceType is 1, but never for the enterprise source. Example: tag 0 with rourceType 3
        // hides them, tag 0 with rourceType 1 shows them, tag 2 shows them for any rourceType, and
        // tag 1 always hides them.
        popupMenu.getMenu().findItem(R.id.menu_mobile).setVisible((tag == 2 || bean.getRourceType() == 1) && (tag != 1));
        popupMenu.getMenu().findItem(R.id.menu_delete).setVisible((tag == 2 || bean.getRourceType() == 1) && (tag != 1));
        // Folders (type 1) get no download entry; copy is hidden only for the enterprise source.
        popupMenu.getMenu().findItem(R.id.menu_download).setVisible(bean.getType() != 1);
        popupMenu.getMenu().findItem(R.id.menu_edit).setVisible((tag == 2 || bean.getRourceType() == 1) && (tag != 1));
        popupMenu.getMenu().findItem(R.id.menu_copy).setVisible((tag != 1));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_detail) {
                    showDesc(bean);
                }
                if (item.getItemId() == R.id.menu_download) {
                    getDownloadFileOssUrl(bean);
                }
                if (item.getItemId() == R.id.menu_mobile) {
                    // operType 1 moves and 0 copies, as the chooseFile doc says; the current
                    // source tag goes along.
                    chooseFile(bean, 1, tag);
                }
                if (item.getItemId() == R.id.menu_copy) {
                    chooseFile(bean, 0, tag);
                }
                if (item.getItemId() == R.id.menu_edit) {
                    showEdit(bean);
                }
                if ((item.getItemId() == R.id.menu_download)) {
                }
                if (item.getItemId() == R.id.menu_delete) {
                    showDelDialog(bean);
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void showDelDialog(final FolderBean model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        // Folder deletions warn that their contents go too, since the request carries the folder
        // id under FolderIds.
        if (model.getType() == 1) {
            builder.setMessage("该操作将删除此文件夹及文件夹下所有文件，是否继续？");
        } else {
            builder.setMessage("是否删除该文件？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * 删除
     */
    private void del(FolderBean bean) {
        // The callbacks below dismiss dialog on both success and failure; the list is reloaded
        // only on success.
        showPgDialog("正在删除，请等待...");
        Map<String, Object> map = new HashMap<>();
        List<String> ids = new ArrayList<>();
        List<String> folderids = new ArrayList<>();
        List<String> fileids = new ArrayList<>();
        // SProjectId is always sent, SiteType only for the enterprise and shared sources. The
        // endpoint family switches the same way: RepositoryMobile for tag 0,
        // RelationRepositoryMobile otherwise.
        map.put("SProjectId", bean.getSProjectId());
        if (tag != 0) {
            map.put("SiteType", bean.getSiteType());
        }
        String url = "";
        // Each request carries a single id, wrapped in a list under FolderIds for folders or Ids
        // for files.
        if (bean.getType() == 1) {
            folderids.add(bean.getId());
            map.put("FolderIds", folderids);
            url = tag == 0 ? "/Api/Doc/RepositoryMobile/FolderFileDel" : "/Api/Doc/RelationRepositoryMobile/FolderFileDel";
        } else {
            ids.add(bean.getId());
            map.put("Ids", ids);
            url = tag == 0 ? "/Api/Doc/RepositoryMobile/FileDel" : "/Api/Doc/RelationRepositoryMobile/FileDel";
        }
        BuildApiCaller<ReponseModel<List<EmptyModel>>> caller = new BuildApiCaller<ReponseModel<List<EmptyModel>>>(url, new TypeToken<ReponseModel<List<EmptyModel>>>() {
        }.getType());
        caller.call(map, new ApiCallback<List<EmptyModel>>() {
            @Override
            public void onSuccess(List<EmptyModel> main) {
                dialog.dismiss();
                ToastUtil.info("删除成功");
                loadData();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialog.dismiss();
            }
        });
    }

    private void showEdit(final FolderBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setText(bean.getName());
        et.requestFocus();
        // Opening the keyboard waits 200 ms after focus is requested, giving the dialog time to
        // show before the soft keyboard is asked for.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeyBoard(SearchDiskActivity.this, et);
            }
        }, 200);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("重命名")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modifyName(bean, et.getText().toString(), dialog);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // Clearing FLAG_ALT_FOCUSABLE_IM on the shown dialog's window lets the soft keyboard
        // appear for the EditText; it runs after show(), once the dialog has been built.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard on every dismissal, whether by confirm, cancel or tapping
                // outside.
                KeyBoardUtil.hintKeyBoard(SearchDiskActivity.this);
            }
        });
    }


    /**
     * 重命名
     */
    private void modifyName(FolderBean bean, String name, DialogInterface dialogInterface) {
        // The rename dialog is closed first, then a progress dialog covers the request; the new
        // name is sent exactly as typed, untrimmed.
        dialogInterface.dismiss();
        showPgDialog("正在修改，请等待...");
        Map<String, Object> map = new HashMap<>();
        map.put("NewName", name);
        // RffId carries the item id for both folders and files; type 1 picks the folder rename
        // endpoint.
        map.put("RffId", bean.getId());
        map.put("SProjectId", bean.getSProjectId());
        if (tag != 0) {
            map.put("SiteType", bean.getSiteType());
        }
        String url = "";
        if (bean.getType() == 1) {
            url = tag == 0 ? "/Api/Doc/RepositoryMobile/FolderRename" : "/Api/Doc/RelationRepositoryMobile/FolderRename";
        } else {
            url = tag == 0 ? "/Api/Doc/RepositoryMobile/FileRename" : "/Api/Doc/RelationRepositoryMobile/FileRename";
        }
        BuildApiCaller<ReponseModel<FolderBean>> caller = new BuildApiCaller<ReponseModel<FolderBean>>(url, new TypeToken<ReponseModel<FolderBean>>() {
        }.getType());
        caller.call(map, new ApiCallback<FolderBean>() {
            @Override
            public void onSuccess(FolderBean main) {
                dialog.dismiss();
                ToastUtil.info("修改成功");
                loadData();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择移动或复制到
     *
     * @param operType 0复制 1移动
     */
    private void chooseFile(FolderBean bean, int operType, int tag) {
        // The extra named "tag" carries the operation type here, while the data source goes under
        // "source"; the method's tag parameter shadows the field.
        Intent intent = new Intent(this, ChooseFileActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("tag", operType);
        intent.putExtra("source", tag);
        startActivity(intent);
    }

    private void showDownload(final FolderBean model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载");
        // Reached for files that are not previewed in-app; confirming opens the download screen.
        builder.setMessage("确认下载查看？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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



    /**
     * 打开下载页面
     */
    private void getDownloadFileOssUrl(FolderBean model) {
        Intent intent = new Intent(this, DownLoadActivity.class);
        // Sends mode 0 and a collapsed source flag: the project source sends 0, and both
        // enterprise and shared send 1.
        intent.putExtra("mode", 0);
        intent.putExtra("tag", tag != 0 ? 1 : 0);
        intent.putExtra("bean", model);
        startActivity(intent);
    }


    /**
     * Entry point for callers; tag selects the initial data source that initView reads back.
     */
    public static void start(Activity activity, int tag) {
        Intent intent = new Intent(activity, SearchDiskActivity.class);
        intent.putExtra("tag", tag);
        activity.startActivity(intent);
    }

    /**
     * Indexed directly by rourceType in showDesc, so value 1 shows the first label and 0 shows an
     * empty string.
     */
    private String[] rourceName = {"", "自建", "项目团队", "工程WBS部位", "工序质检", "质量缺陷", "安全隐患", "进度填报", "其他"};

    private void showDesc(FolderBean bean) {
        // Edit and create times fall back to an empty string when null; size, creator and
        // description are shown as returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_show_desc, null);
        ((TextView) view.findViewById(R.id.dlg_folder_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.dlg_folder_modify_time)).setText(bean.getEditTime() == null ? "" : format.format(bean.getEditTime()));
        ((TextView) view.findViewById(R.id.dlg_folder_type)).setText(rourceName[bean.getRourceType()]);
        ((TextView) view.findViewById(R.id.dlg_folder_size)).setText(bean.getSize());
        ((TextView) view.findViewById(R.id.dlg_folder_create_time)).setText(bean.getCreateTime() == null ? "" : format.format(bean.getCreateTime()));
        ((TextView) view.findViewById(R.id.dlg_folder_creator)).setText(bean.getCreateUserName());
        ((TextView) view.findViewById(R.id.dlg_folder_desc)).setText(bean.getDescribe());
        new AlertDialog.Builder(this).setView(view).show();
    }


    private void showOrOpenFile(FolderBean doc, FileDetailBean bean) {
        // Routing order: the server-reported type "img" opens the image viewer and "video" the
        // video viewer, both with the source tag as flag; everything else depends on extension and
        // size.
        if (bean.getType().equals("img")) {
            Intent intent = new Intent(this, FileDetailActivity.class);
            intent.putExtra("flag", tag);
            intent.putExtra("doc", doc);
            startActivity(intent);
        } else if (bean.getType().equals("video")) {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("flag", tag);
            intent.putExtra("doc", doc);
            startActivity(intent);
        } else {
            // contains is a substring test against the single FILE_EXT string stored in SpUtil,
            // not a lookup in a parsed list.
            if (SpUtil.getInstance().getString("FILE_EXT").contains(doc.getSuffixName())) {
                // An empty size, or a size at or above MAX_FILE_SIZE, falls back to the download
                // prompt. Example: size "2048" with a maximum of 5000 opens the preview, while
                // size "" or "5000" asks to download.
                if (TextUtils.isEmpty(doc.getSize()) || Double.parseDouble(doc.getSize()) >= SpUtil.getInstance().getInteger("MAX_FILE_SIZE")) {
                    showDownload(doc);
                } else {
                    bean.setFileId(doc.getId());
                    // The preview page receives the file id, the name joined with the type as
                    // extension, the file url and the session token; name and url are URI-encoded
                    // twice.
                    HtmlActivity.start(this, "http://file.docpreview.example/Office/PreviewSimple?fileid=" + bean.getFileId() + "&filename=" + StringUtils.encodeURIComponent(StringUtils.encodeURIComponent(bean.getName() + "." + bean.getType())) + "&url=" + StringUtils.encodeURIComponent(StringUtils.encodeURIComponent(bean.getUrl()))+ "&token=" + SpUtil.getInstance().getToken().getToken(), bean.getName());
                }
            } else {
                showDownload(doc);
            }
        }
    }


    private void getDetail(final FolderBean doc) {
        showPgDialog("加载中....");
        Map<String, Object> map = new HashMap<>();
        // Project-source requests carry only Id; other sources add SProjectId and SiteType,
        // matching the RelationRepositoryMobile preview endpoint.
        map.put("Id", doc.getId());
        if (tag != 0) {
            map.put("SProjectId", doc.getSProjectId());
            map.put("SiteType", doc.getSiteType());
        }
        BuildApiCaller<ReponseModel<FileDetailBean>> detailCaller = new BuildApiCaller<ReponseModel<FileDetailBean>>(tag == 0 ? "/Api/Doc/FileMobile/FileWPSPreview"
                : "/Api/Doc/RelationRepositoryMobile/FileWPSPreview", new TypeToken<ReponseModel<FileDetailBean>>() {
        }.getType());
        detailCaller.call(map, new ApiCallback<FileDetailBean>() {
            @Override
            public void onSuccess(FileDetailBean main) {
                dialog.dismiss();
                // The file id is copied from the list item into the detail before routing, and
                // showOrOpenFile sets it again on the preview path.
                main.setFileId(doc.getId());
                showOrOpenFile(doc, main);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialog.dismiss();
            }
        });
    }


    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // An empty parentId or projectId is replaced by a fixed all-zero id, so clearing both, as
        // the type popup does, returns the search to that state.
        map.put("ParentId", TextUtils.isEmpty(parentId) ? "00000000-0000-0000-0000-000000000000" : parentId);
        // BelongingType is 4 for the enterprise source and 2 for project and shared.
        map.put("BelongingType", tag == 1 ? 4 : 2);
        map.put("KeyWord", keyWord);
        map.put("ProjectId", !TextUtils.isEmpty(projectId) ? projectId : "00000000-0000-0000-0000-000000000000");
        BuildApiCaller<ReponseModel<List<FolderBean>>> docCaller = new BuildApiCaller<ReponseModel<List<FolderBean>>>(tag == 0 ? "/Api/Doc/RepositoryMobile/GetFolderList"
                : "/Api/Doc/RelationRepositoryMobile/GetFolderList", new TypeToken<ReponseModel<List<FolderBean>>>() {
        }.getType());
        // No progress dialog is shown for listing; on failure only the base callback runs and the
        // current list stays.
        docCaller.call(map, new ApiCallback<List<FolderBean>>() {
            @Override
            public void onSuccess(List<FolderBean> main) {
                SearchDiskActivity.this.setData(main);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void setData(List<FolderBean> list) {
        // setNewData swaps in the given list, and notifyDataSetChanged then redraws every row.
        mAdapter.setNewData(list);
        mAdapter.notifyDataSetChanged();
    }

}
