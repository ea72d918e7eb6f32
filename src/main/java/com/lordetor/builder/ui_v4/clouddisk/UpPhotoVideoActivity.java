/*
 * Lets the user collect photos or videos into a three-column grid, pick a destination folder and
 * hand the selection to the upload screen. The list always ends with an empty-path placeholder
 * that acts as the add button, and the incoming shared file is put just before it on entry.
 * Tapping the placeholder opens the gallery picker. Picks come back through onActivityResult and
 * are inserted at the front. Long-pressing a real item opens a delete menu at the last touch-down
 * point recorded by dispatchTouchEvent. Save drops the placeholder and passes the rest as JSON,
 * with the folder and disk tag, to DownLoadActivity.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_doc_photo_video)
public class UpPhotoVideoActivity extends BaseActivity {

    @ViewInject(R.id.act_d_p_v_parent)
    TextView txtParent;
    @ViewInject(R.id.act_submit)
    Button btnSubmit;
    @ViewInject(R.id.item_desc_files)
    RecyclerView layFiles;

    private String pid;
    private int type;//1 图像 2 视频
    private FolderBean parentModel;
    /**
     * Only the folder chooser's "source" extra changes this value; it drives both the path label
     * fallback and the upload tag.
     */
    private int flag = 2;//2 项目盘，其余 共享盘

    /**
     * The last element is the empty-path placeholder until save removes it; inserts and deletes
     * are positioned so it stays last.
     */
    private List<LocalMedia> mList = new ArrayList<>();
    private PhotoVideoAdapter adapter;
    private SharedFileModel sharedFileModel;

    /**
     * These request codes are matched in onActivityResult; results for any other code are ignored.
     */
    final int REQUEST_SELECT_FOLDER = 997;
    final int REQUEST_SELECT_IMAGE = 996;
    final int REQUEST_EDIT_IMAGE = 994;
    final int REQUEST_SELECT_VIDEO = 998;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The steps run in order: read the extras, label the parent path, clear the temporary table,
     * build the grid with its placeholder, attach the listeners, and finally insert the shared
     * file.
     */
    private void initView() {
        setAsBack();
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getIntExtra("type", 1);
        sharedFileModel = (SharedFileModel) getIntent().getSerializableExtra("file");

        setTitle(type == 1 ? "拍照片" : "拍视频");
        btnSubmit.setText("保存");
        // If the database work fails, the error is only printed, so parentModel may stay null and
        // the label falls back to the disk name.
        try {
            DbManager db = JztApplication.getApplication().getDB();
            // findFirst yields null when no folder row matches pid, which retrivePathName treats
            // like a blank name.
            parentModel = db.selector(FolderBean.class).where("F_ID", "=", pid).findFirst();
            txtParent.setText(retrivePathName());
            db.delete(SharedFileModel.class);//删除临时数据
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This empty LocalMedia is the add-button placeholder and must stay last.
        mList.add(new LocalMedia());
        adapter = new PhotoVideoAdapter(R.layout.item_qtest_file, mList, sharedFileModel.getType());
        layFiles.setAdapter(adapter);
        layFiles.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Any existing decoration at index 0 is removed first, so the gap decoration is not
        // stacked twice.
        if (layFiles.getItemDecorationCount() > 0) {
            layFiles.removeItemDecorationAt(0);
        }
        layFiles.addItemDecoration(new GridAverageGapItemDecoration(10f, 10f, 0f, 0f), 0);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the placeholder has an empty path, so only it opens a picker; a type other
                // than 1 or 2 does nothing.
                if (TextUtils.isEmpty(mList.get(position).getPath())) {
                    if (type == 1)
                        chooseImage();//选择图片
                    else if (type == 2)
                        chooseVideo();//选择视频
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The last position is the placeholder, so it can never be deleted.
                if (position < mList.size() - 1)
                    showDelete(position);
                return false;
            }
        });

        LocalMedia media = new LocalMedia();
        media.setPath(sharedFileModel.getUri());
        // Inserting at size minus 1 keeps the placeholder last; from [placeholder] the list
        // becomes [shared file, placeholder].
        mList.add(mList.size() - 1, media);//直接进入，选中第一项
        adapter.notifyDataSetChanged();
    }

    /*删除*/
    private void showDelete(final int position) {
        FloatMenu menu = new FloatMenu(this);
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setId(1).setItem("删除"));
        menu.items(items);
        // mPoint holds the raw screen coordinates of the last finger-down, so the menu appears
        // where the user pressed.
        menu.show(mPoint);
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if (item.getId() == 1) {
                    mList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*选择视频*/
    private void chooseVideo() {
        // The result returns under REQUEST_SELECT_VIDEO; unlike images, videos are compressed.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_VIDEO);
    }

    /*选择图片*/
    private void chooseImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(false)
                .cropCompressQuality(95)// 裁剪压缩质量
                .withAspectRatio(1, 1)
                .isGif(false)// 是否显示gif图片
                .forResult(REQUEST_SELECT_IMAGE);
    }

    /**
     * The selected folder's name is used when it has one; otherwise the label is the project or
     * shared disk name, chosen by flag.
     */
    private String retrivePathName() {
        if (parentModel == null || TextUtils.isEmpty(parentModel.getName())) {
            return flag == 2 ? "项目盘" : "共享盘";
        } else {
            return parentModel.getName();
        }
    }

    @Event(R.id.act_doc_folder_parent)
    private void chooseFolder(View view) {
        // The chooser is expected to return "bean" and "source" extras, which are read in
        // onActivityResult.
        Intent intent = new Intent(getApplicationContext(), ChooseFileActivity.class);
        intent.putExtra("tag", 2);
        startActivityForResult(intent, REQUEST_SELECT_FOLDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the list and folder unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_FOLDER:
                    parentModel = (FolderBean) data.getSerializableExtra("bean");
                    flag = data.getIntExtra("source", 2);//2 项目盘，其余 共享盘
                    txtParent.setText(retrivePathName());
                    break;
                case REQUEST_SELECT_IMAGE:
                case REQUEST_SELECT_VIDEO:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // Inserting at index 0 keeps the placeholder last; [shared, placeholder] plus
                    // picks a, b gives [a, b, shared, placeholder].
                    mList.addAll(0, list);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /*保存*/
    @Event(R.id.act_submit)
    private void save(View view) {
        // 只剩添加占位项时不做处理，保留占位项
        if (mList.size() <= 1) {
            return;
        }
        // The placeholder is dropped so only real media are serialized; [a, shared, placeholder]
        // uploads two items.
        mList.remove(mList.size() - 1);
        if (mList.size() > 0) {//保存当前选择文件
            Intent intent = new Intent(getApplicationContext(), DownLoadActivity.class);
            intent.putExtra("mode", 1);//1 上传
            // With flag 2 the tag is 0; any other flag value gives 1.
            intent.putExtra("tag", flag == 2 ? 0 : 1);//0 项目盘  1 共享盘
            // If no folder was resolved, an empty FolderBean is sent instead of null.
            intent.putExtra("bean", parentModel == null ? new FolderBean() : parentModel);
            intent.putExtra("upLoad", new Gson().toJson(mList));
            startActivity(intent);
            finish();
        }
    }

    /**
     * The extra keys written here must match the ones initView reads; the model must be non-null,
     * because initView reads its type and uri.
     */
    public static void start(Activity activity, String pid, int type, SharedFileModel model) {
        Intent intent = new Intent(activity, UpPhotoVideoActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("type", type);
        intent.putExtra("file", model);
        activity.startActivity(intent);
    }

    /**
     * dispatchTouchEvent updates this before child views see the event, so it already holds the
     * press point when a long-press fires.
     */
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
