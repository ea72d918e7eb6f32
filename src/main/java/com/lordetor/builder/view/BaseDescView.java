/*
 * Keeps a view's attachment list in step with its adapter. Images are gathered into one list held
 * by a single Image-type group entry of files, while each video or audio item is its own entry.
 * Every add or replace changes files and then calls notifyDataSetChanged, so files and adapter
 * must be assigned before any of these methods run, or a NullPointerException follows. The getters
 * read back from files, and playAudio plays either a local path or a remote URL.
 */
package com.lordetor.builder.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordetor.builder.adapter.DescFileAdapter;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.builder.utils.MediaPlayerUtil;
import com.lordetor.common.utils.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseDescView extends LinearLayout {

    protected boolean editable;

    protected DescFileAdapter adapter;

    protected List<QsAttachModel> files;

    /**
     * Created lazily on the first addImg, then passed to the Image group entry on every later add.
     */
    protected List<QsAttachModel> images = null;

    protected boolean forceHideValidateView = false;

    public BaseDescView(Context context) {
        super(context);
    }

    public boolean isForceHideValidateView() {
        return forceHideValidateView;
    }

    public void setForceHideValidateView(boolean forceHideValidateView) {
        this.forceHideValidateView = forceHideValidateView;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void addImg(QsAttachModel item, String picPath) {
        if (images == null) {
            images = new ArrayList<>();
        }

        AttachUtil.retriveFileTime(item, picPath);

        // 放入到list中
        images.add(item);
        // Finds the last entry whose type is 1. The loop does not break, so with several matches
        // the highest index wins, and -1 means no image group exists yet.
        int index = -1;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getType() == 1) {
                index = i;
            }

        }
        // With no group yet, a new Image-type entry wrapping the images list is appended at the
        // end of files.
        if (index < 0) {
            QsAttachModel imgFiles = new QsAttachModel();
            imgFiles.setType(QsAttachEnum.Image.value());
            imgFiles.setImgs(images);
            files.add(imgFiles);
        } else {
            files.get(index).setImgs(images);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加图片
     */
    public void addImg(File file, String originalPath) {
        QsAttachModel item = new QsAttachModel();
        item.setType(QsAttachEnum.Image.value());
        item.setFilepath(file.getAbsolutePath());
        AttachUtil.retriveFileTime(item, originalPath);
        // 放入到list中
        addImg(item, originalPath);
    }

    public void addVideo(String path) {
        QsAttachModel item = new QsAttachModel();
        item.setType(QsAttachEnum.Video.value());
        item.setFilepath(path);
        item.setDuration(MediaUtil.getVideoDuration(path));
        addVideo(item);
    }

    /**
     * Video and audio items are appended as separate entries, unlike images, which share one group
     * entry.
     */
    public void addVideo(QsAttachModel item) {
        // 添加到视频列表
        files.add(item);

        adapter.notifyDataSetChanged();
    }

    public void addAudio(String localPath) {
        QsAttachModel item = new QsAttachModel();
        item.setType(QsAttachEnum.Audio.value());
        item.setFilepath(localPath);
        item.setDuration(MediaUtil.getVideoDuration(localPath));
        addAudio(item);
    }

    public void addAudio(QsAttachModel item) {
        this.files.add(item);

        adapter.notifyDataSetChanged();
    }

    protected void playAudio(QsAttachModel item, final ImageView img) {
        try {
            // Items with no uploaded URL play from their local file path; otherwise the URL is
            // treated as relative and appended to the fixed host prefix. Any exception is printed
            // and swallowed.
            if (TextUtils.isEmpty(item.getFileUrl())) {
                MediaPlayerUtil.getInstance().play(item.getFilepath(), img);
            } else {
                MediaPlayerUtil.getInstance().play("https://files.example/" + item.getFileUrl(), img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImages(List<QsAttachModel> imgs) {
        List<Integer> delete_index = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            QsAttachModel m = files.get(i);
            if (m.getType() == QsAttachEnum.Image.value()) {
                // Each Image entry's list is cleared and refilled with imgs, and an empty imgs
                // marks that entry's index for removal.
                m.getImgs().clear();
                m.getImgs().addAll(imgs);
                if (m.getImgs() == null || m.getImgs().size() == 0) {
                    delete_index.add(i);
                }
            }
        }
        // Each i is unboxed to int, so files.remove(int) removes by position, not by object.
        for (int i : delete_index) {
            files.remove(i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new list of every Audio-type entry in files, keeping their order.
     */
    public List<QsAttachModel> getAudioes() {
        List<QsAttachModel> audios = new ArrayList<>();
        for (QsAttachModel m : files) {
            if (m.getType() == QsAttachEnum.Audio.value()) {
                audios.add(m);
            }
        }
        return audios;
    }

    /**
     * Returns the list from the first Image entry found, or a new empty list when files has none.
     */
    public List<QsAttachModel> getImages() {
        for (QsAttachModel m : files) {
            if (m.getType() == QsAttachEnum.Image.value()) {
                return m.getImgs();
            }
        }
        return new ArrayList<>();
    }
}
