/*
 * Lets the user pick a destination folder and moves a set of items into it, or creates a new
 * folder under the current one. The items arrive as a JSON list in the "crumbs" extra; when the
 * move request is sent they are split by type into folder ids and file ids. ChooseFolderFrag
 * instances on the fragment back stack handle navigation. On each back stack change the activity
 * reads the top fragment's parent id, loads that folder from the local database and shows its name
 * on the confirm button. Confirming, or returning from search with a folder, sends the move; on
 * success the change goes out on EventBus and the activity finishes with RESULT_OK.
 */
package com.lordetor.builder.ui_v4.docs.chooser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.docs.base.BaseDocActivity;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 移动 选择 文件夹和保存 文件操作
 */
@ContentView(R.layout.act_docs_choose_folder)
public class ChooseFolderActivity extends BaseDocActivity {
    @ViewInject(R.id.act_d_c_f_confirm)
    Button btnConfirm;
    @ViewInject(R.id.act_docs_crumb)
    CrumbView crumbView;
    @ViewInject(R.id.act_docs_search)
    TextView txtSearch;
    FragmentTransaction ft;
    FragmentManager fm;
    private TextView txtRight;
    private int modeType;
    private boolean isSearch;
    private AlbumBean crumbs;
    private List<AlbumBean> albumBeanList;
    /**
     * Never returns null: when the field is null, for example when the extra was absent and Gson
     * returned null, a new empty list is returned but not stored.
     */
    public List<AlbumBean> getAlbumBeanList() {
        return albumBeanList == null ? new ArrayList<>() : albumBeanList;
    }

    private DocFolderItemModel parentModel;
    /**
     * Holds the id of the folder currently shown and is refreshed from the top fragment on each
     * back stack change; showChoosed treats empty and the all-zero id alike as the root.
     */
    String parentId;
    private boolean canCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // modeType 0 picks the knowledge-base labels and any other value picks the album labels,
        // in the title, the crumb root, the create button and the confirm text.
        modeType = getIntent().getIntExtra("modeType", 0);
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        canCreate = getIntent().getBooleanExtra("canCreate", false);
        // The same JSON string is forwarded unchanged to the search screen in moveToSearch.
        String json = getIntent().getStringExtra("crumbs");
        albumBeanList = new Gson().fromJson(json, new TypeToken<List<AlbumBean>>() {
        }.getType());

        txtSearch.setVisibility(isSearch ? View.GONE : View.VISIBLE);

        fm = getSupportFragmentManager();
        ft = getSupportFragmentManager().beginTransaction();
        // crumbs is still null at this point, because only showChoosed and onActivityResult assign
        // it, so the first fragment gets the all-zero id with a null crumb.
        ft.replace(R.id.act_docs_content, ChooseFolderFrag.getInstance("00000000-0000-0000-0000-000000000000", crumbs));
        // commitAllowingStateLoss lets the transaction go ahead even if the activity state has
        // already been saved; the cost is that the change can be lost on restore.
        ft.commitAllowingStateLoss();
        // The last fragment is cast to ChooseFolderFrag without a check, so the back stack must
        // hold only those; the listener then refreshes parentId and the confirm label.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                List<Fragment> fs = fm.getFragments();
                ChooseFolderFrag top = (ChooseFolderFrag) fs.get(fs.size() - 1);
                parentId = top.getParentId();
                showChoosed();
            }
        });
        setCustomActionBar();
        crumbView.setActivity(this, modeType == 0 ? "项目知识库" : "施工相册", R.drawable.crumb_home
                , R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        // This runs before any navigation, while parentId is still null, so the button starts with
        // the root label.
        showChoosed();
    }

    /**
     * Replaces the action bar content with a custom view: the left image closes the screen, and
     * the right text, shown only when canCreate is set, opens the new-folder dialog.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(ChooseFolderActivity.this)
                .inflate(R.layout.view_actionbar_docs_choose_folder, null);
        imgLeft = (ImageView) customNav.findViewById(R.id.view_actionbar_left);
        txtTitle = (TextView) customNav.findViewById(R.id.view_actionbar_title);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtRight = customNav.findViewById(R.id.view_actionbar_right);
        if (canCreate) {
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(modeType == 0 ? "新建文件夹" : "新建相册");
            txtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddDialog();
                }
            });
        }

        ActionBar mActionbar = getSupportActionBar();
        mActionbar.setCustomView(customNav, lp);
        mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionbar.setDisplayShowCustomEnabled(true);
        mActionbar.setDisplayShowHomeEnabled(false);
        mActionbar.setDisplayShowTitleEnabled(false);
        // The custom view's parent is the support Toolbar; copying the background and zeroing the
        // insets lets the custom view fill the bar edge to edge.
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setBackground(customNav.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        if (Build.VERSION.SDK_INT >= 21)
            getSupportActionBar().setElevation(0);
        if (isSearch)
            setTitle("搜索结果");
        else
            setTitle(modeType == 0 ? "项目知识库" : "施工相册");

    }

    /**
     * The positive button's listener is attached in onShow, which replaces the builder's
     * auto-dismiss. An empty name therefore keeps the dialog open with a toast, and any non-empty
     * name closes it.
     */
    private void showAddDialog() {
        View dlgView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) dlgView.findViewById(R.id.dlg_input_edit);
        et.setHint("请填写名称");

        // LengthFilter truncates typed and pasted input to 200 characters, which keeps the text
        // within the 200 limit checked on confirm.
        InputFilter[] filters = {new InputFilter.LengthFilter(200) {
        }};
        et.setFilters(filters);

        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请填写")
                .setView(dlgView)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = et.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.info("请填写名称");
                        } else {
                            if (content.length() > 200) {
                                ToastUtil.info("名称过长，不能超过200");
                            } else {
                                editFolder(content);
                            }
                            dialogInterface.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * The new folder's Id is a random UUID generated on the client. The folder goes under the top
     * fragment's crumb, or under the all-zero parent and project ids when that crumb is null or
     * has no id. BelongingType is always 2, and a success only posts FolderAddSuc, so any list
     * refresh is left to subscribers.
     */
    private void editFolder(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.info("请填写名称");
            return;
        }
        AlbumBean top = getTop().getCrumbs();
        Map<String, Object> params = new HashMap<>();
        params.put("Id", UUID.randomUUID().toString());
        if (top == null || TextUtils.isEmpty(top.getId())) {
            params.put("ParentId", "00000000-0000-0000-0000-000000000000");
            params.put("ProjectId", "00000000-0000-0000-0000-000000000000");
        } else {
            params.put("ParentId", top.getId());
            params.put("ProjectId", top.getSProjectId());
        }
        params.put("Name", name);
        params.put("BelongingType", 2);
        BuildApiCaller<ReponseModel<FolderBean>> caller = new BuildApiCaller<>("/Api/Doc/RepositoryMobile/FolderAdd", new TypeToken<ReponseModel<FolderBean>>() {
        }.getType());
        caller.call(params, new ApiCallback<FolderBean>() {
            @Override
            public void onSuccess(FolderBean result) {
                ToastUtil.info("添加成功");
                EventBus.getDefault().post(new FolderAddSuc());
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtil.info(msg);
            }
        });
    }


    /**
     * Returns the last fragment when it is a ChooseFolderFrag, otherwise the second-to-last
     * fragment, which is cast without a check; this assumes at most one trailing fragment of
     * another type.
     */
    private ChooseFolderFrag getTop() {
        List<Fragment> fs = fm.getFragments();
        Fragment last = fs.get(fs.size() - 1);
        if (last instanceof ChooseFolderFrag) {
            return (ChooseFolderFrag) last;
        } else {
            return (ChooseFolderFrag) fs.get(fs.size() - 2);
        }
    }

    private void updateLocal(DocFolderItemModel dirBack) {
        try {
            DbManager manager = JztApplication.getApplication().getDB();
            DocFolderItemModel dir = manager.selector(DocFolderItemModel.class).where("F_ID", "=", dirBack.getId()).findFirst();
            // permission type 100 marks a deleted folder
            if (dir == null) {
                if (dirBack.getPermissionType() != 100) {
                    manager.save(dirBack);
                }
            } else {
                dirBack.setSid(dir.getSid());
                if (dirBack.getPermissionType() == 100) {
                    manager.delete(dirBack);
                } else {
                    manager.update(dirBack);
                }
            }
            getTop().loadData();

        } catch (Exception ex) {
        }
    }

    /**
     * An empty or all-zero parentId shows the root label. Otherwise the folder is read from the
     * local database by F_ID and stored in crumbs, which becomes the move target; for example, a
     * folder named Docs gives "选定：Docs". If no row matches, the top fragment's own crumb, the
     * folder it lists, is used instead.
     */
    private void showChoosed() {
        if (TextUtils.isEmpty(parentId) || "00000000-0000-0000-0000-000000000000".equals(parentId)) {
            String select = modeType == 0 ? "项目知识库" : "施工相册";
            btnConfirm.setText("选定：" + select);
            crumbs = null;
        } else {
            try {
                DbManager manager = JztApplication.getApplication().getDB();
                crumbs = manager.selector(AlbumBean.class).where("F_ID", "=", parentId).findFirst();
                if (crumbs == null) crumbs = getTop().getCrumbs();
                btnConfirm.setText("选定：" + crumbs.getName());
            } catch (Exception ex) {
            }
        }
    }

    @Event(R.id.act_d_c_f_cancel)
    private void cancel(View view) {
        finish();
    }

    @Event(R.id.act_d_c_f_confirm)
    private void confirm(View view) {
        move(crumbs);
    }

    @Event(R.id.act_docs_search)
    private void moveToSearch(View view) {
        // Request code 999 is matched in onActivityResult, which moves straight into the folder the
        // search screen returns.
        Intent intent = new Intent(getApplicationContext(), ChooseSearchActivity.class);
        intent.putExtra("crumbs", getIntent().getStringExtra("crumbs"));
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 999) {
            // The chosen folder arrives as a Serializable extra and replaces crumbs before the
            // move.
            crumbs = (AlbumBean) data.getSerializableExtra("crumbs");
            move(crumbs);
        }
    }

    /**
     * Items of type 1 are sent as folder ids and every other type as file ids; for example, a
     * type-1 item A and a type-3 item B give FolderIds [A] and FolderFileIds [B]. A null target
     * sends the all-zero folder and project ids with BelongingType 2. Otherwise the target's id,
     * ProjectId and BelongingType are sent.
     */
    private void move(AlbumBean bean) {
        showPgDialog("正在保存，请稍后……");
        Map<String, Object> params = new HashMap<>();
        List<String> item_ids = new ArrayList<>();
        List<String> file_ids = new ArrayList<>();
        for (AlbumBean albumBean : albumBeanList) {
            if (albumBean.getType() == 1) {
                item_ids.add(albumBean.getId());
            } else {
                file_ids.add(albumBean.getId());
            }
        }
        params.put("FolderId", bean == null ? "00000000-0000-0000-0000-000000000000" : bean.getId());
        params.put("SProjectId", bean != null ? bean.getProjectId() : "00000000-0000-0000-0000-000000000000");
        params.put("BelongingType", bean == null ? 2 : bean.getBelongingType());
        params.put("FolderIds", item_ids);
        params.put("FolderFileIds", file_ids);

        BuildApiCaller<ReponseModel<List<EmptyModel>>> caller = new BuildApiCaller<>("/Api/Doc/RepositoryMobile/FolderFileMove"
                , new TypeToken<ReponseModel<List<EmptyModel>>>() {
        }.getType());
        caller.call(params, new ApiCallback<List<EmptyModel>>() {
            @Override
            public void onSuccess(List<EmptyModel> result) {
                // The inherited dialog is dismissed on both success and failure, so the progress
                // shown at the start of move does not stay up.
                dialog.dismiss();
                ToastUtil.info("移动成功");
                EventBus.getDefault().post(new FolderAddSuc());
                // RESULT_OK is set only on success; after a failure the screen stays open, so the
                // user can pick again.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dialog.dismiss();
            }
        });
    }
}
