/*
 * Shows a track history as a timeline. Each row marks its step as review or rectification with an
 * icon and label, shows creator, time and remark, and fills a three-column grid with its photos,
 * videos and voice clips. Tapping a grid cell marks that attachment for preview and passes it to
 * AttachUtil, together with the row's whole attachment list and the cell's audio animation view.
 */
package com.lordetor.builder.adapter.dangers;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐患详情 适配器
 */
public class DangersDetailAdapter extends BaseQuickAdapter<QsTrackDetailTrackModel, BaseViewHolder> {
    public DangersDetailAdapter(int layoutResId, List<QsTrackDetailTrackModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, QsTrackDetailTrackModel item) {
        // Type 3 is a review step and shows the reviewer label; any other type is treated as
        // rectification.
        ImageView imageView = (ImageView) holder.getView(R.id.iv);
        if (item.getType() == 3) {
            imageView.setImageResource(R.mipmap.ic_review);
            holder.setText(R.id.name_tv, "复查人：" + item.getCreateBy());
        } else {
            imageView.setImageResource(R.mipmap.ic_rectify);
            holder.setText(R.id.name_tv, "整改人：" + item.getCreateBy());
        }

        // The connector views are shown for every row but the last. With 3 rows, positions 0 and 1
        // give 1 and 2, which are not 3, so they show; position 2 gives 3 and hides them.
        holder.setGone(R.id.dashed_line, holder.getLayoutPosition() + 1 != getData().size());
        holder.setGone(R.id.view, holder.getLayoutPosition() + 1 != getData().size());
        holder.setText(R.id.time_tv, item.getCreateTime());
        holder.setText(R.id.content_tv, item.getRemark());

        // A fresh list and attachment adapter are created on every bind, so a recycled row does
        // not keep the previous row's media.
        RecyclerView recyclerView = holder.getView(R.id.data_rv);
        List<QsAttachModel> mMediaList = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        QTestAttachAdapter mAdapter = new QTestAttachAdapter(R.layout.item_qtest_file, mMediaList);
        recyclerView.setAdapter(mAdapter);
        // The listener reads the adapter's own data, so the position indexes the list built below.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageView starPlayButton = view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(adapter.getData(), position, starPlayButton);
            }
        });
        // A recycled grid would otherwise gain one more gap decoration per bind; removing index 0
        // and re-adding at 0 keeps the gaps from stacking.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0), 0);
        // Each attachment is stamped with its kind (1 photo, 2 video, 3 voice) on the shared model
        // objects, and the grid lists photos first, then videos, then voice clips.
        if (item.getPhotoList() != null && item.getPhotoList().size() > 0) {
            for (int i = 0; i < item.getPhotoList().size(); i++) {
                item.getPhotoList().get(i).setType(1);
            }
            mMediaList.addAll(item.getPhotoList());
        }
        if (item.getVideoList() != null && item.getVideoList().size() > 0) {
            for (int i = 0; i < item.getVideoList().size(); i++) {
                item.getVideoList().get(i).setType(2);
            }
            mMediaList.addAll(item.getVideoList());
        }
        if (item.getVoiceList() != null && item.getVoiceList().size() > 0) {
            for (int i = 0; i < item.getVoiceList().size(); i++) {
                item.getVoiceList().get(i).setType(3);
            }
            mMediaList.addAll(item.getVoiceList());
        }
        mAdapter.setNewData(mMediaList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the tapped attachment for preview before handing it to AttachUtil along with the full
     * list; the flag stays set on that model object.
     */
    private void dealAttach(List<QsAttachModel> mMediaList, int position, ImageView starPlayButton) {
        QsAttachModel attach = mMediaList.get(position);
        attach.setPreview(true);
        AttachUtil.dealAttach(mContext, attach, starPlayButton, mMediaList);
    }
}
