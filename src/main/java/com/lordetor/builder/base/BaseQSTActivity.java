/*
 * Base screen that keeps an ordered list of DescView blocks in a vertical container and reacts to
 * DescViewEvent messages from them. Each event first stores its target in opIndex, opSubIndex and
 * opSubType; the later camera, audio, image editor, image viewer and video-recorded callbacks use
 * those fields to choose which block, or which process or validate entry inside it, receives the
 * result. Subclasses supply the model status and the input hint. retriveData and upload turn
 * attachments into server IDs through callSync, and IDs of deleted entries are collected in three
 * lists.
 */
package com.lordetor.builder.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.event.DescViewEvent;
import com.lordetor.builder.event.VideoRecordOverEvent;
import com.lordetor.builder.model.GetFileMonDBID;
import com.lordetor.builder.model.GetTraImageIDModel;
import com.lordetor.builder.model.ImageGridModel;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_old.QTestActivity;
import com.lordetor.builder.ui_v4.common.media.ImagesActivity;
import com.lordetor.builder.ui_v4.common.media.RecordVideoActivity;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.videorecorder.MyMediaRecorderActivity;
import com.lordetor.builder.view.DescSubView;
import com.lordetor.builder.view.DescView;
import com.lordetor.common.audiorecorder.AndroidAudioRecorder;
import com.lordetor.common.audiorecorder.model.AudioChannel;
import com.lordetor.common.audiorecorder.model.AudioSampleRate;
import com.lordetor.common.audiorecorder.model.AudioSource;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mabeijianxi.smallvideorecord2.FileUtils;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public abstract class BaseQSTActivity extends BaseActivity {

    /**
     * Passed to every new DescView; the image viewer gets it only when the target level matches
     * the model status.
     */
    protected boolean editable = true;

    /**
     * Injected by xUtils; its children must stay in the same order as views, since both are
     * addressed by the same index.
     */
    @ViewInject(R.id.test_lay)
    LinearLayout layContainer;

    /**
     * Position in this list is each block's index and the value events carry as opIndex.
     */
    protected List<DescView> views;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before any addToPosition call or event.
        views = new ArrayList<>();
    }

    /**
     * Inserts a block at i, renumbers all blocks and opens only the new one. The mode flag is 1
     * for QTestActivity and 0 otherwise. Example: with three blocks and i = 1 the new block is
     * second, the old second and third become indexes 2 and 3, and only index 3 is marked last.
     */
    protected void addToPosition(int i, QsTrackDetailTrackModel model, boolean forceHideValidateView) {
        DescView descView = new DescView(this, i, this instanceof QTestActivity ? 1 : 0);
        // A null model is passed on as is, so the status is written only into real data, before
        // the view takes it.
        if (model != null) {
            model.setStatus(getModelStatus());
        }
        descView.setData(model);
        descView.setEditable(editable);
        descView.setForceHideValidateView(forceHideValidateView);
        descView.showData();
        descView.setEdtHint(getDescViewHint());


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dip2px(8);
        // List and container get the same index to stay aligned; views.add throws unless i is
        // between 0 and the current size.
        views.add(i, descView);
        layContainer.addView(descView, i, lp);

        // Renumbering is needed because every block after i moved one place.
        for (int j = 0; j < views.size(); j++) {
            DescView item = views.get(j);
            item.setIndex(j);
            item.setIsLast(j == views.size() - 1);
        }

        expand(i);
    }

    protected void addToPosition(int i, QsTrackDetailTrackModel model) {
        addToPosition(i, model, false);
    }

    /**
     * Opens the block at pos and closes all others; a pos outside the list closes every block.
     */
    protected void expand(int pos) {
        for (int i = 0; i < views.size(); i++) {
            DescView item = views.get(i);
            if (i == pos)
                item.setOpen(true);
            else
                item.setOpen(false);
        }
    }

    final int REQUEST_SELECT_IMAGE = 996;
    final int REQUEST_SELECT_AUDIO = 995;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, leaving the op fields from the last event as they were.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_SELECT_AUDIO:
                // The recorder wrote to the path chosen in chooseAudio, so the intent data is not
                // read.
                dealAudio(tmpAudioPath);
                break;
            case REQUEST_SELECT_IMAGE:
                // The picked photo goes on to the editor, whose result comes back here as
                // REQUEST_EDIT_IMAGE.
                editPic(PictureSelector.obtainMultipleResult(data));
                break;
            case REQUEST_EDIT_IMAGE:
                onImageEditDone();
                break;
            case REQUEST_VIEW_IMAGE:
                onImageViewDone(data);
                break;
        }
    }


    /**
     * Target of the last DescViewEvent: block index, entry index (-1 means the block itself),
     * entry kind (1 process, 2 validate) and event code. Every media result handler reads these,
     * so they must still describe the same target when the result returns.
     */
    protected int opIndex = -1;
    protected int opSubIndex = -1;
    protected int opSubType = -1;
    protected int opEvent = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDescViewEvent(DescViewEvent event) {
        opIndex = event.getOpIndex();
        opSubIndex = event.getOpSubIndex();
        opSubType = event.getOpSubType();
        opEvent = event.getOpEvent();

        Log.v("YjjhEvent", "父节点：" + opIndex + "," +
                " 子节点：" + opSubIndex + ", 处理验证：" + opSubType + ", 事件：" + opEvent);
        // Codes: 1 inserts an empty block after opIndex, 2 opens opIndex, 4 image, 5 video, 6
        // audio, 7 view images, 8 delete; any other code only records the target.
        switch (event.getOpEvent()) {
            case 1:
                addToPosition(opIndex + 1, null);
                break;
            case 2:
                expand(opIndex);
                break;
            case 4:
                chooseImage();
                break;
            case 6:
                chooseAudio();
                break;
            case 5:
                chooseVideo();
                break;
            case 8:
                delitem();
                break;
            case 7:
                viewImages();
                break;
        }
    }

    /**
     * Overridable step in front of the actual removal.
     */
    protected void delitem() {
        doDelItem();
    }

    /**
     * Server IDs of removed entries; entries with an empty ID are not recorded.
     */
    protected List<String> delTrackIds = new ArrayList<>();
    protected List<String> delProcessIds = new ArrayList<>();
    protected List<String> delValidateIds = new ArrayList<>();

    protected abstract int getModelStatus();

    /**
     * Removes the target of the last event but never the last item at its level: a block keeps its
     * only process or validate entry, and the screen keeps at least one block. Example: with
     * blocks A, B, C and opIndex 1, B's ID is recorded, B leaves both list and container, and C
     * becomes index 1 and last. With an entry index set and a kind other than 1 or 2, nothing
     * happens.
     */
    protected void doDelItem() {
        if (opSubIndex > -1) {
            if (opSubType == 1) {
                if (views.get(opIndex).getProcessViews().size() <= 1) {
                    ToastUtil.info("不能删除");
                } else {
                    String dataId = views.get(opIndex).getProcessViews().get(opSubIndex).getDataId();
                    if (!TextUtils.isEmpty(dataId))
                        delProcessIds.add(dataId);
                    views.get(opIndex).removeProcess(opSubIndex);
                }
            } else if (opSubType == 2) {
                if (views.get(opIndex).getValidateViews().size() <= 1) {
                    ToastUtil.info("不能删除");
                } else {
                    String dataId = views.get(opIndex).getValidateViews().get(opSubIndex).getDataId();
                    if (!TextUtils.isEmpty(dataId))
                        delValidateIds.add(dataId);
                    views.get(opIndex).removeValidate(opSubIndex);
                }
            }
        } else {
            if (views.size() <= 1) {
                ToastUtil.info("不能删除");
            } else {
                String dataId = views.get(opIndex).getDataId();
                if (!TextUtils.isEmpty(dataId))
                    delTrackIds.add(dataId);
                views.remove(opIndex);
                layContainer.removeViewAt(opIndex);
                for (int i = 0; i < views.size(); i++) {
                    DescView item = views.get(i);
                    item.setIndex(i);
                    item.setIsLast(i == views.size() - 1);
                }
            }
        }
    }


    // 获取 DescView 输入框的hint
    protected abstract String getDescViewHint();

    /**
     * Sends the target's images to the viewer as JSON. The editable extra is added only when the
     * target level matches the model status: 0 for blocks, 1 for process entries, 2 for validate
     * entries.
     */
    protected void viewImages() {
        Intent intent = new Intent(this, ImagesActivity.class);
        if (opSubIndex > -1) {
            if (opSubType == 1) {
                intent.putExtra("images", new Gson().toJson(views.get(opIndex).getProcessViews().get(opSubIndex).getImages()));
                if (getModelStatus() == 1)
                    intent.putExtra("editable", editable);
            } else if (opSubType == 2) {
                intent.putExtra("images", new Gson().toJson(views.get(opIndex).getValidateViews().get(opSubIndex).getImages()));
                if (getModelStatus() == 2)
                    intent.putExtra("editable", editable);
            }
        } else {
            intent.putExtra("images", new Gson().toJson(views.get(opIndex).getImages()));
            if (getModelStatus() == 0)
                intent.putExtra("editable", editable);
        }
        startActivityForResult(intent, REQUEST_VIEW_IMAGE);
    }

    final int REQUEST_EDIT_IMAGE = 994;
    final int REQUEST_VIEW_IMAGE = 993;

    protected void chooseImage() {
        // Opens the camera directly, without cropping and with compression.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1,1)
                .isGif(false)
                .forResult(REQUEST_SELECT_IMAGE);
    }

    protected void chooseVideo() {

        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                /*设置是否全屏*/
                .fullScreen(false)
                /*视频录制的宽度*/
                .smallVideoWidth(360)
                .smallVideoHeight(480)
                /*录制时长*/
                .recordTimeMax(10 * 1000)
                .recordTimeMin(100)
                .maxFrameRate(20)
                .videoBitrate(600000)
                .captureThumbnailsTime(1)
                .build();
        // Recorded video is handled in onVideoRecordOver, not in onActivityResult.
        MyMediaRecorderActivity.goSmallVideoRecorder(this, RecordVideoActivity.class.getName(), config);
    }

    /**
     * Set before recording starts and read back when REQUEST_SELECT_AUDIO returns.
     */
    protected String tmpAudioPath;

    protected void chooseAudio() {
        // The current time is used for both folder and file name, giving <ms>/<ms>.mp3 under the
        // application's DCIM path.
        String name = String.valueOf(System.currentTimeMillis());
        String path = JztApplication.getApplication().getDcimPath() + name + "/";
        tmpAudioPath = path + name + ".mp3";
        File tmpPath = new File(path);
        // Creates the folder when checkFile reports it missing, so the recorder has somewhere to
        // write.
        if (!FileUtils.checkFile(tmpPath)) {
            tmpPath.mkdirs();
        }

        AndroidAudioRecorder.with(this)
                // Required
                .setFilePath(tmpAudioPath)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setRequestCode(REQUEST_SELECT_AUDIO)

                // Optional
                .setMaxDuration(60)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_8000)
                .setAutoStart(false)
                .setKeepDisplayOn(true)

                // Start recording
                .record();
    }

    /**
     * Edited output file and original picked path; set before the editor opens and read in
     * onImageEditDone.
     */
    protected File mImageFile;
    protected String mImageOrgFile;

    protected void onImageViewDone(Intent data) {
        // The viewer returns the whole list, which replaces the target's images instead of merging
        // with them.
        List<QsAttachModel> result = new Gson().fromJson(data.getStringExtra("images"), new TypeToken<List<QsAttachModel>>() {
        }.getType());
        if (opSubIndex > -1) {
            if (opSubType == 1) {
                views.get(opIndex).getProcessViews().get(opSubIndex).setImages(result);
            } else if (opSubType == 2) {
                views.get(opIndex).getValidateViews().get(opSubIndex).setImages(result);
            }
        } else {
            views.get(opIndex).setImages(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRecordOver(VideoRecordOverEvent event) {
        if (opSubIndex > -1) {
            if (opSubType == 1) {
                views.get(opIndex).getProcessViews().get(opSubIndex).addVideo(event.getFilepath());
            } else if (opSubType == 2) {
                views.get(opIndex).getValidateViews().get(opSubIndex).addVideo(event.getFilepath());
            }
        } else {
            views.get(opIndex).addVideo(event.getFilepath());
        }
    }

    protected void dealAudio(String filepath) {
        if (opSubIndex > -1) {
            if (opSubType == 1) {
                views.get(opIndex).getProcessViews().get(opSubIndex).addAudio(filepath);
            } else if (opSubType == 2) {
                views.get(opIndex).getValidateViews().get(opSubIndex).addAudio(filepath);
            }
        } else {
            views.get(opIndex).addAudio(filepath);
        }
    }

    protected void onImageEditDone() {
        if (opSubIndex > -1) {
            if (opSubType == 1) {
                views.get(opIndex).getProcessViews().get(opSubIndex).addImg(mImageFile, mImageOrgFile);
            } else if (opSubType == 2) {
                views.get(opIndex).getValidateViews().get(opSubIndex).addImg(mImageFile, mImageOrgFile);
            }
        } else {
            views.get(opIndex).addImg(mImageFile, mImageOrgFile);
        }
    }

    // 选择的照片
    protected void editPic(List<LocalMedia> selectList) {

        // Only the first selection is used; an empty list throws here.
        LocalMedia media = selectList.get(0);
        String path;
        // The compressed copy is edited when present, while the original path is kept alongside.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            path = media.getCompressPath();
        } else {
            path = media.getPath();
        }
        mImageOrgFile = media.getPath();
        // A random name in the cache folder gives each edit its own output file.
        mImageFile = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");

        Intent intent = new Intent(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
        intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
        startActivityForResult(intent, REQUEST_EDIT_IMAGE);
    }

    /**
     * Same editor flow for a path already on disk, but mImageOrgFile keeps its earlier value.
     */
    protected void onPhotoTake(String path) {
        mImageFile = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");

        Intent intent = new Intent(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
        intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
        startActivityForResult(intent, REQUEST_EDIT_IMAGE);
    }

    // 获取fileid
    protected void retriveData(QsTrackDetailTrackModel item) {
        List<String> photoIds = new ArrayList<>();
        if (item.getPhotoList() != null) {
            for (QsAttachModel ip : item.getPhotoList()) {
                if (TextUtils.isEmpty(ip.getID()))
                    photoIds.add(upload(ip));
                else
                    photoIds.add(ip.getID());
            }
        }
        List<String> videoIds = new ArrayList<>();
        if (item.getVideoList() != null) {
            for (QsAttachModel iv : item.getVideoList()) {
                if (TextUtils.isEmpty(iv.getID()))
                    videoIds.add(upload(iv));
                else
                    videoIds.add(iv.getID());
            }
        }
        List<String> audioIds = new ArrayList<>();
        if (item.getVoiceList() != null) {
            for (QsAttachModel ia : item.getVoiceList()) {
                if (TextUtils.isEmpty(ia.getID()))
                    audioIds.add(upload(ia));
                else
                    audioIds.add(ia.getID());
            }
        }
        item.setPhotoIds(new Gson().toJson(photoIds));
        item.setVideoIds(new Gson().toJson(videoIds));
        item.setVoiceIds(new Gson().toJson(audioIds));
    }

    /**
     * Returns the existing ID, or sends the file as Base64 with its name, duration, type and a
     * thumbnail and returns the new file ID; an empty path or any failure gives null. Images reuse
     * their own Base64 as thumbnail, videos get a generated one, audio an empty string, and other
     * types send no thumbnail key.
     */
    protected String upload(QsAttachModel model) {
        if (!TextUtils.isEmpty(model.getID())) {
            return model.getID();
        } else {
            if (!TextUtils.isEmpty(model.getFilepath())) {
                Map<String, Object> params = new HashMap<>();

                File file = new File(model.getFilepath());

                String base64 = FileUtil.fileToBase64(file);

                params.put("FileBaseStr", base64);
                params.put("FileName", file.getName());
                params.put("Duration", model.getDuration());
                if (model.getType() == QsAttachEnum.Image.value()) {
                    params.put("ThumbnailStr", base64);
                } else if (model.getType() == QsAttachEnum.Video.value()) {
                    params.put("ThumbnailStr", FileUtil.getVideoThumbBase64(model.getFilepath()));
                } else if (model.getType() == QsAttachEnum.Audio.value()) {
                    params.put("ThumbnailStr", "");
                }
                params.put("Type", model.getType());

                // Any Throwable, including a null result at getFileID, is logged and turned into
                // null.
                try {
                    BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetFileMonDBID", new TypeToken<ReponseModel<GetFileMonDBID>>() {
                    }.getType());
                    GetFileMonDBID result = (GetFileMonDBID) caller.callSync(params);
                    return result.getFileID();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Empty grid entries and entries without a file give null and existing IDs are reused;
     * otherwise the image is posted as Base64 with its name and the returned image ID is used.
     */
    protected String upload(ImageGridModel model) {
        if (!model.isEmpty()) {
            if (!TextUtils.isEmpty(model.getId())) {
                return model.getId();
            } else {
                if (!TextUtils.isEmpty(model.getFilepath())) {
                    Map<String, Object> params = new HashMap<>();
                    File file = new File(model.getFilepath());
                    params.put("ImageData", FileUtil.fileToBase64(file));
                    params.put("ImageName", file.getName());
                    try {
                        BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetTraImageID", new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                        }.getType());
                        GetTraImageIDModel result = (GetTraImageIDModel) caller.callSync(params);
                        return result.getImageID();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }
}
