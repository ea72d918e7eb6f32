/*
 * Lets the user pick photos or videos from the gallery into a three-column grid, then moves on to
 * DownLoadActivity. initView reads the pid, type and modeType extras and loads the target
 * FolderBean from the local DB to show its path. It then clears the SharedFileModel table, builds
 * the adapter and opens the picker at once. The files list always ends with an "add" placeholder:
 * picked items are inserted before it, tapping it reopens the picker, and long-pressing any other
 * item offers deletion. A single picked image first goes through IMGEditActivity, and its edited
 * copy is added on return through the mImageFile and mImageOrgFile fields, so editPic must run
 * before onImageEditDone.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.ui_v4.docs.helper.Helper;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.kareluo.imaging.IMGEditActivity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：拍照片、拍视频
 */

@ContentView(R.layout.act_doc_photo_video)
public class PhotoVideoActivity extends BaseActivity {

    @ViewInject(R.id.act_submit)
    Button btnSubmit;

    @ViewInject(R.id.act_d_p_v_parent)
    TextView txtParent;

    @ViewInject(R.id.iv)
    ImageView iv;

    @ViewInject(R.id.item_desc_files)
    RecyclerView layFiles;

    /**
     * Folder id that is matched against the F_ID column to find folderBean.
     */
    private String pid;
    /**
     * 0 picks photos and 1 picks videos, with 1 as the default. Any other value opens no picker.
     */
    private int type;
    private FolderBean folderBean;
    /**
     * Chooses the fallback path label: 0 gives the project-disk name, and any other value gives
     * the shared-disk name.
     */
    private int modeType;

    /**
     * Invariant: the last element is always the placeholder with isEmpty true.
     */
    private List<QsAttachModel> files = new ArrayList<>();
    private QTestAttachAdapter adapter;

    final int REQUEST_SELECT_FOLDER = 997;
    /**
     * These request codes let onActivityResult tell the image, edit and video results apart.
     */
    final int REQUEST_SELECT_IMAGE = 996;
    final int REQUEST_EDIT_IMAGE = 994;
    final int REQUEST_SELECT_VIDEO = 998;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String imageFile = savedInstanceState.getString("mImageFile");
            if (imageFile != null) {
                mImageFile = new File(imageFile);
            }
            mImageOrgFile = savedInstanceState.getString("mImageOrgFile");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mImageFile != null) {
            outState.putString("mImageFile", mImageFile.getAbsolutePath());
        }
        outState.putString("mImageOrgFile", mImageOrgFile);
    }

    private void initView() {
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getIntExtra("type", 1);
        modeType = getIntent().getIntExtra("modeType", 0);

        try {
            DbManager db = JztApplication.getApplication().getDB();
            // findFirst yields null when no row matches, and retrivePathName falls back to a
            // default label in that case.
            folderBean = db.selector(FolderBean.class).where("F_ID", "=", pid).findFirst();
            txtParent.setText(retrivePathName());
            // Deletes every SharedFileModel row each time the screen opens. If an earlier step in
            // this try throws, the label is not set and the table is not cleared.
            db.delete(SharedFileModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        btnSubmit.setText("保存");
        iv.setVisibility(View.INVISIBLE);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    PhotoVideoActivity.this.finish();
                }
            }
        });
        // Only 0 gives the photo title; any other type gets the video title.
        this.setTitle(type == 0 ? "拍照片" : "拍视频");
        initAdapter();
        // The picker opens at once, so the user starts in the gallery, not on the empty grid.
        if (type == 0) {
            chooseImage();
        } else if (type == 1) {
            chooseVideo();
        }
    }

    /**
     * Returns the folder path from Helper. A null folder, an empty path or an exception all give
     * the modeType fallback label.
     */
    private String retrivePathName() {
        String defaultName = "项目盘";
        if (folderBean != null) {
            try {
                String name = new Helper().retrivePathName(folderBean.getId());
                if (TextUtils.isEmpty(name)) {
                    return modeType != 0 ? "共享盘" : defaultName;
                } else {
                    return name;
                }
            } catch (Exception e) {

            }
        }
        return modeType != 0 ? "共享盘" : defaultName;
    }

    @Event(R.id.act_submit)
    private void save(View v) throws DbException {
        if(files != null && files.size()>0){
            for(QsAttachModel att: files){
                getWhetherUploadFile(att);
                if(!att.isEmpty()){
                    Long id = System.nanoTime();
                    try {
                        if(att.getLastModified() == 0){
                            Date date = new Date();
                        }else{
                            Date date = new Date(att.getLastModified());
                        }
                    }catch (Exception e){
                    }
                }
            }
        }
        // This step always runs, whatever the list holds: it opens DownLoadActivity with mode 1
        // and closes this screen.
        Intent intent=new Intent(getApplicationContext(), DownLoadActivity.class);
        intent.putExtra("mode",1);
        startActivity(intent);
        finish();
    }

    private void getWhetherUploadFile(QsAttachModel att) {
    }

    // region 默认添加附件
    private void initAdapter() {
        // The placeholder is added first, so it stays last. Every later insert uses index
        // files.size() - 1 to keep it there.
        QsAttachModel addAtt = new QsAttachModel();
        addAtt.setEmpty(true);
        files.add(addAtt);
        adapter = new QTestAttachAdapter(R.layout.item_qtest_file, files);
        layFiles.setAdapter(adapter);
        layFiles.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Any decoration at index 0 is removed first, so only one gap decoration is ever applied.
        if (layFiles.getItemDecorationCount() > 0) {
            layFiles.removeItemDecorationAt(0);
        }
        layFiles.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0), 0);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the placeholder does anything; taps on real items are ignored.
                if (files.get(position).isEmpty()) {
                    if (type == 0) {
                        chooseImage();
                    } else if (type == 1) {
                        chooseVideo();
                    }
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // This excludes the placeholder. For example, with two media items plus the
                // placeholder (size 3), positions 0 and 1 offer deletion and position 2 does not.
                if (position < files.size() - 1) {
                    showDelete(position);
                }
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
    }

    private void chooseImage() {
        // The image picker runs without crop or compression, and its result arrives under
        // REQUEST_SELECT_IMAGE.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(false)
                .cropCompressQuality(95)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult((REQUEST_SELECT_IMAGE));
    }

    protected void chooseVideo() {
        // The video picker runs with compression on, and its result arrives under
        // REQUEST_SELECT_VIDEO.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult((REQUEST_SELECT_VIDEO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unknown request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE:
                    editPic(PictureSelector.obtainMultipleResult(data));
                    break;
                case REQUEST_EDIT_IMAGE: {
                    onImageEditDone();
                    break;
                }
                case REQUEST_SELECT_VIDEO:
                    dealVideo(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }

    protected void dealVideo(List<LocalMedia> list) {
        // Each video is inserted before the placeholder. For example, [A, add] plus videos V1 and
        // V2 becomes [A, V1, V2, add]. A null or empty list only refreshes the grid.
        if (list != null && list.size() > 0) {
            for (LocalMedia localMedia : list) {
                QsAttachModel attModel = new QsAttachModel();
                attModel.setFilepath(localMedia.getPath());
                attModel.setType(QsAttachEnum.Video.value());
                files.add(files.size() - 1, attModel);
            }
        }
        adapter.notifyDataSetChanged();
    }

    //获取手指落下的坐标,用于控制弹出菜单出现的位置
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Saves the raw screen coordinates on every ACTION_DOWN before normal dispatch, so a later
        // long press can place its menu where the finger went down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showDelete(final int position) {
        FloatMenu menu = new FloatMenu(this);
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setId(1).setItem("删除"));
        menu.items(items);
        // The menu appears at the point saved by dispatchTouchEvent, and its single item has id 1.
        menu.show(mPoint);
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if (item.getId() == 1) {
                    showDelDialog(position);
                }
            }
        });
    }

    private void showDelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("是否删除该文件？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Removes by the index captured when the menu opened. The placeholder is never
                // removed, because showDelete is only reached for positions below the last one.
                files.remove(position);
                adapter.notifyDataSetChanged();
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
    // endregion

    // region 编辑时处理
    protected String mImageOrgFile;//原文件路径
    /**
     * Destination of the edited image. It gets a random name in the cache directory each time, so
     * repeated edits do not overwrite each other.
     */
    protected File mImageFile;

    protected void editPic(List<LocalMedia> list) {
        // When more than one image is picked, each is added directly without editing, using the
        // compressed path when one exists. When exactly one is picked, it goes to the editor
        // instead.
        if (list.size() > 1) {
            String img;
            for (LocalMedia media : list) {
                if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                    img = media.getCompressPath();
                } else {
                    img = media.getPath();
                }
                QsAttachModel model = new QsAttachModel();
                model.setType(QsAttachEnum.Image.value());
                model.setFilepath(img);
                model.setType(QsAttachEnum.Image.value());
                // The file time is read from the original path, not from the compressed path.
                AttachUtil.retriveFileTime(model, media.getPath());
                files.add(files.size() - 1, model);
            }
            adapter.notifyDataSetChanged();
        } else {
            LocalMedia media = list.get(0);
            String img;
            if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                img = media.getCompressPath();
            } else {
                img = media.getPath();
            }
            // The original path is kept so onImageEditDone can copy its file time onto the edited
            // file.
            mImageOrgFile = media.getPath();
            mImageFile = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");
            Intent intent = new Intent(this, IMGEditActivity.class);
            intent.putExtra("IMAGE_URI", Uri.fromFile(new File(img)));
            intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_EDIT_IMAGE);
        }
    }

    private void onImageEditDone() {
        QsAttachModel model = new QsAttachModel();
        // Depends on mImageFile and mImageOrgFile set by editPic. This method is reached only
        // through an OK result under REQUEST_EDIT_IMAGE.
        model.setFilepath(mImageFile.getPath());
        model.setType(QsAttachEnum.Image.value());
        AttachUtil.retriveFileTime(model, mImageOrgFile);
        files.add(files.size() - 1, model);
        adapter.notifyDataSetChanged();
    }
    // endregion

    public static void start(Activity context, String pid, int type, int modeType) {
        // These extra keys must match the ones initView reads: "pid", "type" and "modeType".
        Intent intent = new Intent(context, PhotoVideoActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("type", type);
        intent.putExtra("modeType", modeType);
        context.startActivity(intent);
    }
}
