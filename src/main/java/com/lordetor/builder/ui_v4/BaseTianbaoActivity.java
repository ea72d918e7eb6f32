/*
 * Collects file attachments for an activity and shows them in a grid. Image, video and audio picks
 * go through PictureSelector, and onActivityResult sends each result code to a handler that wraps
 * the files as QsAttachModel entries in mFiles and refreshes mAttachAdapter. A single picked image
 * first goes to IMGEditActivity, which saves it to a fresh cache file, and it is added only when
 * that edit returns. Tapping an item hands it to AttachUtil for preview. A long press opens a
 * floating delete menu at the last touch-down point recorded by dispatchTouchEvent, followed by a
 * confirmation dialog. initAttachAdapter must run before any pick result arrives, since the
 * handlers append to mFiles.
 */
package com.lordetor.builder.ui_v4;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.event.VideoRecordOverEvent;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.MediaUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BaseTianbaoActivity extends BaseActivity {
    /**
     * Injected by xUtils from item_desc_files, so it must be bound before initAttachAdapter uses
     * it.
     */
    @ViewInject(R.id.item_desc_files)
    protected RecyclerView layFiles;
    /**
     * Backing list shared with mAttachAdapter. Pick handlers append to it and the delete dialog
     * removes from it, and each change is followed by notifyDataSetChanged so the grid stays in
     * step.
     */
    protected List<QsAttachModel> mFiles;

    protected PoiItem poiItem;

    /**
     * Request codes for startActivityForResult and PictureSelector.forResult. onActivityResult
     * switches on the first four, so those values must stay distinct.
     */
    protected final int REQUEST_SELECT_IMAGE = 996;
    protected final int REQUEST_SELECT_AUDIO = 995;
    protected final int REQUEST_SELECT_VIDEO = 997;
    protected final int REQUEST_EDIT_IMAGE = 994;
    protected final int REQUEST_VIEW_IMAGE = 993;
    //录音临时文件
    protected String tmpAudioPath;

    /**
     * Cache file the editor writes the edited image to. editPic sets it just before launching the
     * editor, and onImageEditDone reads it back.
     */
    protected File mImageFile;
    //编辑图片原文件路径
    protected String mImageOrgFile;
    protected QTestAttachAdapter mAttachAdapter;


    /**
     * Creates a new empty mFiles and adapter on every call and lays the grid out in three columns.
     * Tap and long-press listeners are attached here, so items only respond after this runs.
     */
    protected void initAttachAdapter() {
        mFiles = new ArrayList<>();
        mAttachAdapter = new QTestAttachAdapter(R.layout.item_qtest_file, mFiles);
        layFiles.setAdapter(mAttachAdapter);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        layFiles.setLayoutManager(mLayoutManager);
        // Replaces whatever decoration sits at index 0, so calling initAttachAdapter again does
        // not add the spacing twice.
        if (layFiles.getItemDecorationCount() > 0) {
            layFiles.removeItemDecorationAt(0);
        }
        layFiles.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0), 0);

        mAttachAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Looks up the item's audio animation view and passes it to AttachUtil.dealAttach
                // together with the model.
                ImageView imageView = view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(mFiles, position, imageView);
            }
        });
        mAttachAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDelete(position);
                // Returning true consumes the long press, so the adapter does not also deliver
                // the normal click.
                return true;
            }
        });
    }

    /**
     * Marks the tapped model as a preview before AttachUtil.dealAttach handles it. The whole list
     * and this activity are passed along with it.
     */
    protected void dealAttach(List<QsAttachModel> list, int position, ImageView imageView) {
        QsAttachModel model = list.get(position);
        //标注 预览 处理方式
        model.setPreview(true);
        AttachUtil.dealAttach(this, model, imageView, list);
    }

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN. showDelete anchors the floating menu
     * here, so it appears where the long press began.
     */
    private Point mPoint = new Point();

    /**
     * Records the position of every touch-down anywhere in the activity. It then always delegates
     * to super, so normal touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取到手指处的X坐标
            mPoint.x = (int) ev.getRawX();
            //获取到手指处的Y坐标
            mPoint.y = (int) ev.getRawY();

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 删除文件菜单
     */
    private void showDelete(final int position) {
        FloatMenu floatMenu = new FloatMenu(this);
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setId(1).setItem("删除"));
        floatMenu.items(items);
        floatMenu.show(mPoint);
        // The menu has only one item, id 1. Choosing it opens the confirmation dialog instead of
        // deleting at once.
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // position is the adapter index captured at the long press. remove(int) shifts
                // later items down by one, and notifyDataSetChanged redraws every row.
                mFiles.remove(position);
                mAttachAdapter.notifyDataSetChanged();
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the switch, so cancelled picks are ignored. Any request code not
        // listed also does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE:
                    // editPic either adds the images directly or starts the editor, whose result
                    // comes back as REQUEST_EDIT_IMAGE.
                    editPic(PictureSelector.obtainMultipleResult(data));
                    break;
                case REQUEST_EDIT_IMAGE:
                    onImageEditDone();
                    break;
                case REQUEST_SELECT_AUDIO:
                    dealAudio(PictureSelector.obtainMultipleResult(data));
                    break;
                case REQUEST_SELECT_VIDEO:
                    dealVideo(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }

    /**
     * Runs after the editor returns OK. The attachment points at the edited copy in mImageFile,
     * while the original path in mImageOrgFile is passed to AttachUtil.retriveFileTime.
     */
    protected void onImageEditDone() {
        QsAttachModel fileParam = new QsAttachModel();
        fileParam.setType(QsAttachEnum.Image.value());
        fileParam.setFilepath(mImageFile.getAbsolutePath());
        AttachUtil.retriveFileTime(fileParam, mImageOrgFile);
        mFiles.add(fileParam);
        mAttachAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one Audio attachment per picked item, with its path and a duration from
     * MediaUtil.getVideoDuration. A null or empty list adds nothing, but the adapter is still
     * refreshed.
     */
    protected void dealAudio(List<LocalMedia> list) {
        if (list != null && list.size() > 0) {
            for (LocalMedia media : list) {
                QsAttachModel appParam = new QsAttachModel();
                appParam.setType(QsAttachEnum.Audio.value());
                appParam.setFilepath(media.getPath());
                appParam.setDuration(MediaUtil.getVideoDuration(media.getPath()));
                mFiles.add(appParam);
            }
        }
        mAttachAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as dealAudio, but each entry is typed Video.
     */
    protected void dealVideo(List<LocalMedia> list) {
        if (list != null && list.size() > 0) {
            for (LocalMedia media : list) {
                QsAttachModel appParam = new QsAttachModel();
                appParam.setType(QsAttachEnum.Video.value());
                appParam.setFilepath(media.getPath());
                appParam.setDuration(MediaUtil.getVideoDuration(media.getPath()));
                mFiles.add(appParam);
            }
        }
        mAttachAdapter.notifyDataSetChanged();
    }

    /**
     * 处理图片 裁剪编辑
     *
     * @param list  选中的图片
     */
    protected void editPic(List<LocalMedia> list) {
        // With more than one image, each is added directly without editing, using the compressed
        // file only when compression ran and left a non-empty path. For example, three picks add
        // three Image entries at once. With one image, the editor is launched instead, and nothing
        // is added until REQUEST_EDIT_IMAGE returns.
        if (list.size() > 1) {
            for (LocalMedia media : list) {
                //可以裁剪压缩
                String imagePath = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
                QsAttachModel fileParam = new QsAttachModel();
                fileParam.setType(QsAttachEnum.Image.value());
                fileParam.setFilepath(imagePath);
                // File time is taken from the original media path, not the compressed copy.
                AttachUtil.retriveFileTime(fileParam, media.getPath());
                mFiles.add(fileParam);
            }

            mAttachAdapter.notifyDataSetChanged();
        } else {
            LocalMedia media = list.get(0);
            //可以裁剪压缩
            String imagePath = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
            // Remembered because onImageEditDone runs in a later callback and needs the original
            // path.
            mImageOrgFile = media.getPath();
            // A random UUID name gives each edit its own cache file. The path is kept in a field
            // because onImageEditDone reads it from there rather than from the result intent.
            mImageFile = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");
            Intent intent = new Intent(this, IMGEditActivity.class);
            Uri uri = Uri.fromFile(new File(imagePath));
            // Passes the source as a file Uri under IMAGE_URI and the output path under
            // IMAGE_SAVE_PATH.
            intent.putExtra("IMAGE_URI", uri);
            intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_EDIT_IMAGE);
        }
    }

    /**
     * xUtils binds this to btn_select_image. It opens the gallery for images with compression on,
     * no crop and no GIFs, and the result returns as REQUEST_SELECT_IMAGE.
     */
    @Event(R.id.btn_select_image)
    private void chooseImage(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_IMAGE);

    }

    /**
     * Same picker setup as chooseImage, limited to videos and returning REQUEST_SELECT_VIDEO.
     */
    @Event(R.id.btn_select_video)
    private void chooseVideo(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo()).enableCrop(false).compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_VIDEO);
    }

    /**
     * Same picker setup limited to audio, returning REQUEST_SELECT_AUDIO, which onActivityResult
     * sends to dealAudio.
     */
    @Event(R.id.btn_select_audio)
    private void chooseAudio(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_AUDIO);
    }


    /**
     * EventBus handler for VideoRecordOverEvent, delivered on the main thread. It does nothing
     * here, so subclasses can override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRecordOver(VideoRecordOverEvent event) {

    }

}
