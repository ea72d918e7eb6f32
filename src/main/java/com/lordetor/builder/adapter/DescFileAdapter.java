/*
 * Shows a row of attachments: an image group (type 1), a video (type 2) or a voice clip (type 3).
 * Each type picks its thumbnail, its caption and whether a play icon shows. An uploaded item, one
 * with a server ID, loads from the server; a local one loads from its file path. After the type
 * branches, the delete button's visibility is set again from editable and the type, so that final
 * rule wins over the per-type settings.
 */
package com.lordetor.builder.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.utils.FileUtil;

import java.util.List;

@Deprecated
public class DescFileAdapter extends BaseQuickAdapter<QsAttachModel,
        BaseViewHolder> {

    /**
     * Starts true, so delete buttons show until setEditable(false) is called.
     */
    private boolean editable = true;

    public DescFileAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder holder, QsAttachModel item) {
        ImageView iv_image = (ImageView) holder.getView(R.id.item_desc_file_image);

        // A centre crop then 6 px rounded corners, shared by every load in this row.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(),
                        new RoundedCorners(6));
        // For an image group, getImgs must not return null, since its size is read straight away.
        if (item.getType() == 1) {//图片
            List<QsAttachModel> imgs = item.getImgs();
            // An empty group shows the add-picture drawable in place of a thumbnail.
            if (imgs.size() == 0) {
                Glide.with(mContext)
                        .load(R.drawable.add_detail_pic)
                        .apply(requestOptions)
                        .into(iv_image);
            } else {
                // Only the first image of the group is shown; the caption below gives the full
                // count.
                QsAttachModel fileModel = imgs.get(0);
                // A server ID means the file is uploaded, so the remote URL is used; otherwise the
                // local path is used. If neither is set, the placeholder is shown.
                if (!TextUtils.isEmpty(fileModel.getID())) {
                    Glide.with(mContext)
                            .load(com.lordetor.common.net.ServerSetting.apply("https://app-server.example/" + fileModel.getFileUrl()))
                            .apply(requestOptions)
                            .into(iv_image);
                } else if (!TextUtils.isEmpty(fileModel.getFilepath())) {
                    Glide.with(mContext)
                            .load(fileModel.getFilepath())
                            .apply(requestOptions)
                            .into(iv_image);
                } else {
                    // Loading a null model clears the view, so a recycled row does not keep a
                    // previous row's image.
                    Glide.with(mContext).load((String) null).apply(requestOptions).into(iv_image);
                }
            }
            holder.setText(R.id.item_desc_file_desc, imgs.size() + "张");
            // In BaseViewHolder, setGone(id, false) hides the view and setGone(id, true) shows it.
            holder.setGone(R.id.item_desc_file_del, false);
            holder.setGone(R.id.item_desc_file_image_play, false);
        } else if (item.getType() == 2) {//视频
            // With no server ID, the thumbnail is made from the local video file by
            // FileUtil.getVideoThumb; otherwise the server's thumbnail URL is used.
            if (TextUtils.isEmpty(item.getID())) {
                Glide.with(mContext)
                        .load(FileUtil.getVideoThumb(item.getFilepath()))
                        .apply(requestOptions)
                        .into(iv_image);
            } else {
                Glide.with(mContext)
                        .load(com.lordetor.common.net.ServerSetting.apply("https://app-server.example/" + item.getThumBnailIdUrl()))
                        .apply(requestOptions)
                        .into(iv_image);
            }
            // The duration is followed by a double quote used as the seconds mark, for example 12
            // becomes 12".
            holder.setText(R.id.item_desc_file_desc, item.getDuration() + "\"");
            holder.setGone(R.id.item_desc_file_del, true);
            holder.setGone(R.id.item_desc_file_image_play, true);
        } else if (item.getType() == 3) {//语音
            Glide.with(mContext)
                    .load(R.drawable.add_detail_voice)
                    .apply(requestOptions)
                    .into(iv_image);
            holder.setText(R.id.item_desc_file_desc, item.getDuration() + "\"");
            holder.setGone(R.id.item_desc_file_del, true);
            holder.setGone(R.id.item_desc_file_image_play, false);
        }

        // Overrides the per-type delete settings above. Type 1 never shows delete, and types 2 and
        // 3 show it only while editable; for example, a video with editable false has its delete
        // button hidden.
        holder.setGone(R.id.item_desc_file_del, editable && item.getType() != 1);

        // Delete taps reach the host through the adapter's item-child click listener.
        holder.addOnClickListener(R.id.item_desc_file_del);
    }
}
