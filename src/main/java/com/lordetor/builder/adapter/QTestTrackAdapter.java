/*
 * Renders the follow-up records of a quality-test item, one row each, with a title, an optional
 * creator-and-time line, a menu icon, an operation row and a grid of attachments. The constructor
 * fixes type, kind, editable and status, and convert picks the menu icon, the operation row and
 * its label from these four values. For each row, showAttachs merges the record's photos, videos
 * and voices into one grid, and tapping a cell marks that attachment as a preview and hands it to
 * AttachUtil. Taps on the menu and on the operation row reach the host through its item child
 * click listener.
 */
package com.lordetor.builder.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.builder.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

// 跟踪记录adapter
public class QTestTrackAdapter extends BaseQuickAdapter<QsTrackDetailTrackModel, BaseViewHolder> {
    private LoginToken token;
    /**
     * type picks the row form: 1 hides the creator line, while 2 and 3 show creator and time. Any
     * other value sets only the title and attachments. kind is read only inside type 1, where 3
     * takes its own path.
     */
    private int kind, type;
    /**
     * These flags are set only in the constructor, so every row of one adapter takes the same
     * branch and differs only in its text and attachments.
     */
    private boolean editable;
    private int status;//状态【0.待处理；1.待验证；2.待复核；3.已闭合】

    public QTestTrackAdapter(int layoutResId, @Nullable List<QsTrackDetailTrackModel>
            data, int kind, int type, boolean editable, int status) {
        super(layoutResId, data);
        this.kind = kind;
        this.type = type;
        this.editable = editable;
        this.status = status;
        token = SpUtil.getInstance().getToken();
    }

    @Override
    protected void convert(BaseViewHolder helper, QsTrackDetailTrackModel item) {
        helper.setText(R.id.item_qtest_track_title, item.getRemark());//描述
        if (type == 1) {
            helper.setGone(R.id.item_qtest_hint, false);
            if (editable) {//可编辑 判断状态
                // In type 1, the operation row is visible only when the adapter is editable, kind
                // is not 3 and status is 1 or 2. With kind 3 and status 2 or 3, the menu is hidden
                // too.
                if (status == 0) {
                    helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.header_icon_more_white);
                    helper.setGone(R.id.item_qtest_track_op_lay, false);
                    // The label is cleared even while the row is gone, so a recycled view never
                    // keeps an earlier label.
                    helper.setText(R.id.item_qtest_track_op_text, "");
                } else if (status == 1) {
                    if (kind == 3) {
                        helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.header_icon_more_white);
                        helper.setGone(R.id.item_qtest_track_op_lay, false);
                        helper.setText(R.id.item_qtest_track_op_text, "");
                    } else {
                        helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.icon_detail_more);
                        helper.setGone(R.id.item_qtest_track_op_lay, true);
                        helper.setText(R.id.item_qtest_track_op_text, "新增处理结果");
                    }
                } else if (status == 2) {
                    if (kind == 3) {
                        helper.setGone(R.id.item_qtest_track_menu, false);
                        helper.setGone(R.id.item_qtest_track_op_lay, false);
                        helper.setText(R.id.item_qtest_track_op_text, "");
                    } else {
                        helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.icon_detail_more);
                        helper.setGone(R.id.item_qtest_track_op_lay, true);
                        helper.setText(R.id.item_qtest_track_op_text, "新增验证结果");
                    }
                } else if (status == 3) {
                    if (kind == 3) {
                        helper.setGone(R.id.item_qtest_track_menu, false);
                        helper.setGone(R.id.item_qtest_track_op_lay, false);
                        helper.setText(R.id.item_qtest_track_op_text, "");
                    } else {
                        helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.icon_detail_more);
                        helper.setGone(R.id.item_qtest_track_op_lay, false);
                        helper.setText(R.id.item_qtest_track_op_text, "");
                    }
                }
            } else {
                // Read-only rows never show the operation row, and kind 3 also hides the menu.
                if (kind == 3) {
                    helper.setGone(R.id.item_qtest_track_menu, false);
                    helper.setGone(R.id.item_qtest_track_op_lay, false);
                    helper.setText(R.id.item_qtest_track_op_text, "");
                } else {
                    helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.icon_detail_more);
                    helper.setGone(R.id.item_qtest_track_op_lay, false);
                    helper.setText(R.id.item_qtest_track_op_text, "");
                }
            }
        } else if (type == 2) {
            helper.setGone(R.id.item_qtest_hint, true);//创建人 时间
            // The creator and the time are joined by one space; a null value from either getter
            // prints as "null".
            helper.setText(R.id.item_qtest_hint, item.getCreateBy() + " " + item.getCreateTime());
            // Types 2 and 3 each allow editing in exactly one status: type 2 in status 1 and type
            // 3 in status 2. Only then is the menu shown, with the white more icon; otherwise it
            // is gone.
            if (editable && status == 1) {//可编辑 判断状态
                helper.setGone(R.id.item_qtest_track_menu, true);
                helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.header_icon_more_white);
                helper.setGone(R.id.item_qtest_track_op_lay, false);
                helper.setText(R.id.item_qtest_track_op_text, "");
            } else {
                helper.setGone(R.id.item_qtest_track_menu, false);
                helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.icon_detail_more);
                helper.setGone(R.id.item_qtest_track_op_lay, false);
                helper.setText(R.id.item_qtest_track_op_text, "");
            }
        } else if (type == 3) {
            helper.setGone(R.id.item_qtest_hint, true);//创建人 时间
            helper.setText(R.id.item_qtest_hint, item.getCreateBy() + " " + item.getCreateTime());
            if (editable && status == 2) {//可编辑 判断状态
                helper.setGone(R.id.item_qtest_track_menu, true);
                helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.header_icon_more_white);
                helper.setGone(R.id.item_qtest_track_op_lay, false);
                helper.setText(R.id.item_qtest_track_op_text, "");
            } else {
                helper.setGone(R.id.item_qtest_track_menu, false);
                helper.setImageResource(R.id.item_qtest_track_menu, R.drawable.icon_detail_more);
                helper.setGone(R.id.item_qtest_track_op_lay, false);
                helper.setText(R.id.item_qtest_track_op_text, "");
            }
        }
        // The attachment grid is rebuilt on every bind, after the header views are set.
        showAttachs(helper, item);

        // Both taps reach the same item child click listener, which tells them apart by view id.
        helper.addOnClickListener(R.id.item_qtest_track_menu);
        helper.addOnClickListener(R.id.item_qtest_track_op_lay);
    }

    /**
     * Photos, videos and voices are merged in that order, and each model's type is stamped in
     * place as 1, 2 or 3. Grid position i indexes the merged list, so with 2 photos and 1 video,
     * position 2 is the video.
     */
    private void showAttachs(BaseViewHolder viewHolder, QsTrackDetailTrackModel item) {
        RecyclerView attachView = viewHolder.getView(R.id.item_qtest_track_attachs);
        List<QsAttachModel> attachModels = new ArrayList<>();
        // A null list is skipped, and an empty one adds nothing.
        if (item.getPhotoList() != null) {
            for (QsAttachModel model : item.getPhotoList()) {
                model.setType(1);
            }
            attachModels.addAll(item.getPhotoList());
        }

        if (item.getVideoList() != null) {
            for (QsAttachModel model : item.getVideoList()) {
                model.setType(2);
            }
            attachModels.addAll(item.getVideoList());
        }

        if (item.getVoiceList() != null) {
            for (QsAttachModel model : item.getVoiceList()) {
                model.setType(3);
            }
            attachModels.addAll(item.getVoiceList());
        }

        QTestAttachAdapter adapter = new QTestAttachAdapter(R.layout.item_qtest_file, attachModels);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // findViewById returns null when the tapped cell lacks this view; the result is
                // passed on together with the full merged list.
                ImageView imageView = (ImageView) view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(attachModels.get(i), imageView, attachModels);
            }
        });
        attachView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        attachView.setLayoutManager(gridLayoutManager);
        // The old gap decoration at index 0 is removed before a new one is added at index 0, so
        // rebinding a recycled row does not stack spacing.
        if (attachView.getItemDecorationCount() > 0) {
            attachView.removeItemDecorationAt(0);
        }
        attachView.addItemDecoration(new GridAverageGapItemDecoration(10f, 10f, 0f, 0f), 0);
        adapter.bindToRecyclerView(attachView);
        adapter.setEnableLoadMore(false);
    }

    /**
     * The preview flag is set on the tapped model before AttachUtil receives it, along with the
     * full list.
     */
    private void dealAttach(QsAttachModel model, ImageView imageView, List<QsAttachModel> attachModels) {
        model.setPreview(true);
        AttachUtil.dealAttach(mContext, model, imageView, attachModels);
    }
}
