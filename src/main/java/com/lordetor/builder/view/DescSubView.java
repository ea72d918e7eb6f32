/*
 * A form row that shows one remark and a five-column grid of attachments, and hands add,
 * delete-row and image-preview requests to other code by posting DescViewEvent on the default
 * EventBus. Each event carries the parent index, the row index, the row type and an action code.
 * Callers give the row its data with setData and then call showData, which fills the text fields
 * and rebuilds the attachment list from the model's photo, video and voice lists. getData reverses
 * this: it writes the current remark and attachments back into that same model object. The
 * editable flag chooses between an editable box with the add buttons showing and a read-only text
 * view.
 */
package com.lordetor.builder.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.DescFileAdapter;
import com.lordetor.builder.event.DescViewEvent;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.ui_v4.common.media.VideoActivity;
import com.lordetor.builder.utils.MediaPlayerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DescSubView extends BaseDescView {

    private Activity activity;
    private View viewBottom;
    private int mIndex;
    private int mParentIndex;
    private int type;

    private EditText edtContent;
    private TextView edtContentTxt;
    private RecyclerView layFiles;
    private View viewSelect;
    private TextView imgSelectImg;
    private TextView imgSelectVideo;
    private TextView imgSelectAudio;
    private TextView imgSelectDel;

    boolean isLast;
    private QsTrackDetailTrackModel model;


    /**
     * The layout is inflated into this view first, because every findViewById below searches the
     * inflated children. The file list and adapter are created before layFiles.setAdapter uses
     * them.
     */
    public DescSubView(Activity activity, int parentIndex, int index, int type) {
        super(activity);

        //获取 view
        LayoutInflater.from(activity).inflate(R.layout.item_process, this, true);

        this.activity = activity;
        this.mParentIndex = parentIndex;
        this.mIndex = index;
        this.type = type;
        //获取 上部分视图
        files = new ArrayList<>();
        adapter = new DescFileAdapter(R.layout.item_desc_file, files);

        viewSelect = this.findViewById(R.id.item_desc_select_lay);
        imgSelectImg = (TextView) this.findViewById(R.id.item_desc_select_img);
        imgSelectVideo = (TextView) this.findViewById(R.id.item_desc_select_video);
        imgSelectAudio = (TextView) this.findViewById(R.id.item_desc_select_audio);
        imgSelectDel = (TextView) this.findViewById(R.id.item_desc_select_del);

        edtContent = (EditText) this.findViewById(R.id.item_desc_content);
        edtContentTxt = (TextView) this.findViewById(R.id.item_desc_content_txt);
        layFiles = (RecyclerView) this.findViewById(R.id.item_desc_files);
        layFiles.setLayoutManager(new GridLayoutManager(activity, 5));
        layFiles.setAdapter(adapter);
        // Tapping a grid cell passes its thumbnail ImageView on to deal, so audio playback gets a
        // view to work with.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QsAttachModel model = (QsAttachModel) adapter.getItem(position);
                ImageView v = view.findViewById(R.id.item_desc_file_image);
                deal(model, v);
            }
        });

        // Only the per-cell delete control is handled. Any other child click is ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_desc_file_del:
                        delAttach(position);
                        break;
                    default:
                        break;
                }
            }
        });

        //选中事件
        imgSelectImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加 图片
                EventBus.getDefault().post(new DescViewEvent(mParentIndex, mIndex, type, 4));
            }
        });
        imgSelectVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加 视频
                EventBus.getDefault().post(new DescViewEvent(mParentIndex, mIndex, type, 5));
            }
        });
        imgSelectAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加 语音
                EventBus.getDefault().post(new DescViewEvent(mParentIndex, mIndex, type, 6));
            }
        });
        imgSelectDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除 此行原因
                EventBus.getDefault().post(new DescViewEvent(mParentIndex, mIndex, type, 8));
            }
        });

        viewBottom = this.findViewById(R.id.item_desc_bottom);

    }

    /**
     * The attachment's type picks the word shown in the dialog. Images leave it empty, so the
     * title is only the delete word. Nothing is removed until the user confirms.
     */
    private void delAttach(final int position) {
        String tType = "";
        if (files.get(position).getType() == QsAttachEnum.Audio.value()) {
            tType = "语音";
        } else if (files.get(position).getType() == QsAttachEnum.Video.value()) {
            tType = "视频";
        }
        //选择是否删除附件
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("删除" + tType);
        builder.setMessage("是否要删除此" + tType + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                doDelAttach(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * An audio attachment has its playback stopped before removal, so no sound keeps playing after
     * its cell is gone. notifyDataSetChanged redraws the whole grid, since every later position
     * shifts down by one.
     */
    private void doDelAttach(int position) {
        if (files.get(position).getType() == QsAttachEnum.Audio.value()) {
            MediaPlayerUtil.getInstance().stopByAttach(files.get(position));
        }
        files.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * If setData was never called, this creates an empty model and keeps it, so getData and
     * showData later work on that same object.
     */
    public String getDataId() {
        if (model == null) {
            model = new QsTrackDetailTrackModel();
        }
        return model.getQsTrackDeatileID();
    }


    public void setEditHint(String hint) {
        edtContent.setHint(hint);
    }


    /**
     * The type checks are separate ifs, but an attachment holds one type, so at most one branch
     * runs. Images go out as action code 7. Videos stop any playing media first, then open
     * VideoActivity with the attachment serialized by Gson under the "video" extra.
     */
    private void deal(QsAttachModel model, ImageView v) {
        if (model.getType() == QsAttachEnum.Image.value()) {
            //图片 显示详情
            EventBus.getDefault().post(new DescViewEvent(mParentIndex, mIndex, type, 7));
        }
        if (model.getType() == QsAttachEnum.Video.value()) {
            //视频
            MediaPlayerUtil.getInstance().stop();
            Intent i = new Intent(activity, VideoActivity.class);
            i.putExtra("video", new Gson().toJson(model));
            activity.startActivity(i);
        }
        if (model.getType() == QsAttachEnum.Audio.value()) {
            //音频
            playAudio(model, v);
        }
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * The bottom view is hidden only on the last row.
     */
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
        if (isLast) {
            viewBottom.setVisibility(View.GONE);
        } else {
            viewBottom.setVisibility(View.VISIBLE);
        }
    }

    public void setParentIndex(int parentIndex) {
        this.mParentIndex = parentIndex;
    }

    /**
     * Attachments are sorted by the type codes 1, 2 and 3. An image entry adds all of its nested
     * getImgs list, so photoCount counts single pictures, not entries. For example, two image
     * entries holding 3 and 2 pictures give a photoCount of 5. The id strings are cleared on every
     * call. The same model instance is changed and returned each time.
     */
    public QsTrackDetailTrackModel getData() {
        if (model == null) {
            model = new QsTrackDetailTrackModel();
        }
        List<QsAttachModel> imgs = new ArrayList<>();
        List<QsAttachModel> videos = new ArrayList<>();
        List<QsAttachModel> audios = new ArrayList<>();
        for (QsAttachModel m : this.files) {
            if (m.getType() == 1) {
                imgs.addAll(m.getImgs());
            }
            if (m.getType() == 2) {
                videos.add(m);
            }
            if (m.getType() == 3) {
                audios.add(m);
            }
        }
        model.setPhotoIds("");
        model.setVideoIds("");
        model.setVoiceIds("");
        model.setRemark(edtContent.getText().toString());
        model.setPhotoCount(imgs.size());
        model.setPhotoList(imgs);
        model.setVideoList(videos);
        model.setVoiceList(audios);
        model.setType(type);

        return model;
    }

    /**
     * The model is only stored here. Nothing is shown until showData is called.
     */
    public void setData(QsTrackDetailTrackModel model) {
        this.model = model;
    }

    /**
     * Edit mode shows the EditText and the add buttons. Read-only mode shows the plain TextView,
     * and hides it too when the remark is empty.
     */
    public void showData() {
        if (model == null) {
            model = new QsTrackDetailTrackModel();
        }
        edtContent.setText(model.getRemark());
        edtContentTxt.setText(model.getRemark());
        if (editable) {
            edtContent.setVisibility(View.VISIBLE);
            edtContentTxt.setVisibility(View.GONE);
            viewSelect.setVisibility(View.VISIBLE);
            adapter.setEditable(true);
        } else {
            edtContent.setVisibility(View.GONE);
            edtContentTxt.setVisibility(View.VISIBLE);
            viewSelect.setVisibility(View.GONE);
            adapter.setEditable(false);
        }
        if (TextUtils.isEmpty(model.getRemark())) {
            edtContentTxt.setVisibility(View.GONE);
        }

        // The list is cleared and rebuilt in a fixed order: photos, then videos, then voices. Each
        // item has its type overwritten from the list it came from, so the checks in deal,
        // delAttach and getData match the list it was loaded from.
        files.clear();
        if (model.getPhotoList() != null) {
            for (QsAttachModel img : model.getPhotoList()) {
                img.setType(QsAttachEnum.Image.value());
                addImg(img, "");
            }
        }
        if (model.getVideoList() != null) {
            for (QsAttachModel video : model.getVideoList()) {
                video.setType(QsAttachEnum.Video.value());
                addVideo(video);
            }
        }
        if (model.getVoiceList() != null) {
            for (QsAttachModel audio : model.getVoiceList()) {
                audio.setType(QsAttachEnum.Audio.value());
                addAudio(audio);
            }
        }
    }
}
