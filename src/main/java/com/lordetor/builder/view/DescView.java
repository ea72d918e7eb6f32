/*
 * Builds one description card for a tracked item: an editable remark, a five-column grid of
 * attachments, and two stacked lists of DescSubView entries for process and validate steps. Most
 * button taps are not handled here; they post a DescViewEvent on the default EventBus carrying
 * this card's index and an action code, so whoever receives the events must keep that index
 * current through setIndex. The expected order is setData, then showData, which chooses the layout
 * from the model's status and the view type. getData later rebuilds that same model from the
 * widgets. The model, the files list behind the adapter, and the two sub-view lists are shared by
 * all of these methods.
 */
package com.lordetor.builder.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * The card is either opened, showing the editor, or closed, showing a one-line summary produced by
 * extractText.
 */
public class DescView extends BaseDescView {
    /**
     * Sent in every DescViewEvent this card posts, and passed down to the sub views as their
     * parent index.
     */
    private int mIndex;
    /**
     * Created empty on demand by showData, getDataId and getData; getData fills this same instance
     * and returns it.
     */
    private QsTrackDetailTrackModel model;

    private boolean isOpen;
    private Activity activity;

    private View viewOpened;
    private View viewClosed;
    private View viewSelect;
    private TextView imgSelectImg;
    private TextView imgSelectVideo;
    private TextView imgSelectAudio;
    private TextView imgAdd;
    private TextView imgClose;
    private TextView imgDel;
    private EditText edtContent;
    private TextView edtContentTxt;
    private RecyclerView layFiles;

    private ImageView imgExpand;
    private TextView txtContent;

    /**
     * Kept in the same order as the children of layProcess, so a list index is also a layout child
     * index.
     */
    private List<DescSubView> processViews = new ArrayList<>();
    private View viewProcess;
    private LinearLayout layProcess;
    private TextView txtAddProcess;
    private View viewAddProcess;

    /**
     * Follows the same ordering rule as processViews, but against layValidate.
     */
    private List<DescSubView> validateViews = new ArrayList<>();
    private View viewValidate;
    private LinearLayout layValidate;
    private TextView txtAddValidate;
    private View viewAddValidate;

    /**
     * Only read in showData, where type 1 makes status 1 use the editing layout of status 0.
     */
    private int type;

    boolean isLast;

    /**
     * The adapter is built over the files list itself, so later code must mutate files in place
     * (clear, remove) rather than replace it, or the grid would stop showing changes.
     */
    public DescView(Activity context, final int index, int type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_desc, this, true);
        this.activity = context;
        this.mIndex = index;
        this.isOpen = true;
        this.type = type;
        files = new ArrayList<>();
        adapter = new DescFileAdapter(R.layout.item_desc_file, files);

        viewOpened = findViewById(R.id.item_desc_opened);
        viewClosed = findViewById(R.id.item_desc_closed);
        // isOpen was just set to true, so a new card always starts with the opened panel; the
        // branch mirrors setOpen.
        if (isOpen) {
            viewOpened.setVisibility(VISIBLE);
            viewClosed.setVisibility(GONE);
        } else {
            viewOpened.setVisibility(GONE);
            viewClosed.setVisibility(VISIBLE);
        }

        viewSelect = findViewById(R.id.item_desc_select_lay);
        imgSelectImg = findViewById(R.id.item_desc_select_img);
        imgSelectVideo = findViewById(R.id.item_desc_select_video);
        imgSelectAudio = findViewById(R.id.item_desc_select_audio);
        imgAdd = findViewById(R.id.item_desc_add);
        imgClose = findViewById(R.id.item_desc_close);
        imgDel = findViewById(R.id.item_desc_del);
        edtContent = findViewById(R.id.item_desc_content);
        edtContentTxt = findViewById(R.id.item_desc_content_txt);

        layFiles = findViewById(R.id.item_desc_files);
        layFiles.setLayoutManager(new GridLayoutManager(context, 5));
        layFiles.setAdapter(adapter);
        // A tap hands deal both the attachment and its thumbnail ImageView, which audio playback
        // uses as its icon.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final QsAttachModel model = (QsAttachModel) adapter.getItem(position);
                ImageView img = (ImageView) view.findViewById(R.id.item_desc_file_image);
                deal(model, img);
            }
        });
        // Only the delete child is handled; its tap goes through a confirmation dialog before
        // anything is removed.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.item_desc_file_del) {
                    delAttach(position);
                }
            }
        });

        imgExpand = findViewById(R.id.item_desc_expand);
        txtContent = findViewById(R.id.item_desc_content2);
        // Each edit refreshes the closed-panel summary, so it is already current when the card
        // collapses.
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                extractText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The action codes posted by this card: 4 for the image button, 5 for video, 6 for audio,
        // 1 for add, 2 for expand, 8 for delete, and 7 for an image tap in deal. The two -1
        // arguments are the sub-entry fields, which are unused at card level.
        imgSelectImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 4));
            }
        });
        imgSelectVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 5));
            }
        });
        imgSelectAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 6));
            }
        });
        imgAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 1));
            }
        });
        imgExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 2));
            }
        });
        // Tapping anywhere on the collapsed panel posts the same code 2 as the expand icon.
        viewClosed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 2));
            }
        });
        // Closing is done locally, unlike expanding, which goes out as an event.
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(false);
            }
        });
        imgDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 8));
            }
        });

        viewProcess = findViewById(R.id.item_desc_process_lay);
        layProcess = (LinearLayout) findViewById(R.id.item_desc_process);
        txtAddProcess = (TextView) findViewById(R.id.item_desc_process_add);
        viewAddProcess = findViewById(R.id.item_desc_process_add_lay);
        // A null model adds a blank entry; see addProcessView for how its editability is chosen.
        txtAddProcess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addProcessView(null);
            }
        });

        viewValidate = findViewById(R.id.item_desc_validate_lay);
        layValidate = (LinearLayout) findViewById(R.id.item_desc_validate);
        txtAddValidate = (TextView) findViewById(R.id.item_desc_validate_add);
        viewAddValidate = findViewById(R.id.item_desc_validate_add_lay);
        txtAddValidate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addValidateView(null);
            }
        });
    }

    public void setEdtHint(String hint) {
        edtContent.setHint(hint);
    }

    /**
     * The dialog label is built only for audio or video attachments; for any other type msg stays
     * empty, so the title and question name no media kind. position is captured when the dialog
     * opens and used when the user confirms.
     */
    private void delAttach(final int position) {
        String msg = "";
        if (files.get(position).getType() == QsAttachEnum.Audio.value()) {
            msg = "语音";
        } else if (files.get(position).getType() == QsAttachEnum.Video.value()) {
            msg = "视频";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("删除" + msg);
        builder.setMessage("是否要删除此" + msg + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doDelAttach(position);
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

    /**
     * For audio, MediaPlayerUtil is asked to stop that attachment first. The grid is then
     * refreshed in full with notifyDataSetChanged.
     */
    private void doDelAttach(int position) {
        if (files.get(position).getType() == QsAttachEnum.Audio.value()) {
            MediaPlayerUtil.getInstance().stopByAttach(files.get(position));
        }
        files.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing at all when forceHideValidateView is set. Sub view kind 2 marks a validate
     * entry, and kind 1 marks a process entry in addProcessView.
     */
    private void addValidateView(QsTrackDetailTrackModel model) {
        if (forceHideValidateView) {
            return;
        }
        final DescSubView validateView = new DescSubView(activity, mIndex, 0, 2);
        validateView.setEditHint("请填写验证结果");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        validateView.setData(model);
        // A blank entry (null model), or any entry while this card is in status 2, follows the
        // card's editable flag; existing entries in other statuses are locked. Because the null
        // test comes first, a blank entry never reads this.model.
        if (model == null || this.model.getStatus() == 2) {
            validateView.setEditable(editable);
        } else {
            validateView.setEditable(false);
        }
        validateView.showData();
        validateView.requestFocus();

        // The new entry is inserted at position 0 in both the list and the layout, which keeps
        // them aligned. Adding entries from a list one by one therefore shows them in reverse: [A,
        // B, C] is displayed as C, B, A.
        validateViews.add(0, validateView);
        layValidate.addView(validateView, 0, params);

        // Every entry is renumbered after the insert. With two entries present, the new one gets
        // index 0, the old ones become 1 and 2, and only index 2 is marked last.
        for (int i = 0; i < validateViews.size(); i++) {
            DescSubView view = validateViews.get(i);
            view.setIndex(i);
            view.setIsLast(i == validateViews.size() - 1);
        }
    }

    private void addProcessView(QsTrackDetailTrackModel model) {
        final DescSubView processView = new DescSubView(activity, mIndex, 0, 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        processView.setData(model);
        // A blank entry, or any entry while this card is in status 1, follows the editable flag;
        // other entries are locked.
        if (model == null || this.model.getStatus() == 1) {
            processView.setEditable(editable);
        } else {
            processView.setEditable(false);
        }
        processView.showData();
        processView.requestFocus();

        processViews.add(0, processView);
        layProcess.addView(processView, 0, params);

        for (int i = 0; i < processViews.size(); i++) {
            DescSubView view = processViews.get(i);
            view.setIndex(i);
            view.setIsLast(i == processViews.size() - 1);
        }
    }

    /**
     * index must be in range for processViews. The same index is removed from the list and from
     * the layout, so the two stay aligned. Removing index 0 of three entries leaves the old 1 and
     * 2 renumbered as 0 and 1, with 1 marked last. Audio in the removed entry is stopped first.
     */
    public void removeProcess(int index) {
        for (QsAttachModel audio : processViews.get(index).getAudioes()) {
            MediaPlayerUtil.getInstance().stopByAttach(audio);
        }
        processViews.remove(index);
        layProcess.removeViewAt(index);
        for (int i = 0; i < processViews.size(); i++) {
            DescSubView view = processViews.get(i);
            view.setIndex(i);
            view.setIsLast(i == processViews.size() - 1);
        }
    }

    /**
     * Same steps as removeProcess, applied to the validate list and layout.
     */
    public void removeValidate(int index) {
        for (QsAttachModel audio : validateViews.get(index).getAudioes()) {
            MediaPlayerUtil.getInstance().stopByAttach(audio);
        }
        validateViews.remove(index);
        layValidate.removeViewAt(index);
        for (int i = 0; i < validateViews.size(); i++) {
            DescSubView view = validateViews.get(i);
            view.setIndex(i);
            view.setIsLast(i == validateViews.size() - 1);
        }
    }

    /**
     * The three checks are independent ifs, but each attachment has a single type, so at most one
     * branch runs. Image preview is not done here; it is posted as code 7 for the receiver to
     * handle.
     */
    private void deal(QsAttachModel obj, ImageView icon) {
        //放大图片
        if (obj.getType() == QsAttachEnum.Image.value()) {
            EventBus.getDefault().post(new DescViewEvent(mIndex, -1, -1, 7));
        }

        //播放视频
        if (obj.getType() == QsAttachEnum.Video.value()) {
            // Audio playback is stopped before the video screen opens. The attachment goes to the
            // video screen as JSON under the "video" extra.
            MediaPlayerUtil.getInstance().stop();
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("video", new Gson().toJson(obj));
            activity.startActivity(intent);
        }

        //播放语音
        if (obj.getType() == QsAttachEnum.Audio.value()) {
            playAudio(obj, icon);
        }
    }

    /**
     * An empty text shows a fixed placeholder. Text over 20 characters is cut: 25 characters show
     * the first 20 followed by six dots. Anything of 20 characters or fewer is shown whole.
     */
    private void extractText(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            txtContent.setText("无描述");
        } else if (str.length() > 20) {
            txtContent.setText(str.subSequence(0, 20) + "......");
        } else {
            txtContent.setText(str);
        }
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    /**
     * Sub views get the new parent index, so their later events point at this card's new position.
     * Both lists are created with their fields, so the null checks always pass.
     */
    public void setIndex(int index) {
        mIndex = index;

        if (processViews != null) {
            for (DescSubView view : processViews) {
                view.setParentIndex(mIndex);
            }
        }
        if (validateViews != null) {
            for (DescSubView view : validateViews) {
                view.setParentIndex(mIndex);
            }
        }
    }

    /**
     * The summary is rebuilt from the current text before the panels switch. Focus moves to the
     * editor only when the card opens.
     */
    public void setOpen(boolean open) {
        isOpen = open;
        if (isOpen) {
            viewOpened.setVisibility(VISIBLE);
            viewClosed.setVisibility(GONE);
        } else {
            viewOpened.setVisibility(GONE);
            viewClosed.setVisibility(VISIBLE);
        }
        extractText(edtContent.getText().toString());
        if (isOpen) {
            edtContent.requestFocus();
        }
    }

    public List<DescSubView> getProcessViews() {
        return processViews;
    }

    public List<DescSubView> getValidateViews() {
        return validateViews;
    }

    /**
     * Looks only at attachments and the remark text; process and validate entries do not count.
     */
    public boolean isEmpty() {
        if (files.size() == 0 && TextUtils.isEmpty(edtContent.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * When no model has been set, a fresh empty model is created and kept, and its id is returned.
     */
    public String getDataId() {
        if (model == null) {
            model = new QsTrackDetailTrackModel();
        }
        return model.getQsTrackDeatileID();
    }

    /**
     * Each process and validate entry is stamped with this card's detail id as its track id before
     * being collected, in the order of the sub-view lists.
     */
    public QsTrackDetailTrackModel getData() {
        if (model == null) {
            model = new QsTrackDetailTrackModel();
        }

        List<QsTrackDetailTrackModel> processes = new ArrayList<>();
        if (processViews != null) {
            for (DescSubView view : processViews) {
                QsTrackDetailTrackModel info = view.getData();
                info.setTrackID(model.getQsTrackDeatileID());
                processes.add(info);
            }
        }

        List<QsTrackDetailTrackModel> validates = new ArrayList<>();
        if (validateViews != null) {
            for (DescSubView view : validateViews) {
                QsTrackDetailTrackModel info = view.getData();
                info.setTrackID(model.getQsTrackDeatileID());
                validates.add(info);
            }
        }

        List<QsAttachModel> imgs = new ArrayList<>();
        List<QsAttachModel> videos = new ArrayList<>();
        List<QsAttachModel> audios = new ArrayList<>();

        // Types are compared as plain numbers 1, 2 and 3 here. An image-type attachment adds all
        // of its getImgs() entries, so two image attachments holding 3 and 2 images give a photo
        // list of 5.
        for (QsAttachModel obj : files) {
            if (obj.getType() == 1) {
                imgs.addAll(obj.getImgs());
            }
            if (obj.getType() == 2) {
                videos.add(obj);
            }
            if (obj.getType() == 3) {
                audios.add(obj);
            }
        }

        // The id strings are cleared, so the attachments travel only through the lists set below.
        model.setPhotoIds("");
        model.setVideoIds("");
        model.setVoiceIds("");
        model.setRemark(edtContent.getText().toString());

        model.setPhotoCount(imgs.size());
        model.setPhotoList(imgs);
        model.setVideoList(videos);
        model.setVoiceList(audios);

        // The card's own record is always given type 0 here, whatever the model held before.
        model.setType(0);

        model.setProcessList(processes);
        model.setValidateList(validates);

        return model;
    }

    /**
     * Only the reference is stored; nothing is redrawn until showData runs.
     */
    public void setData(QsTrackDetailTrackModel obj) {
        model = obj;
    }

    /**
     * Status 0 (or status 1 with type 1) is the editing layout. Status 1 shows a read-only remark
     * with process entries, status 2 adds validate entries below read-only process entries, and
     * status 3 shows everything read-only. Any other status changes no section layout, but the
     * remark and attachments below are still filled.
     */
    public void showData() {
        if (model == null) model = new QsTrackDetailTrackModel();

        edtContent.setText(model.getRemark());
        edtContentTxt.setText(model.getRemark());

        // For example, type 1 with status 1 takes this branch instead of the process section. The
        // editable flag alone decides between the input and the plain label.
        if (model.getStatus() == 0 || (type == 1 && model.getStatus() == 1)) {
            edtContent.setVisibility(editable ? View.VISIBLE : View.GONE);
            edtContentTxt.setVisibility(editable ? View.GONE : View.VISIBLE);
            viewSelect.setVisibility(editable ? View.VISIBLE : View.GONE);
            viewProcess.setVisibility(View.GONE);
            viewValidate.setVisibility(View.GONE);
            adapter.setEditable(editable);
            imgDel.setVisibility(editable ? View.VISIBLE : View.GONE);
        } else if (model.getStatus() == 1) {
            edtContent.setVisibility(View.GONE);
            edtContentTxt.setVisibility(View.VISIBLE);
            txtAddProcess.setVisibility(editable ? View.VISIBLE : View.GONE);
            viewSelect.setVisibility(View.GONE);
            viewValidate.setVisibility(View.GONE);
            adapter.setEditable(false);
            imgDel.setVisibility(View.GONE);

            // In status 1, forceHideValidateView also hides the add-process row.
            if (forceHideValidateView) {
                viewAddProcess.setVisibility(View.GONE);
            } else if (model.getProcessList() != null) {
                // An empty list gives an editable card one blank entry to start from, while a
                // read-only card just hides the add row. A null list adds nothing.
                if (model.getProcessList().size() == 0) {
                    if (editable) {
                        addProcessView(null);
                    } else {
                        viewAddProcess.setVisibility(View.GONE);
                    }
                } else {
                    if (editable) {
                        // Entries are passed with their model and the card is in status 1, so each
                        // one follows the editable flag.
                        for (QsTrackDetailTrackModel info : model.getProcessList()) {
                            addProcessView(info);
                        }
                    } else {
                        // Read-only display skips entries with no content, and hides the whole
                        // process section when none are left.
                        int count = 0;
                        if (model.getProcessList() != null) {
                            for (QsTrackDetailTrackModel info : model.getProcessList()) {
                                if (isEmptyModel(info)) {
                                    continue;
                                }
                                count++;
                                addProcessView(info);
                            }
                        }
                        if (count == 0) {
                            viewProcess.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (model.getStatus() == 2) {
            edtContent.setVisibility(View.GONE);
            edtContentTxt.setVisibility(View.VISIBLE);
            txtAddProcess.setVisibility(View.GONE);
            txtAddValidate.setVisibility(editable ? View.VISIBLE : View.GONE);
            viewSelect.setVisibility(View.GONE);
            adapter.setEditable(false);
            imgDel.setVisibility(View.GONE);

            // In status 2, existing process entries are locked by addProcessView, because they
            // have a model and the status is not 1.
            int processCount = 0;
            if (forceHideValidateView) {
                viewAddProcess.setVisibility(View.GONE);
            } else if (model.getProcessList() != null) {
                for (QsTrackDetailTrackModel info : model.getProcessList()) {
                    if (isEmptyModel(info)) {
                        continue;
                    }
                    processCount++;
                    addProcessView(info);
                }
            }
            // processCount stays 0 when forceHideValidateView is set or the list is null, so the
            // section is hidden in those cases too.
            if (processCount == 0) {
                viewProcess.setVisibility(View.GONE);
            }

            // A null validate list leaves the validate section as laid out, with no entries added.
            if (model.getValidateList() != null) {
                if (forceHideValidateView) {
                    viewAddValidate.setVisibility(View.GONE);
                } else if (model.getValidateList().size() == 0) {
                    if (editable) {
                        addValidateView(null);
                    } else {
                        viewAddValidate.setVisibility(View.GONE);
                    }
                } else {
                    if (editable) {
                        // In status 2, entries that have a model still follow the editable flag,
                        // so existing validation results stay editable when the card is.
                        for (QsTrackDetailTrackModel info : model.getValidateList()) {
                            addValidateView(info);
                        }
                    } else {
                        int count = 0;
                        if (model.getValidateList() != null) {
                            for (QsTrackDetailTrackModel info : model.getValidateList()) {
                                if (isEmptyModel(info)) {
                                    continue;
                                }
                                count++;
                                addValidateView(info);
                            }
                        }
                        if (count == 0) {
                            viewValidate.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (model.getStatus() == 3) {
            // Status 3 locks every entry, because neither status 1 nor 2 matches inside the add
            // methods. Blank entries are skipped and empty sections are hidden.
            edtContent.setVisibility(View.GONE);
            edtContentTxt.setVisibility(View.VISIBLE);
            txtAddProcess.setVisibility(View.GONE);
            txtAddValidate.setVisibility(View.GONE);
            viewSelect.setVisibility(View.GONE);
            adapter.setEditable(false);
            imgDel.setVisibility(View.GONE);

            int processCount = 0;
            if (forceHideValidateView) {
                viewAddProcess.setVisibility(View.GONE);
            } else if (model.getProcessList() != null) {
                for (QsTrackDetailTrackModel info : model.getProcessList()) {
                    if (isEmptyModel(info)) {
                        continue;
                    }
                    processCount++;
                    addProcessView(info);
                }
            }
            if (processCount == 0) {
                viewProcess.setVisibility(View.GONE);
            }

            int validateCount = 0;
            if (model.getValidateList() != null) {
                if (forceHideValidateView) {
                    viewAddValidate.setVisibility(View.GONE);
                } else {
                    for (QsTrackDetailTrackModel info : model.getValidateList()) {
                        if (isEmptyModel(info)) {
                            continue;
                        }
                        validateCount++;
                        addValidateView(info);
                    }
                }
            }
            if (validateCount == 0) {
                viewValidate.setVisibility(View.GONE);
            }
        }

        // An empty remark hides the read-only label in every status branch.
        if (TextUtils.isEmpty(model.getRemark())) {
            edtContentTxt.setVisibility(View.GONE);
        }

        // The attachment list is rebuilt from scratch. Each item's type is overwritten to match
        // the list it came from before it is added through the base class helpers.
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

    /**
     * Returns true only when the remark and all three id strings are empty and each attachment
     * list is null or empty. info itself must not be null.
     */
    private boolean isEmptyModel(QsTrackDetailTrackModel info) {
        if (TextUtils.isEmpty(info.getRemark())
                && TextUtils.isEmpty(info.getPhotoIds())
                && TextUtils.isEmpty(info.getVideoIds())
                && TextUtils.isEmpty(info.getVoiceIds())
                && (info.getPhotoList() == null || info.getPhotoList().size() == 0)
                && (info.getVideoList() == null || info.getVideoList().size() == 0)
                && (info.getVoiceList() == null || info.getVoiceList().size() == 0)) {
            return true;
        }
        return false;
    }
}
