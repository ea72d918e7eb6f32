/*
 * Renders progress update records: a title made of creator and creation date, the completed
 * quantity, the remark, an optional completion block and a three-column grid of attachments.
 * showAttach flattens the record's image, video, audio and other lists into one list and stamps
 * each entry with a type code that QTestAttachAdapter uses to choose its layout. Taps go through
 * dealAttach to AttachUtil along with the whole list.
 */
package com.lordetor.builder.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.progress.ProgressUpdateRecordModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProgressUpdateRecordAdapter extends BaseQuickAdapter<ProgressUpdateRecordModel, BaseViewHolder> {

    /**
     * Day-only pattern, so both createTime and completeWorkTime print as year-month-day with no
     * time; one instance is shared by all rows.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public ProgressUpdateRecordAdapter(@LayoutRes int layoutResId, @Nullable List<ProgressUpdateRecordModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProgressUpdateRecordModel item) {

        holder.setText(R.id.item_update_title, item.getCreateBy() + " 更新于 " + format.format(item.getCreateTime()));

        holder.setText(R.id.item_update_count, "实际完成工程量：" + item.getCurrentPeriodCount());

        holder.setText(R.id.item_update_remark, "备注：" + item.getRemark());

        // setGone shows the view when the flag is true, so the completion block appears only for
        // completed records.
        holder.setGone(R.id.item_update_complete_lay, item.isCompletion());

        // Only completed records reach the format call on getCompleteWorkTime.
        if (item.isCompletion()) {
            holder.setText(R.id.item_update_complete, item.isCompletion() ? "完工" : "");
            holder.setText(R.id.item_update_complete_time, format.format(item.getCompleteWorkTime()));
        }


        showAttach(holder, item);
    }

    private void showAttach(@NonNull BaseViewHolder holder, ProgressUpdateRecordModel item) {
        RecyclerView listView = (RecyclerView) holder.getView(R.id.item_progress_update_record_attach);

        // The order of the four loops sets the grid order: images, then videos, audio and other.
        // For example 2 images and 1 audio give positions 0 and 1 with type 1 and position 2 with
        // type 3.
        final List<QsAttachModel> attachs = new ArrayList<>();

        if (item.getLstImg() != null) {
            for (QsAttachModel img : item.getLstImg()) {
                // setType writes onto the record's own attachment objects, so the code stays on
                // them after this bind.
                img.setType(1);
                attachs.add(img);
            }
        }

        if (item.getLstVido() != null) {
            for (QsAttachModel img : item.getLstVido()) {
                img.setType(2);
                attachs.add(img);
            }
        }

        if (item.getLstAudio() != null) {
            for (QsAttachModel img : item.getLstAudio()) {
                img.setType(3);
                attachs.add(img);
            }
        }

        if (item.getLstOther() != null) {
            for (QsAttachModel img : item.getLstOther()) {
                img.setType(99);
                attachs.add(img);
            }
        }

        QTestAttachAdapter adapter = new QTestAttachAdapter(R.layout.item_qtest_file, attachs);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // Looked up inside the tapped cell so an audio attachment can animate its own play
                // icon; for other layouts it is passed along as found.
                ImageView animView = view.findViewById(R.id.item_desc_file_play_audio_anim);

                // attachs is the list captured at bind time and backs the adapter, so i indexes it
                // directly.
                dealAttach(attachs.get(i), animView, attachs);

            }

        });

        listView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        listView.setLayoutManager(layoutManager);

        if (listView.getItemDecorationCount() > 0) {
            listView.removeItemDecorationAt(0);
        }
        // Same replace-at-index-0 step as in the monitor grid, so a recycled grid keeps a single
        // gap decoration.
        listView.addItemDecoration(new GridAverageGapItemDecoration(10f, 10f, 0, 0f), 0);

        adapter.bindToRecyclerView(listView);
        adapter.setEnableLoadMore(false);

    }

    /**
     * 处理附件
     */
    private void dealAttach(QsAttachModel item, ImageView iv, List<QsAttachModel> attachs) {
        // Marks the attachment for preview before the hand-off; the flag stays set on the model.
        item.setPreview(true);
        AttachUtil.dealAttach(mContext, item, iv, attachs);
    }

}
