/*
 * Shows a construction photo album as a stack of PhotoAlbumFrag pages inside act_photos_content,
 * starting from the root page and pushing folder pages onto the fragment back stack. Most work
 * goes through getTop(), which returns the page currently shown: the action bar title, the add
 * menu, the bottom buttons and the selection all come from that page. Choose mode replaces the
 * normal action bar (back, add, download manager, sort) with a selection bar (cancel, select all)
 * and shows the bottom bar for move and delete. Before a delete or move, the top page's selection
 * is copied into choosed; the dialog callback and the move intent read that copy. Picked media are
 * passed on to DownLoadActivity for upload, and a successful delete posts FolderAddSuc.
 */
package com.lordetor.builder.ui_v4.docs.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lordetor.builder.R;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.clouddisk.DownLoadActivity;
import com.lordetor.builder.ui_v4.clouddisk.FolderAddActivity;
import com.lordetor.builder.ui_v4.docs.base.BaseDocActivity;
import com.lordetor.builder.ui_v4.docs.chooser.ChooseFolderActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.PopupMenuHelper;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_photos)
public class AlbumActivity extends BaseDocActivity {

    //底部操作菜单三项
    @ViewInject(R.id.act_docs_op)
    View viewOP;
    @ViewInject(R.id.act_docs_op_download)
    TextView btnDownload;
    @ViewInject(R.id.act_docs_op_move)
    TextView btnMove;
    @ViewInject(R.id.act_docs_op_delete)
    TextView btnDelete;

    /**
     * fm is read by getTop and the back-stack listener, so it must be set before either is used;
     * ft only serves the first transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;

    /**
     * These are reassigned each time setCustomActionBarOp inflates a new selection bar, so they
     * always point at the bar currently shown.
     */
    private TextView txtOpLeft, txtOpRight;
    /**
     * A new add button is inflated by every setCustomActionBar call, which is why setChooseMode
     * carries its visibility over by hand.
     */
    private ImageView imgRight0;//添加按钮
    private ImageView imgRight1;//下载管理
    private ImageView imgRight2;//排序按钮

    /**
     * Shared by the add and sort menus; each show creates a fresh PopupMenu and replaces the
     * previous one.
     */
    private PopupMenu mPopupMenu;

    /**
     * isChooseAll flips on each tap of the select-all text and goes back to false whenever choose
     * mode ends.
     */
    private boolean isChooseMode, isChooseAll;

    /**
     * Copy of the top page's selection, taken at the start of delete and move; the delete confirm
     * callback reads it later, so it must not be refilled while the dialog is open.
     */
    private List<AlbumBean> choosed;

    /**
     * Starts at 1 and is only read through getSortType; no code here assigns it again.
     */
    private int sortType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        choosed = new ArrayList<>();

        fm = getSupportFragmentManager();
        //添加根目录页面
        ft = getSupportFragmentManager().beginTransaction();
        // The root page is placed with replace and not added to the back stack, so popping the
        // stack never removes it.
        ft.replace(R.id.act_photos_content,
                PhotoAlbumFrag.getInstance("00000000-0000-0000-0000-000000000000"));
        // The commit runs asynchronously; until it has executed, fm.getFragments is empty and
        // getTop cannot be called.
        ft.commitAllowingStateLoss();

        // On every push or pop of a folder page, the add button is shown again and the title
        // changes to the new top page's folder name.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                PhotoAlbumFrag target = getTop();
                imgRight0.setVisibility(View.VISIBLE);
                setTitle(target.getFolderName());
            }
        });

        // Must run before anything touches imgRight0, because this call creates that view.
        setCustomActionBar();
        // Asks for storage and camera permissions at start; both callbacks are empty, so the
        // screen behaves the same whether they are granted or denied.
        AndPermission.with(AlbumActivity.this)
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                }).start();

    }

    /**
     * Replaces the action bar with the selection bar; txtTitle is pointed at this bar's title view
     * and then set to the top page's folder name.
     */
    private void setCustomActionBarOp() {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View actionbarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_docs_op, null);
        txtOpLeft = actionbarView.findViewById(R.id.view_actionbar_left);
        txtTitle = actionbarView.findViewById(R.id.view_actionbar_title);
        txtOpLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setChooseMode(false);
                    }
                });

        txtOpRight = actionbarView.findViewById(R.id.view_actionbar_right);
        txtOpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap sets isChooseAll to true, selects all items on the top
                // page and changes the label to "取消全选"; a second tap undoes all three.
                isChooseAll = !isChooseAll;
                getTop().chooseAll(isChooseAll);
                txtOpRight.setText(isChooseAll ? "取消全选" : "全选");
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(actionbarView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Once setCustomView has run, the inflated view's parent is the Toolbar; copying the
        // background onto it and clearing its insets lets the custom bar fill the full width.
        Toolbar parent = (Toolbar) actionbarView.getParent();
        parent.setBackground(actionbarView.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        // Action bar elevation exists only from API 21, so the shadow is removed only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }

        setTitle(getTop().getFolderName());
    }

    /**
     * Only toggles between GONE and VISIBLE; the back-stack listener sets the button to VISIBLE
     * again on the next page change.
     */
    public void setNaviBtn(boolean visible) {
        if (!visible) {
            imgRight0.setVisibility(View.GONE);
        } else {
            imgRight0.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the top page's current selection: a null or empty list dims move and delete to 0.4
     * alpha and disables them, and any selected item enables them at full alpha.
     */
    public void setBottomBtn() {
        boolean hasSelect = false;
        List<AlbumBean> list = getTop().getChoosed();
        if (list != null && list.size() > 0) {
            hasSelect = true;
        }
        // The download button is hidden every time, while its alpha and enabled state are still
        // updated with the others.
        btnDownload.setVisibility(View.GONE);
        btnDownload.setAlpha(hasSelect ? 1 : 0.4f);
        btnMove.setAlpha(hasSelect ? 1 : 0.4f);
        btnDelete.setAlpha(hasSelect ? 1 : 0.4f);
        btnDownload.setEnabled(hasSelect);
        btnMove.setEnabled(hasSelect);
        btnDelete.setEnabled(hasSelect);
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * The menu is anchored to imgRight2, which setCustomActionBar hides, so it opens only when
     * something else calls this method.
     */
    private void showPopSortMenu() {
        mPopupMenu = new PopupMenu(this, imgRight2);
        PopupMenuHelper.forceShowIcon(mPopupMenu);

        //根目录时隐藏权限和修改
        if (TextUtils.isEmpty(getTop().getParentId())
                || TextUtils.equals("00000000-0000-0000-0000-000000000000", getTop().getParentId())) {
            mPopupMenu.getMenu().findItem(R.id.menu_sort_permission).setVisible(false);
            mPopupMenu.getMenu().findItem(R.id.menu_sort_edit).setVisible(false);
        }

        // The listener returns false for every item and performs no action.
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

        mPopupMenu.show();
    }

    /**
     * Entering choose mode builds the selection bar and shows the bottom bar; leaving it rebuilds
     * the normal bar and clears the selection; in both cases the top page is then told the new
     * mode.
     */
    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
        if (isChooseMode) {
            setCustomActionBarOp();
            viewOP.setVisibility(View.VISIBLE);
        } else {
            // The visibility is read before setCustomActionBar inflates a new add button, so the
            // button stays hidden if setNaviBtn had hidden it.
            int addVisibility = imgRight0.getVisibility();
            setCustomActionBar();
            imgRight0.setVisibility(addVisibility);
            // Overrides the fixed album title that setCustomActionBar writes, so a folder page
            // keeps its own name.
            setTitle(getTop().getFolderName());
            viewOP.setVisibility(View.GONE);
            isChooseAll = false;
            getTop().chooseAll(false);
        }
        getTop().setChooseMode(isChooseMode);
    }

    /**
     * fm.getFragments lists fragments in the order they were added, so the last entry is normally
     * the page on top; if it is not a PhotoAlbumFrag, the entry below it is used.
     */
    private PhotoAlbumFrag getTop() {
        List<Fragment> fragmentList = fm.getFragments();
        // There must be at least one fragment, and two if the last one is not a PhotoAlbumFrag, or
        // get throws IndexOutOfBoundsException.
        Fragment fragment = fragmentList.get(fragmentList.size() - 1);
        if (fragment instanceof PhotoAlbumFrag) {
            return ((PhotoAlbumFrag) fragment);
        }

        fragment = fragmentList.get(fragmentList.size() - 2);
        if (fragment instanceof PhotoAlbumFrag) {
            return ((PhotoAlbumFrag) fragment);
        }
        return ((PhotoAlbumFrag) fragment);
    }

    /**
     * Builds the normal bar: the left icon finishes the activity, right0 opens the add menu,
     * right1 opens the download manager and right2, hidden, opens the sort menu.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View actionbarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_docs, null);
        imgLeft = actionbarView.findViewById(R.id.view_actionbar_left);
        txtTitle = actionbarView.findViewById(R.id.view_actionbar_title);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole activity even with folder pages on the stack; the system back
                // key goes through onBackPressed and pops one page at a time.
                finish();
            }
        });

        imgRight0 = actionbarView.findViewById(R.id.view_actionbar_right0);
        imgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopAddMenu();
            }
        });

        //下载管理
        imgRight1 = actionbarView.findViewById(R.id.view_actionbar_right1);
        imgRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download manager with mode 0 and no bean; onActivityResult opens the
                // same screen with mode 1 and an upload payload.
                Intent intent = new Intent(getApplicationContext(), DownLoadActivity.class);
                intent.putExtra("mode", 0);
                intent.putExtra("tag", 0);
                startActivity(intent);
            }
        });

        imgRight2 = actionbarView.findViewById(R.id.view_actionbar_right2);
        imgRight2.setVisibility(View.GONE);
        imgRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopSortMenu();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(actionbarView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        Toolbar parent = (Toolbar) actionbarView.getParent();
        parent.setBackground(actionbarView.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }

        setTitle("施工相册");
    }

    /**
     * Every item first builds a FolderBean for the folder being viewed, but only the new-folder
     * item uses it; the photo and video items open the pickers, and the file item goes to
     * chooseFile with the top page's parent id, the png/jpg/jpeg extensions and 2.
     */
    private void showPopAddMenu() {
        mPopupMenu = new PopupMenu(this, imgRight0);
        PopupMenuHelper.forceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.menu_doc_add_album);

        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PhotoAlbumFrag album = getTop();
                FolderBean bean = new FolderBean();
                // When the top page has no parent folder, which is the case on the root page, the
                // id, the name "施工相册" and the project id all come from fixed fallbacks; inside a
                // folder they are copied from that folder.
                bean.setId(album.getmParentFolder() == null ? "00000000-0000-0000-0000-000000000000" : album.getmParentFolder().getId());
                bean.setName(album.getmParentFolder() == null ? "施工相册" : album.getmParentFolder().getName());
                bean.setSProjectId(album.getmParentFolder() != null ? album.getmParentFolder().getSProjectId() : "00000000-0000-0000-0000-000000000000");
                if (item.getItemId() == R.id.menu_doc_add_dir) {
                    Intent intent = new Intent(getApplicationContext(), FolderAddActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("tag", 0);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.menu_doc_add_photo) {
                    chooseImage();
                } else if (item.getItemId() == R.id.menu_doc_add_video) {
                    chooseVideo();
                } else if (item.getItemId() == R.id.menu_doc_add_file) {
                    chooseFile(album.getParentId(), new String[]{"png", "jpg", "jpeg"}, 2);
                }
                return false;
            }
        });

        mPopupMenu.show();
    }

    /**
     * Opens the video gallery with compression on and crop off; the pick comes back to
     * onActivityResult under REQUEST_SELECT_VIDEO.
     */
    private void chooseVideo() {
        PictureSelector.create(AlbumActivity.this)
                .openGallery(PictureMimeType.ofVideo())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_VIDEO);
    }

    /**
     * Opens the image gallery with crop and compression off; the pick comes back to
     * onActivityResult under REQUEST_SELECT_IMAGE.
     */
    private void chooseImage() {
        PictureSelector.create(AlbumActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(false)
                .cropCompressQuality(95)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_IMAGE);
    }

    @Override
    public void onBackPressed() {
        // In choose mode, back only leaves selection and stays on the same page; otherwise the
        // default handling pops a folder page or closes the activity.
        if (isChooseMode) {
            setChooseMode(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * move() passes REQUEST_MOVE to ChooseFolderActivity, and an OK result ends choose mode.
     */
    final int REQUEST_MOVE = 999;
    final int REQUEST_EDIT = 998;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers or a canceled move are ignored, so choose mode and the selection stay
        // as they were.
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        switch (requestCode) {
            case REQUEST_MOVE:
                setChooseMode(false);
                break;
            case REQUEST_SELECT_IMAGE:
            case REQUEST_SELECT_VIDEO:
            case REQUEST_SELECT_FILE:
                // An empty pick list does nothing; otherwise the target folder is described the
                // same way as in the add menu, with file id, edit time and belonging type added,
                // which is 0 at the root.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    PhotoAlbumFrag album = getTop();
                    FolderBean folderBean = new FolderBean();
                    folderBean.setFileId(
                            album.getmParentFolder() == null ? "00000000-0000-0000-0000-000000000000" : album.getmParentFolder().getFileId());
                    folderBean.setId(album.getmParentFolder() == null ? "00000000-0000-0000-0000-000000000000" : album.getmParentFolder().getId());
                    folderBean.setName(album.getmParentFolder() == null ? "施工相册" : album.getmParentFolder().getName());
                    if (album.getmParentFolder() != null) {
                        folderBean.setEditTime(album.getmParentFolder().getEditTime());
                    }
                    folderBean.setSProjectId(album.getmParentFolder() != null ? album.getmParentFolder().getSProjectId() : "00000000-0000-0000-0000-000000000000");
                    folderBean.setBelongingType(album.getmParentFolder() == null ? 0 : album.getmParentFolder().getBelongingType());

                    Intent intent = new Intent(AlbumActivity.this, DownLoadActivity.class);
                    intent.putExtra("mode", 1);
                    intent.putExtra("tag", 0);
                    intent.putExtra("bean", folderBean);
                    // The picked media list is sent as JSON under "upLoad", along with mode 1 and
                    // the folder bean.
                    intent.putExtra("upLoad", new Gson().toJson(PictureSelector.obtainMultipleResult(data)));

                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Copies the top page's selection, then picks the prompt from the item types. Example: two
     * folders and one photo set both flags to false and give the mixed message. An empty list
     * leaves both flags true and gives the photo message, but setBottomBtn disables this button
     * when nothing is selected.
     */
    @Event(value = R.id.act_docs_op_delete)
    private void delete(View view) {
        choosed.clear();
        choosed.addAll(getTop().getChoosed());

        boolean isPhoto = true, isFolder = true;
        for (AlbumBean bean : choosed) {
            // Only type 1 counts as a folder; every other type is treated as a photo.
            if (bean.getType() == 1) {//folder
                isPhoto = false;
            } else {//photo
                isFolder = false;
            }
        }

        String msg = isPhoto
                ? "该操作将删除选中的照片，是否继续？"
                : isFolder
                ? "该操作将删除选中的相册，是否继续？"
                : "该操作将删除选中的相册及照片，是否继续？";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                List<String> FolderIds = new ArrayList<>();
                List<String> FolderFileIds = new ArrayList<>();
                // Splits the saved selection into folder ids and file ids, which are the two lists
                // the delete API takes.
                for (AlbumBean bean : choosed) {
                    if (bean.getType() == 1) {
                        FolderIds.add(bean.getId());
                    } else {
                        FolderFileIds.add(bean.getId());
                    }
                }
                params.put("FolderIds", FolderIds);
                params.put("FolderFileIds", FolderFileIds);
                del(FolderIds, FolderFileIds);
                // Choose mode ends as soon as the request is sent, not when it finishes, so the
                // selection UI closes even if the delete then fails.
                setChooseMode(false);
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
     * 删除接口
     */
    private void del(List<String> folderIds, List<String> folderFileIds) {
        showPgDialog("正在删除，请等待...");

        Map<String, Object> params = new HashMap<>();
        params.put("FolderIds", folderIds);
        params.put("FolderFileIds", folderFileIds);
        BuildApiCaller caller = new BuildApiCaller(
                "/Api/Doc/RepositoryMobile/FolderFileDel",
                new TypeToken<ReponseModel<List<EmptyModel>>>() {
                }.getType());
        caller.call(params, new ApiCallback<List<EmptyModel>>() {
            @Override
            public void onSuccess(List<EmptyModel> data) {
                dialog.dismiss();
                ToastUtil.info("删除成功");
                //成功刷新列表
                EventBus.getDefault().post(new FolderAddSuc());
            }

            @Override
            public void onFailure(String err) {
                super.onFailure(err);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取这次选中了的目录或者图片
     */
    public List<AlbumBean> getChoosed() {
        if (choosed == null) {
            return new ArrayList<>();
        }
        return choosed;
    }

    @Event(value = {R.id.act_docs_op_download})
    private void download(View view) {
    }

    @Event(value = R.id.act_docs_op_move)
    private void move(View view) {
        choosed.clear();
        choosed.addAll(getTop().getChoosed());

        Intent intent = new Intent(getApplicationContext(), ChooseFolderActivity.class);
        intent.putExtra("modeType", 1);
        intent.putExtra("crumbs", new Gson().toJson(choosed));
        intent.putExtra("canCreate", true);
        startActivityForResult(intent, REQUEST_MOVE);
    }
}
