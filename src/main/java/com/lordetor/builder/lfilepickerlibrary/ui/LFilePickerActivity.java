/*
 * Hosts a file browser over external storage and collects the files picked for upload. onCreate
 * places an LFilePickerFrag for the storage root in act_docs_content, and each folder fragment
 * reports its picks through addChoosed and removeChoosed. Those methods keep mListNumbers as a
 * duplicate-free list of absolute paths and refresh the count on the upload button. The target
 * folder is looked up by pid in the local database and can be changed through ChooseFileActivity:
 * sources 2 and 3 use a FolderBean, and other sources use a DocFolderItemModel. upload then either
 * hands the paths to DownLoadActivity or queues one TransferManager upload per file, and finishes.
 */
package com.lordetor.builder.lfilepickerlibrary.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.lfilepickerlibrary.filter.LFileFilter;
import com.lordetor.builder.lfilepickerlibrary.model.ParamEntity;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.transfer.ui.TransferActivity;
import com.lordetor.builder.ui_v4.clouddisk.ChooseFileActivity;
import com.lordetor.builder.ui_v4.clouddisk.DownLoadActivity;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lfile_picker)
public class LFilePickerActivity extends BaseActivity {
    /**
     * Request code passed to ChooseFileActivity; onActivityResult acts only on results carrying
     * this code.
     */
    final int REQUEST_SELECT_FOLDER = 997;

    /**
     * Folder id from the launching intent, matched against the F_ID column in both database
     * lookups.
     */
    private String pid;
    /**
     * Upload target for sources other than 2 and 3; when it is null, the button falls back to a
     * fixed label.
     */
    private DocFolderItemModel parentModel;
    /**
     * Upload target for sources 2 and 3; upload sends an empty FolderBean in its place when it is
     * null.
     */
    private FolderBean folderBean;
    @ViewInject(R.id.act_docs_crumb)
    CrumbView crumbView;
    @ViewInject(R.id.btn_addbook)
    Button mBtnUpPos;
    @ViewInject(R.id.btn_addbook2)
    Button mBtnUpload;
    FragmentManager fm;
    FragmentTransaction ft;
    private String mRootPath;
    private ParamEntity mParamEntity;

    private LFileFilter mFilter;
    /**
     * Absolute paths of the chosen files, in the order they were added. getChoosed hands out this
     * same list object, so the fragments' adapters read the live selection.
     */
    private ArrayList<String> mListNumbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = this.getIntent().getStringExtra("pid");
        // The launching intent must carry extras with a ParamEntity under "param", because later
        // steps dereference it without a check.
        mParamEntity = (ParamEntity) this.getIntent().getExtras().getSerializable("param");
        // Must run before any fragment view is created, because the fragment's onViewCreated calls
        // setRightText, which dereferences txtRight assigned here.
        setCustomActionBar();
        setTitle("选择文件");
        mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //增加文件列表的Fragment
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.act_docs_content,
                LFilePickerFrag.getInstance(mRootPath, mParamEntity));
        // Commits even if the activity state has already been saved, at the cost of this
        // transaction not being restored with that state.
        ft.commitAllowingStateLoss();

        crumbView.setActivity(this, "手机", -1, R.layout.item_crumb_file, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        // When storage is not mounted, the method returns after the toast. The root fragment is
        // already committed, but the filter, permission request, back stack listener and database
        // lookups are all skipped.
        if (!checkSDState()) {
            Toast.makeText(this, R.string.lfile_NotFoundPath, Toast.LENGTH_SHORT).show();
            return;
        }
        mFilter = new LFileFilter(mParamEntity.getFileTypes());
        //请求外部存储读写权限
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).start();

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                List<Fragment> fragments = fm.getFragments();
                LFilePickerFrag frag = (LFilePickerFrag) fragments.get(fragments.size() - 1);
            }
        });
        // Any exception from the lookups or the delete is caught and ignored. The button text and
        // target models then stay as they were before the failing step.
        try {

            DbManager dba = JztApplication.getApplication().getDB();
            // Sources 2 and 3 share one branch. A missing bean or an empty name falls back to one
            // fixed label for source 2 and another for source 3.
            if (mParamEntity.getSource() == 2 || mParamEntity.getSource() == 3) {
                folderBean = dba.selector(FolderBean.class).where("F_ID", "=", pid).findFirst();
                if (folderBean == null || TextUtils.isEmpty(folderBean.getName())) {
                    mBtnUpPos.setText(mParamEntity.getSource() == 2 ? "项目盘" : "共享盘");
                } else {
                    mBtnUpPos.setText(folderBean.getName());
                }
            } else {
                mBtnUpPos.setEnabled(true);
                parentModel = dba.selector(DocFolderItemModel.class).where("F_ID", "=", pid).findFirst();
                mBtnUpPos.setText(retriveBtnText());
            }
            // Removes every SharedFileModel row each time this point is reached. The delete is
            // skipped if an earlier lookup in the try block throws.
            dba.delete(SharedFileModel.class);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the parent folder's name when present. Otherwise it returns one label for source 0
     * and a second label for any other source that reaches this branch.
     */
    private String retriveBtnText() {
        if (parentModel != null && !TextUtils.isEmpty(parentModel.getName())) {
            return parentModel.getName();
        }
        return mParamEntity.getSource() == 0 ? "项目知识库" : "施工相册";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result extras may change the source: a missing "source" extra makes it 2, which also
        // decides which label and which upload path apply from then on.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_FOLDER) {
            if (mParamEntity.getSource() == 2 || mParamEntity.getSource() == 3) {
                mParamEntity.setSource(data.getIntExtra("source", 2));
                folderBean = (FolderBean) data.getSerializableExtra("bean");
                if (folderBean == null || TextUtils.isEmpty(folderBean.getName())) {
                    mBtnUpPos.setText(mParamEntity.getSource() == 2 ? "项目盘" : "共享盘");
                } else {
                    mBtnUpPos.setText(folderBean.getName());
                }
            } else {
                // The folder comes back as a JSON string. Gson returns null for a null string, so
                // a missing extra clears parentModel and the button shows the default label.
                parentModel = new Gson().fromJson(data.getStringExtra("folder"), DocFolderItemModel.class);
                mBtnUpPos.setText(retriveBtnText());
            }
        }
    }

    /**
     * Assigned only in setCustomActionBar; setRightText relies on that having run.
     */
    private TextView txtRight;

    @Event(R.id.btn_addbook)
    private void choosePos(View v) {
        Intent intent = new Intent(getApplicationContext(), ChooseFileActivity.class);
        intent.putExtra("tag", 2);
        this.startActivityForResult(intent, REQUEST_SELECT_FOLDER);
    }

    @Event(R.id.btn_addbook2)
    private void upload(View v) throws Exception {
        // With nothing selected, a toast is shown and no transfer starts.
        if (mListNumbers == null || mListNumbers.size() == 0) {
            ToastUtil.info("请选择文件");
            return;
        }
        // For sources 2 and 3, each path is wrapped in a LocalMedia and the whole list is passed
        // as JSON in "upLoad". The "tag" extra is 0 for source 2 and 1 for source 3.
        if (mParamEntity.getSource() == 2 || mParamEntity.getSource() == 3) {
            List<LocalMedia> list = new ArrayList<>();
            for (String filePath : mListNumbers) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(filePath);
                list.add(localMedia);
            }
            Intent intent = new Intent(getApplicationContext(), DownLoadActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("tag", mParamEntity.getSource() == 2 ? 0 : 1);
            intent.putExtra("bean", folderBean == null ? new FolderBean() : folderBean);
            intent.putExtra("upLoad", new Gson().toJson(list));
            this.startActivity(intent);
            this.finish();
        } else {
            // One JSONObject is shared by every file: bizCode and bizId are set once, and FileType
            // and createTime are overwritten on each pass. When parentModel is null, a fixed
            // constant id is sent as bizId.
            JSONObject json = new JSONObject();
            try {
                json.put("bizCode", "ProjectKnowledgeBaseMobile");// 项目知识库
                json.put("bizId", parentModel == null ? "00000000-0000-0000-0000-000000000000" : parentModel.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            // Each json.toString() is taken after that file's fields are set, so every upload
            // receives its own FileType and createTime.
            for (String filePath : mListNumbers) {
                String fileTypes = FileUtil.getSuffix(filePath);
                // The suffix is compared ignoring case: "mp4" or "flv" gives FileType 2, "jpg",
                // "png" or "jpeg" gives 1, and anything else gives 100.
                if ("mp4".equalsIgnoreCase(fileTypes)
                        || "flv".equalsIgnoreCase(fileTypes)) {
                    json.put("FileType", 2);
                } else if ("jpg".equalsIgnoreCase(fileTypes)
                        || "png".equalsIgnoreCase(fileTypes)
                        || "jpeg".equalsIgnoreCase(fileTypes)) {
                    json.put("FileType", 1);
                } else {
                    json.put("FileType", 100);
                }

                File file = new File(filePath);
                // File.lastModified returns 0 when the time cannot be read, for example for a
                // missing file; the current time is used instead.
                if (file.lastModified() == 0) {
                    json.put("createTime", sdf.format(new Date()));
                } else {
                    json.put("createTime", sdf.format(new Date(file.lastModified())));
                }
                String taskId1 = "上传_" + System.nanoTime();
                TransferManager.getInstance().startUpload("https://upload.example//Api/Doc/File/KnowledgeUploadFile", taskId1, filePath, json.toString(), null);
            }
            // Once every file is queued, the transfer list opens in mode 1 and this picker closes.
            Intent intent = new Intent(getApplicationContext(), TransferActivity.class);
            intent.putExtra("mode", 1);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Switches the right action-bar label between the select-all text and the cancel-all text.
     */
    public void setRightText(boolean isAllSelected) {
        txtRight.setText(isAllSelected ? "取消全选" : "全选");
    }

    /**
     * Treats the last fragment in the manager's list as the visible folder. The cast requires that
     * fragment to be an LFilePickerFrag.
     */
    private void changeSelect() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        LFilePickerFrag frag = (LFilePickerFrag) fragments.get(fragments.size() - 1);
        frag.changeSelect();
    }

    /**
     * 加载自定义的ActionBar
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_file_chooser, null);
        imgLeft = mActionBarView.findViewById(R.id.view_actionbar_left);
        txtTitle = mActionBarView.findViewById(R.id.view_actionbar_title);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LFilePickerActivity.this.finish();
            }
        });
        txtRight = mActionBarView.findViewById(R.id.view_actionbar_right);
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSelect();
            }
        });
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(mActionBarView, layout);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // After setCustomView, the custom view's parent is cast to the AppCompat Toolbar. Copying
        // the background and clearing the insets lets the custom view fill the whole bar.
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        parent.setBackground(mActionBarView.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        // Action bar elevation is only set on API 21 and above; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
    }

    /**
     * Only MEDIA_MOUNTED counts. Other states, such as read-only mounting, report no usable
     * storage.
     */
    private boolean checkSDState() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Directories and paths already present are skipped, so selecting all after a few single picks
     * adds each file only once. The count is refreshed even when nothing changed.
     */
    public void addChoosed(List<File> files) {
        for (File f : files) {
            if (!f.isDirectory() && !mListNumbers.contains(f.getAbsolutePath())) {
                mListNumbers.add(f.getAbsolutePath());
            }
        }
        updateNumsText();
    }

    public void addChoosed(File file) {
        if (!file.isDirectory() && !mListNumbers.contains(file.getAbsolutePath())) {
            mListNumbers.add(file.getAbsolutePath());
        }
        updateNumsText();
    }

    /**
     * Paths are stored without duplicates, so remove(String) drops the file's single entry.
     * Directories are ignored here as well.
     */
    public void removeChoosed(File file) {
        if (!file.isDirectory() && mListNumbers.contains(file.getAbsolutePath())) {
            mListNumbers.remove(file.getAbsolutePath());
        }
        updateNumsText();
    }

    public void removeChoosed(List<File> files) {
        for (File file : files) {
            if (!file.isDirectory() && mListNumbers.contains(file.getAbsolutePath())) {
                mListNumbers.remove(file.getAbsolutePath());
            }
        }
        updateNumsText();
    }


    /**
     * With three files chosen, the button reads the lfile_Selected text followed by "( 3 )".
     */
    private void updateNumsText() {
        mBtnUpload.setText(getString(R.string.lfile_Selected) + "( " + mListNumbers.size() + " )");
    }

    /**
     * Returns the field itself, not a copy, so changes made here are seen by every holder of the
     * list.
     */
    public List<String> getChoosed() {
        return mListNumbers;
    }

}
