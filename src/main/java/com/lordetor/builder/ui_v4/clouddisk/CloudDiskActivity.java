/*
 * Shows a cloud disk with three tabs, each a CloudDiskFrag, and runs every file action against the
 * folder open in the selected tab. The tab index in tag selects that tab's fragment, and the
 * topmost child of its child FragmentManager, cast to ProjectTrayFrag, is the folder that sorting,
 * adding, choosing, moving and uploading all act on. The action bar swaps between a normal layout
 * and a selection layout, and the bottom operation bar follows choose mode. EventBus links the
 * parts: AddEvent decides whether the add button shows, and FolderAddSuc is posted after a move or
 * a new folder so listeners can reload. The bus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.lordetor.builder.ui_v4.clouddisk;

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
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.event.AddEvent;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.lfilepickerlibrary.LFilePicker;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.model.docinfo.DocCrumbModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.docs.base.BaseDocActivity;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.PopupMenuHelper;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.BottomDialog;
import com.lordetor.common.view.CommonDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations inject the layout and the fields marked ViewInject, and bind the methods
 * marked Event to clicks on the named views.
 */
@ContentView(R.layout.act_cloud_disk)
public class CloudDiskActivity extends BaseDocActivity {

    @ViewInject(R.id.cloud_disk_tl)
    TabLayout tabLayout;
    @ViewInject(R.id.cloud_disk_vp)
    ViewPager pager;
    @ViewInject(R.id.act_docs_op_move)
    TextView btnMove;
    @ViewInject(R.id.act_docs_op_download)
    TextView btnDownload;
    @ViewInject(R.id.act_docs_op_delete)
    TextView btnDelete;
    @ViewInject(R.id.docs_cv)
    CrumbView docsCv;
    @ViewInject(R.id.act_add)
    FloatingActionButton fabAdd;

    private boolean isChooseMode;
    /**
     * Flipped by the select-all button in the selection bar, which also sets that button's label
     * from it; leaving choose mode resets it to false.
     */
    private boolean isChooseAll;

    private TextView txtOpLeft;
    private TextView txtOpRight;


    /**
     * Its length sets the pager's page count, so it needs the same number of entries as fragments,
     * and in the same order.
     */
    private String[] mTitles = {"项目", "企业", "共享"};//左 中 右
    private List<Fragment> fragments = new ArrayList<>();
    @ViewInject(R.id.act_docs_op)
    View viewOP;

    /**
     * Besides picking the tab fragment, it picks the API path prefix (0 uses RepositoryMobile, 1
     * and 2 use RelationRepositoryMobile) and the add button's visibility.
     */
    private int tag;//0项目 1企业 2共享
    /**
     * A copy of the selection taken in move() before the folder picker opens, read back when
     * result 999 arrives, so the chosen items outlive the round trip to ChooseFileActivity.
     */
    private List<FolderBean> choosed = new ArrayList<>();

    /**
     * Read from outside through getSortType; the sort menu changes it and then asks the open
     * folder to reload.
     */
    private int sortType = 1;//排序 1按文件名 2按修改时间

    /**
     * Shared by both popup menus; each show replaces the previous instance.
     */
    private PopupMenu mPopupMenu;

    private ImageView imgRight1;
    private ImageView imgRight2;
    private ImageView imgRight0;

    /**
     * Kept in a field so the dialog's own right-button listener can dismiss it.
     */
    private CommonDialog dialog;
    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<DocCrumbModel> listData = new Gson().fromJson(getIntent().getStringExtra("crumbs"), new TypeToken<List<DocCrumbModel>>() {
        }.getType());
        setCustomActionBar();
        docsCv.setActivity(this, "项目知识库", R.drawable.crumb_home, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        // Paired with the unregister in onDestroy; without it this activity would keep receiving
        // events after it is destroyed.
        EventBus.getDefault().register(this);
        // One root fragment per tab, added in tab order 0, 1, 2, so fragments.get(tag) always
        // returns the fragment for the selected tab.
        fragments.add(CloudDiskFrag.getInstance(new FolderBean(), 0, 0));
        fragments.add(CloudDiskFrag.getInstance(new FolderBean(), 1, 0));
        fragments.add(CloudDiskFrag.getInstance(new FolderBean(), 2, 0));
        // The adapter hands back the pre-built instances rather than creating new ones, and its
        // page count comes from mTitles.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tag = tab.getPosition();
                // Posting an AddEvent with the open folder's id makes onAddEvent recompute the add
                // button's visibility for the new tab; on the shared tab an empty id hides it.
                String openId = "";
                // Only an attached fragment has a usable child FragmentManager, so a tab that has
                // never been attached keeps openId empty.
                Fragment tabFrag = fragments.get(tag);
                if (tabFrag.isAdded()) {
                    List<Fragment> children = tabFrag.getChildFragmentManager().getFragments();
                    // The last child is the folder on top of the tab's stack. On tab 2, an open
                    // folder with id "abc" posts AddEvent("abc") and the add button shows; with
                    // the all-zero parent id, openId stays "" and onAddEvent hides it.
                    if (!children.isEmpty() && children.get(children.size() - 1) instanceof ProjectTrayFrag) {
                        String parentId = ((ProjectTrayFrag) children.get(children.size() - 1)).getParentId();
                        if (!TextUtils.equals(parentId, "00000000-0000-0000-0000-000000000000")) {
                            openId = parentId;
                        }
                    }
                }
                EventBus.getDefault().post(new AddEvent(openId));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // With three pages, a limit of 3 keeps every other page alive, so each tab's folder stack
        // survives switching tabs.
        pager.setOffscreenPageLimit(3);
        tabLayout.setTabIndicatorFullWidth(false);
        // Called after the adapter is set; it builds the tabs from getPageTitle.
        tabLayout.setupWithViewPager(pager);
        // Asks at runtime for the storage and camera permission groups used by the gallery, camera
        // and file pickers.
        AndPermission.with(this)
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
                })
                .start();
        checkSharedFile();
    }

    /**
     * 检查是否有第三方分享的文件
     */
    private void checkSharedFile() {
        // SharedFileModel rows are read from the application's xUtils database.
        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<SharedFileModel> models = db.selector(SharedFileModel.class).findAll();
            // Acts only when there is exactly one stored share; zero rows, several rows or a null
            // result all leave the screen as is.
            if (models == null || models.size() != 1) {
                return;
            }
            SharedFileModel model = models.get(0);
            //第三方分享的图片文件
            if (model.getType() == 1) {
                // Type 1 opens the photo uploader in mode 1, type 2 opens it in mode 2, and type 3
                // opens the file picker with the shared uri as default and request code 995; any
                // other type does nothing, and any exception is dropped so onCreate goes on.
                UpPhotoVideoActivity.start(this, "00000000-0000-0000-0000-000000000000", 1, model);
            } else if (
                //第三方分享的视频文件
                    model.getType() == 2) {
                UpPhotoVideoActivity.start(this, "00000000-0000-0000-0000-000000000000", 2, model);
            } else if (
                //第三方分享的其他文件，交给文件选择器
                    model.getType() == 3) {
                new LFilePicker().withActivity(this).withSource(2).withRequestCode(995).withIsGreater(true).withFileSize(0).withFileFilter(null).withDefaultFile(model.getUri()).start("00000000-0000-0000-0000-000000000000");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread because it changes a view. Tab 1 always hides the add button and tab
     * 0 always shows it; tab 2 shows it only for a non-empty id, so AddEvent("") hides it and
     * AddEvent("abc") shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(AddEvent event) {
        if (tag == 1) {
            fabAdd.setVisibility(View.GONE);
        } else if (tag == 0) {
            fabAdd.setVisibility(View.VISIBLE);
        } else {
            fabAdd.setVisibility(TextUtils.isEmpty(event.getId()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the normal bar: left closes the activity, right0 opens the add menu but starts
     * hidden, right1 opens the transfer list, and right2 opens search. setChooseMode(false) calls
     * it again to replace the selection bar. imgLeft and txtTitle belong to the base activity.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_docs, null);
        imgLeft = mActionBarView.findViewById(R.id.view_actionbar_left);
        txtTitle = mActionBarView.findViewById(R.id.view_actionbar_title);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDiskActivity.this.finish();
            }
        });
        imgRight0 = mActionBarView.findViewById(R.id.view_actionbar_right0);
        imgRight0.setVisibility(View.GONE);
        imgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopAddMenu();
            }
        });
        imgRight1 = mActionBarView.findViewById(R.id.view_actionbar_right1);
        imgRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DownLoadActivity.class);
                intent.putExtra("mode", 0);
                // Tab 0 is passed as 0 and tabs 1 and 2 both as 1, the same mapping the upload
                // path uses.
                intent.putExtra("tag", tag == 0 ? 0 : 1);
                startActivity(intent);
            }
        });
        imgRight2 = mActionBarView.findViewById(R.id.view_actionbar_right2);
        imgRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDiskActivity.start(CloudDiskActivity.this, tag);
            }
        });
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(mActionBarView, lp);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // After setCustomView the inflated view sits inside the action bar's Toolbar; copying the
        // background and zeroing the insets lets the custom bar fill the full width with no gap at
        // the edges.
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        parent.setBackground(mActionBarView.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        // Elevation only exists from Lollipop on; setting it to zero removes the bar's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0f);
        }
        setTitle("云盘");
    }

    /**
     * The menu is anchored on the search icon. The choose item shows only when the open folder
     * canEdit; the two sort items set sortType and then have that same fragment reload its list.
     */
    private void showPopSortMenu() {
        FragmentManager fm = fragments.get(tag).getChildFragmentManager();
        // This local list shadows the fragments field and holds the open tab's child fragments.
        List<Fragment> fragments = fm.getFragments();
        ProjectTrayFrag fragment = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
        mPopupMenu = new PopupMenu(this, imgRight2);
        PopupMenuHelper.forceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.menu_sort);
        mPopupMenu.getMenu().findItem(R.id.menu_sort_choose).setVisible(fragment.canEdit());
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_sort_name) {
                    sortType = 1;
                    fragment.getFolderList();
                } else if (menuItem.getItemId() == R.id.menu_sort_time) {
                    sortType = 2;
                    fragment.getFolderList();
                } else if (menuItem.getItemId() == R.id.menu_sort_choose) {
                    setChooseMode(true);
                }
                return false;
            }
        });
        mPopupMenu.show();
    }

    /**
     * Each item resolves the open folder when it is tapped, not when the menu is built, so it
     * follows the tab selected at that moment.
     */
    private void showPopAddMenu() {
        mPopupMenu = new PopupMenu(this, imgRight0);
        PopupMenuHelper.forceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.menu_doc_add);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                List<Fragment> fragments = CloudDiskActivity.this.fragments.get(tag).getChildFragmentManager().getFragments();
                ProjectTrayFrag frag = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
                if (menuItem.getItemId() == R.id.menu_doc_add_dir) {
                    // On the shared tab a folder cannot be created while the parent id is the
                    // all-zero id; a toast is shown and nothing is launched.
                    if (tag == 2 && TextUtils.equals(frag.getParentId(), "00000000-0000-0000-0000-000000000000")) {
                        ToastUtil.info("请选择文件夹");
                        return false;
                    }
                    Intent intent = new Intent(getApplicationContext(), FolderAddActivity.class);
                    intent.putExtra("bean", frag.getmParentFolder());
                    intent.putExtra("tag", tag);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.menu_doc_add_photo) {
                    chooseImage();
                } else if (menuItem.getItemId() == R.id.menu_doc_add_video) {
                    chooseVideo();
                } else if (menuItem.getItemId() == R.id.menu_doc_add_file) {
                    // The file picker gets source 2 on the project tab and source 3 on the other
                    // two tabs.
                    if (tag == 0) {
                        chooseFile(frag.getParentId(), null, 2);
                    } else {
                        chooseFile(frag.getParentId(), null, 3);
                    }
                }
                return false;
            }
        });
        mPopupMenu.show();
    }

    /**
     * 选择视频
     */
    private void chooseVideo() {
        // Video picks come back with request code 998; compression is on and cropping is off.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(998);
    }

    /**
     * 选择图片
     */
    private void chooseImage() {
        // Image picks come back with request code 996, with no crop and no compression.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(false)
                .cropCompressQuality(95)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(996);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result branches below act on the current tab's open folder, so it is resolved first
        // for every result.
        List<Fragment> fragments = this.fragments.get(tag).getChildFragmentManager().getFragments();
        ProjectTrayFrag frag = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
        // 999 is the move: the items chosen in move() go into the folder picked in
        // ChooseFileActivity.
        if (resultCode == RESULT_OK && requestCode == 999) {
            FolderBean target = (FolderBean) data.getSerializableExtra("bean");
            List<String> folderIds = new ArrayList<>();
            List<String> fileIds = new ArrayList<>();
            // Type 1 entries are sent as folders and all other types as files; selecting two
            // folders and one file gives FolderIds of size 2 and FolderFileIds of size 1.
            for (FolderBean bean : choosed) {
                (bean.getType() == 1 ? folderIds : fileIds).add(bean.getId());
            }
            Map<String, Object> params = new HashMap<>();
            // Empty target ids fall back to the all-zero id, and a BelongingType of 0 is sent as
            // 2, so a target with type 0 sends 2 while one with type 3 sends 3.
            params.put("FolderId", TextUtils.isEmpty(target.getId()) ? "00000000-0000-0000-0000-000000000000" : target.getId());
            params.put("SProjectId", TextUtils.isEmpty(target.getSProjectId()) ? "00000000-0000-0000-0000-000000000000" : target.getSProjectId());
            params.put("BelongingType", target.getBelongingType() == 0 ? 2 : target.getBelongingType());
            params.put("FolderIds", folderIds);
            params.put("FolderFileIds", fileIds);
            // The tab picks the path prefix; a failure uses the callback's default handling and
            // leaves choose mode on.
            new BuildApiCaller<List<EmptyModel>>((tag == 0 ? "/Api/Doc/RepositoryMobile/" : "/Api/Doc/RelationRepositoryMobile/") + "FolderFileMove",
                    new TypeToken<ReponseModel<List<EmptyModel>>>() {
                    }.getType()).call(params, new ApiCallback<List<EmptyModel>>() {
                @Override
                public void onSuccess(List<EmptyModel> result) {
                    ToastUtil.info("移动成功");
                    // On success the selection ends and FolderAddSuc is posted so the folder lists
                    // reload.
                    setChooseMode(false);
                    EventBus.getDefault().post(new FolderAddSuc());
                }
            });
        }
        // Image (996), video (998) and file-picker (995) results all go to DownLoadActivity in
        // mode 1, with the picked items as JSON and the open folder as the upload target; an empty
        // pick starts nothing.
        if (resultCode == RESULT_OK && (requestCode == 996 || requestCode == 998 || requestCode == 995)) {
            if (PictureSelector.obtainMultipleResult(data).size() > 0) {
                Intent intent = new Intent(this, DownLoadActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("tag", tag == 0 ? 0 : 1);
                intent.putExtra("bean", frag.getmParentFolder());
                intent.putExtra("upLoad", new Gson().toJson(PictureSelector.obtainMultipleResult(data)));
                startActivity(intent);
            }
        }

    }

    /**
     * 根目录的添加按钮始终隐藏
     */
    public void setNaviBtn(boolean isShow) {
        imgRight0.setVisibility(View.GONE);
    }

    /**
     * Entering choose mode swaps in the selection bar and shows the bottom operation bar. Leaving
     * restores the normal bar, hides the operation bar and clears select-all and the fragment's
     * choices. In both cases the fragment is told the new mode last.
     */
    public void setChooseMode(boolean goChoose) {
        List<Fragment> fragments = this.fragments.get(tag).getChildFragmentManager().getFragments();
        ProjectTrayFrag frag = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
        isChooseMode = goChoose;
        if (goChoose) {
            setCustomActionBarOp();
            viewOP.setVisibility(View.VISIBLE);
        } else {
            setCustomActionBar();
            viewOP.setVisibility(View.GONE);
            isChooseAll = false;
            frag.chooseAll(false);
        }
        frag.setChooseMode(goChoose);
    }

    /**
     * Replaces the normal custom view with the selection layout and repoints txtTitle at its title
     * view. The left text cancels choose mode; the right text toggles select-all on the open
     * folder and switches its own label.
     */
    private void setCustomActionBarOp() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_docs_op, null);
        txtOpLeft = mActionBarView.findViewById(R.id.view_actionbar_left);
        txtTitle = mActionBarView.findViewById(R.id.view_actionbar_title);
        txtOpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseMode(false);
            }
        });
        txtOpRight = mActionBarView.findViewById(R.id.view_actionbar_right);
        txtOpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is looked up on each tap, so select-all always acts on the tab
                // selected at that moment.
                List<Fragment> fragments = CloudDiskActivity.this.fragments.get(tag).getChildFragmentManager().getFragments();
                ProjectTrayFrag frag = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
                isChooseAll = !isChooseAll;
                frag.chooseAll(isChooseAll);
                txtOpRight.setText(isChooseAll ? "取消全选" : "全选");
            }
        });
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(mActionBarView, lp);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        parent.setBackground(mActionBarView.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0f);
        }
    }

    /**
     * Enables the three operation buttons only when the open folder canEdit and at least one item
     * is chosen; a null or empty selection, or a read-only folder, disables them and dims them to
     * 0.4 alpha.
     */
    public void setBottomBtn() {
        List<Fragment> fragments = this.fragments.get(tag).getChildFragmentManager().getFragments();
        ProjectTrayFrag frag = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
        List<FolderBean> beans = frag.getChoosed();
        boolean enabled = (beans != null && beans.size() > 0);
        if (frag.canEdit()) {
        } else {
            enabled = false;
        }
        btnDownload.setAlpha(enabled ? 1f : 0.4f);
        btnMove.setAlpha(enabled ? 1f : 0.4f);
        btnDelete.setAlpha(enabled ? 1f : 0.4f);
        btnDownload.setEnabled(enabled);
        btnMove.setEnabled(enabled);
        btnDelete.setEnabled(enabled);
    }

    /**
     * 移动
     */
    @Event(value = R.id.act_docs_op_move)
    private void move(View v) {
        List<Fragment> fragments = this.fragments.get(tag).getChildFragmentManager().getFragments();
        ProjectTrayFrag frag = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
        choosed.clear();
        choosed.addAll(frag.getChoosed());
        startActivityForResult(new Intent(getApplicationContext(), ChooseFileActivity.class), 999);
    }

    /**
     * 排序 1按文件名 2按修改时间
     */
    public int getSortType() {
        return sortType;
    }

    /**
     * The floating add button opens the bottom sheet of add actions.
     */
    @Event(value = R.id.act_add)
    private void add(View view) {
        showBottomDialog();
    }

    /**
     * The listener's tag parameter is the tapped option and hides the field, so the tab is read as
     * CloudDiskActivity.this.tag. Option 1 asks for a folder name, 2 picks images, 3 picks videos
     * and 4 picks a file; any other value does nothing.
     */
    private void showBottomDialog() {
        bottomDialog(new BottomDialog.BottomListener() {
            @Override
            public void onClick(View view, int tag) {
                List<Fragment> fragments = CloudDiskActivity.this.fragments.get(CloudDiskActivity.this.tag).getChildFragmentManager().getFragments();
                ProjectTrayFrag frag = (ProjectTrayFrag) fragments.get(fragments.size() - 1);
                if (tag == 1) {
                    showAdd(frag.getmParentFolder());
                } else if (tag == 2) {
                    chooseImage();
                } else if (tag == 3) {
                    chooseVideo();
                } else if (tag == 4) {
                    if (CloudDiskActivity.this.tag == 0) {
                        chooseFile(frag.getParentId(), null, 2);
                    } else {
                        chooseFile(frag.getParentId(), null, 3);
                    }
                }

            }
        });
    }

    /**
     * An empty name shows a toast and keeps the dialog open; a non-empty name closes the dialog
     * before the request is sent.
     */
    private void showAdd(FolderBean bean) {
        dialog = new CommonDialog.Builder(this)
                .setTitle("新建文件夹")
                .setInputHint("请填写文件夹名称")
                .setLeftText("取消")
                .setRightText("确定")
                .setRightOnClick(new CommonDialog.Builder.OnRightClickListener() {
                    @Override
                    public void onClick(View v, String input) {
                        if (TextUtils.isEmpty(input)) {
                            ToastUtil.info("请填写文件夹名称");
                            return;
                        }
                        dialog.dismiss();
                        addFolder(bean, input);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The client makes the new folder's id with a random UUID. ParentId and ProjectId come from
     * the given folder when it has an id and are otherwise both the all-zero id.
     */
    private void addFolder(FolderBean bean, String name) {
        showPgDialog("正在添加....");
        Map<String, Object> body = new HashMap<>();
        body.put("Id", UUID.randomUUID().toString());
        if (bean != null && !TextUtils.isEmpty(bean.getId())) {
            body.put("ParentId", bean.getId());
            body.put("ProjectId", bean.getSProjectId());
        } else {
            body.put("ParentId", "00000000-0000-0000-0000-000000000000");
            body.put("ProjectId", "00000000-0000-0000-0000-000000000000");
        }
        // SiteType is sent only for tabs 1 and 2; tab 0 omits it.
        if (tag != 0) {
            body.put("SiteType", bean.getSiteType());
        }
        body.put("Name", name);
        // BelongingType is always 2 for new folders, whatever the parent's own value.
        body.put("BelongingType", 2);
        BuildApiCaller caller = new BuildApiCaller(tag == 0 ? "/Api/Doc/RepositoryMobile/FolderAdd" : "/Api/Doc/RelationRepositoryMobile/FolderAdd", new TypeToken<ReponseModel<FolderBean>>() {
        }.getType());
        caller.call(body, new ApiCallback<FolderBean>() {
            @Override
            public void onSuccess(FolderBean folderBean) {
                ToastUtil.info("添加成功");
                // The progress dialog is closed on both success and failure, so it never stays on
                // screen after the call ends.
                dismissPgDialog();
                EventBus.getDefault().post(new FolderAddSuc());
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dismissPgDialog();
                ToastUtil.info(errMsg);
            }
        });
    }

    /**
     * The dialog is not shown once the activity is finishing, so no dialog is attached to a window
     * that is going away.
     */
    private void bottomDialog(BottomDialog.BottomListener listener) {
        BottomDialog dialog = new BottomDialog(this, R.style.transparentFrameWindowStyle, listener);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
