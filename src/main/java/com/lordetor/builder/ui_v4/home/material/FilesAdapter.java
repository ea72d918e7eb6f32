/*
 * Binds attachment rows, showing one of three layouts chosen by item type: 1 for an image, 2 for a
 * video, 3 for audio, and any other value for a plain file. Images and videos load a thumbnail
 * either from a local path or from the server through Helper with the login token. Audio shows a
 * fixed icon and its duration, and files show an icon picked from their suffix. Every branch sets
 * the visibility of all three layout groups, since rows are recycled.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.Helper;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

public class FilesAdapter extends BaseQuickAdapter<QsAttachModel, BaseViewHolder> {

    /**
     * Two dp converted to pixels once; used as the corner radius for every thumbnail.
     */
    private int corner = ScreenUtils.dip2px(JztApplication.getApplication(), 2);
    /**
     * Token read when the adapter is built and reused for every server thumbnail request.
     */
    private LoginToken token = SpUtil.getInstance().getToken();

    public FilesAdapter(int layoutResId, List<QsAttachModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, QsAttachModel item) {
        ImageView img = holder.getView(R.id.item_desc_file_image);
        // Crops to fill, then rounds the corners; the placeholder shows while the image loads.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(R.drawable.index_menu_default);
        if (item.getType() == 1) {//图片
            // With neither an ID nor a file URL, the image exists only on the device, so it loads
            // from its file path; with an empty path nothing is loaded.
            if (TextUtils.isEmpty(item.getID()) && TextUtils.isEmpty(item.getFileUrl())) {
                if (!TextUtils.isEmpty(item.getFilepath())) {
                    Glide.with(mContext).load(item.getFilepath()).apply(options).into(img);
                }
            } else {
                // Otherwise the server thumbnail address is built from the ID and the token.
                Glide.with(mContext).load(Helper.retrivePhotoThumb(item.getID(), token, 100, false))
                        .apply(options).into(img);
            }
            holder.setText(R.id.item_desc_file_desc, "");
            // setGone shows the view when passed true and hides it with GONE when passed false;
            // the play icon is hidden for images.
            holder.setGone(R.id.item_desc_file_image_play, false);
            holder.setGone(R.id.item_desc_file_lay_video_photo, true);
            holder.setGone(R.id.item_desc_file_lay_audio, false);
            holder.setGone(R.id.item_desc_file_lay_other, false);
        } else if (item.getType() == 2) {//视频
            // A video with neither an ID nor a thumbnail URL is local, so FileUtil takes a frame
            // from its file.
            if (TextUtils.isEmpty(item.getID()) && TextUtils.isEmpty(item.getThumBnailIdUrl())) {
                Glide.with(mContext).load(FileUtil.getVideoThumb(item.getFilepath())).apply(options).into(img);
            } else {
                // The server thumbnail is loaded without the shared options, so it gets no crop,
                // rounded corners or placeholder.
                Glide.with(mContext).load(Helper.showVideoThumb(item.getID(), token)).into(img);
            }
            holder.setText(R.id.item_desc_file_desc, "");
            // The play icon marks the tile as a video.
            holder.setGone(R.id.item_desc_file_image_play, true);
            holder.setGone(R.id.item_desc_file_lay_video_photo, true);
            holder.setGone(R.id.item_desc_file_lay_audio, false);
            holder.setGone(R.id.item_desc_file_lay_other, false);
        } else if (item.getType() == 3) {//音频
            Glide.with(mContext).load(R.drawable.add_detail_voice).apply(options).into(img);
            // Duration with an S appended; for example, 12 becomes 12S.
            holder.setText(R.id.item_desc_file_desc, item.getDuration() + "S");
            holder.setGone(R.id.item_desc_file_image_play, false);
            holder.setGone(R.id.item_desc_file_lay_video_photo, false);
            holder.setGone(R.id.item_desc_file_lay_audio, true);
            holder.setGone(R.id.item_desc_file_lay_other, false);
        } else {//文件
            // Each test calls equalsIgnoreCase on the constant, so a null suffix matches nothing
            // and falls through to the generic icon, while DOCX and docx match alike.
            String suffixName = item.getSuffixName();
            // File icons go into their own image view, not the thumbnail view used by the other
            // types.
            ImageView img_other = holder.getView(R.id.item_desc_file_img_other);
            if ("doc".equalsIgnoreCase(suffixName) || "docx".equalsIgnoreCase(suffixName)
                    || "dot".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_docx).apply(options).into(img_other);
            } else if ("xls".equalsIgnoreCase(suffixName) || "xlsx".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_excel).apply(options).into(img_other);
            } else if ("ppt".equalsIgnoreCase(suffixName) || "pptx".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_ppt).apply(options).into(img_other);
            } else if ("mp3".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_mp3).apply(options).into(img_other);
            } else if ("mp4".equalsIgnoreCase(suffixName) || "flv".equalsIgnoreCase(suffixName)
                    || "wmv".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_video).apply(options).into(img_other);
            } else if ("zip".equalsIgnoreCase(suffixName) || "rar".equalsIgnoreCase(suffixName)
                    || "7z".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_zip).apply(options).into(img_other);
            } else if ("jpg".equalsIgnoreCase(suffixName) || "png".equalsIgnoreCase(suffixName)
                    || "jpeg".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_img).apply(options).into(img_other);
            } else if ("pdf".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_pdf).apply(options).into(img_other);
            } else if ("exe".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_cloud).apply(options).into(img_other);
            } else if ("txt".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_txt).apply(options).into(img_other);
            } else {
                Glide.with(mContext).load(R.drawable.file_none).apply(options).into(img_other);
            }
            // Only the file layout group stays visible for this type.
            holder.setGone(R.id.item_desc_file_lay_video_photo, false);
            holder.setGone(R.id.item_desc_file_lay_audio, false);
            holder.setGone(R.id.item_desc_file_lay_other, true);
        }
    }
}
