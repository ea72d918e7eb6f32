/*
 * Collects file attachments inside a fragment and shows them in a three-column grid. Gallery picks
 * and the image editor return through onActivityResult, and each result becomes QsAttachModel
 * entries in mFiles, shown by mAttachAdapter. Tapping an item previews it through AttachUtil, and
 * a long press offers deletion behind a floating menu and a confirmation dialog. The menu's anchor
 * point comes from PointEvent on EventBus rather than from this fragment's touches. Every add to
 * or removal from mFiles is followed by the adapter refresh and then the subclass's
 * notifyAttaches.
 */
package com.lordetor.builder.ui_v4;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.VideoRecordOverEvent;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.common.base.BaseFragment;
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

/**
 * Abstract so that each subclass supplies notifyAttaches, which runs after every attachment
 * change.
 */
public abstract class BaseTianbaoFrag extends BaseFragment {
    protected final int REQUEST_SELECT_IMAGE = 996;
    protected final int REQUEST_SELECT_AUDIO = 995;
    protected final int REQUEST_SELECT_VIDEO = 997;
    protected final int REQUEST_EDIT_IMAGE = 994;
    protected final int REQUEST_VIEW_IMAGE = 993;

    /**
     * Injected by xUtils from item_desc_files, and it must be bound before initAttachAdapter runs.
     */
    @ViewInject(R.id.item_desc_files)
    RecyclerView layFiles;
    //附件
    protected List<QsAttachModel> mFiles;

    //录音临时文件
    protected String tmpAudioPath;

    protected File mImageFile;
    //编辑图片原文件路径
    protected String mImageOrgFile;
    protected QTestAttachAdapter mAttachAdapter;
    /**
     * Anchor for the delete menu. It starts at (0,0) and is replaced with each PointEvent's point,
     * so it holds whatever the last event sent.
     */
    private Point mPoint = new Point();

    /**
     * Creates a new empty mFiles and adapter on every call, uses a three-column grid, and swaps
     * the decoration at index 0 so that repeated calls don't stack spacing.
     */
    protected void initAttachAdapter() {
        mFiles = new ArrayList<>();
        mAttachAdapter = new QTestAttachAdapter(R.layout.item_qtest_file, mFiles);
        layFiles.setAdapter(mAttachAdapter);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        layFiles.setLayoutManager(mLayoutManager);
        if (layFiles.getItemDecorationCount() > 0) {
            layFiles.removeItemDecorationAt(0);
        }
        layFiles.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0), 0);

        mAttachAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageView imageView = view.findViewById(R.id.item_desc_file_play_audio_anim);
                // Passes the item's audio animation view so AttachUtil.dealAttach receives it
                // along with the tapped model.
                dealAttach(position, imageView);
            }
        });
        mAttachAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDelete(position);
                // true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    /**
     * Marks the model as a preview and hands it, the fragment's context and the full list to
     * AttachUtil.dealAttach.
     */
    protected void dealAttach(int position, ImageView imageView) {
        QsAttachModel model = mFiles.get(position);
        //标注 预览 处理方式
        model.setPreview(true);
        AttachUtil.dealAttach(getContext(), model, imageView, mFiles);
    }

    /**
     * Runs on the main thread, so mPoint is only written on the same thread that later reads it in
     * showDelete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointEvent(PointEvent event) {
        mPoint = event.getmPoint();
    }

    /**
     * Subclasses can override this main-thread EventBus handler to react to VideoRecordOverEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRecordOver(VideoRecordOverEvent event) {

    }

    /**
     * 删除文件菜单
     */
    private void showDelete(final int position) {
        FloatMenu floatMenu = new FloatMenu(getActivity());
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setId(1).setItem("删除"));
        floatMenu.items(items);
        // If no PointEvent has arrived yet, the menu shows at the default (0,0).
        floatMenu.show(mPoint);
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                // Id 1 is the only item built above. Selecting it opens the confirmation dialog
                // instead of deleting at once.
                if (item.getId() == 1) {
                    showDelDialog(position);
                }
            }
        });
    }

    private void showDelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除");
        builder.setMessage("是否删除该文件？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes by the index captured at the long press, and later items shift down one
                // place.
                mFiles.remove(position);
                mAttachAdapter.notifyDataSetChanged();
                // Runs after the adapter refresh, so the subclass sees the list already without
                // the deleted item.
                notifyAttaches();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Cancelled picks and any unlisted request code do
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE:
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
     * Called once the editor returns OK. It adds the edited copy stored in mImageFile and passes
     * the original path to AttachUtil.retriveFileTime.
     */
    protected void onImageEditDone() {
        QsAttachModel fileParam = new QsAttachModel();
        fileParam.setType(QsAttachEnum.Image.value());
        fileParam.setFilepath(mImageFile.getAbsolutePath());
        AttachUtil.retriveFileTime(fileParam, mImageOrgFile);
        mFiles.add(fileParam);
        mAttachAdapter.notifyDataSetChanged();
        notifyAttaches();
    }

    /**
     * Adds one Audio entry per picked file, with a duration from MediaUtil.getVideoDuration. A
     * null or empty list adds nothing, yet the refresh and notifyAttaches still run.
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
        notifyAttaches();
    }

    /**
     * Same flow as dealAudio, with each entry typed Video.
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
        notifyAttaches();
    }

    protected void editPic(List<LocalMedia> list) {
        // Two or more images are added straight away, preferring a non-empty compressed path,
        // followed by one refresh and one notifyAttaches. A single image goes to the editor
        // instead and is only added in onImageEditDone.
        if (list.size() > 1) {
            for (LocalMedia media : list) {
                //可以裁剪压缩
                String imagePath = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
                QsAttachModel fileParam = new QsAttachModel();
                fileParam.setType(QsAttachEnum.Image.value());
                fileParam.setFilepath(imagePath);
                // The time is read from the original file even when the stored path is the
                // compressed one.
                AttachUtil.retriveFileTime(fileParam, media.getPath());
                mFiles.add(fileParam);
            }

            mAttachAdapter.notifyDataSetChanged();
            notifyAttaches();
        } else {
            LocalMedia media = list.get(0);
            //可以裁剪压缩
            String imagePath = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
            mImageOrgFile = media.getPath();
            // A random UUID file name in the activity's cache dir keeps each edit separate. The
            // path stays in mImageFile for onImageEditDone.
            mImageFile = new File(getActivity().getCacheDir(), UUID.randomUUID().toString() + ".jpg");
            Intent intent = new Intent(getContext(), IMGEditActivity.class);
            Uri uri = Uri.fromFile(new File(imagePath));
            intent.putExtra("IMAGE_URI", uri);
            intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
            // Started through the fragment's own startActivityForResult, so the REQUEST_EDIT_IMAGE
            // result comes back to this fragment's onActivityResult.
            startActivityForResult(intent, REQUEST_EDIT_IMAGE);
        }
    }

    /**
     * Called after each add or delete, once notifyDataSetChanged has run, so implementations can
     * read the updated mFiles.
     */
    protected abstract void notifyAttaches();

    /**
     * xUtils binds this to btn_select_image. The gallery shows images only, compresses them, skips
     * cropping and GIFs, and returns REQUEST_SELECT_IMAGE.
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
     * Same setup for videos, with the result handled by dealVideo.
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
     * Same setup for audio, with the result handled by dealAudio.
     */
    @Event(R.id.btn_select_audio)
    private void chooseAudio(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio()).enableCrop(false).compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_AUDIO);
    }
}
