/*
 * Renders attachment cells for a grid, each using one of three layouts: picture (image or video
 * thumbnail), audio, or a file-type icon. The branch is picked by isEmpty() first, then by type: 1
 * image, 2 video, 3 audio, and anything else as a generic file keyed by its suffix. Remote images
 * and thumbnails load through a GlideUrl built from a relative path plus the login token read once
 * in the constructor. Local items load from their file path.
 */
package com.lordetor.builder.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

public class QTestAttachAdapter extends BaseQuickAdapter<QsAttachModel, BaseViewHolder> {

    /**
     * Defaults to true and changes only through setEditable.
     */
    private boolean editable = true;

    /**
     * Corner radius of 2dp converted to pixels against the application context, computed once per
     * adapter.
     */
    private int corner = ScreenUtils.dip2px(JztApplication.getApplication(), 2);

    /**
     * Read from SpUtil once here; every remote URL built in convert uses this same token, so a
     * token stored later is not seen by this adapter.
     */
    private LoginToken token;

    public QTestAttachAdapter(@LayoutRes int layoutResId, @Nullable List<QsAttachModel> data) {
        super(layoutResId, data);

        token = SpUtil.getInstance().getToken();

    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QsAttachModel item) {

        ImageView iv = holder.getView(R.id.item_desc_file_image);

        // Built anew on every bind; center-crop runs before rounding, so the corners are cut on
        // the cropped image.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(R.drawable.index_menu_default);

        // Checked before the type, so an empty item shows the add image whatever its type.
        if (item.isEmpty()) {

            Glide.with(mContext).load(R.drawable.item_default_add).apply(options).into(iv);

            holder.setText(R.id.item_desc_file_desc, "");

            holder.setGone(R.id.item_desc_file_image_play, false);

            // Every branch sets exactly one of the three layouts (video_photo, audio, other)
            // visible and the other two gone.
            holder.setGone(R.id.item_desc_file_lay_video_photo, true);
            holder.setGone(R.id.item_desc_file_lay_audio, false);
            holder.setGone(R.id.item_desc_file_lay_other, false);

        } else if (item.getType() == 1) {
            // Server images need both an id and a file URL; otherwise a local file path is loaded,
            // and with neither the placeholder is shown.
            if (!TextUtils.isEmpty(item.getID()) && !TextUtils.isEmpty(item.getFileUrl())) {

                // The token is appended with "&", which relies on getFileUrl() already containing
                // a query string.
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://app.example/" + item.getFileUrl() + "&token=" + token.getToken()));

                Glide.with(mContext).load(glideUrl).apply(options).into(iv);
            } else if (!TextUtils.isEmpty(item.getFilepath())) {
                Glide.with(mContext).load(item.getFilepath()).apply(options).into(iv);
            } else {
                Glide.with(mContext).load((String) null).apply(options).into(iv);
            }

            holder.setText(R.id.item_desc_file_desc, "");

            holder.setGone(R.id.item_desc_file_image_play, false);

            holder.setGone(R.id.item_desc_file_lay_video_photo, true);
            holder.setGone(R.id.item_desc_file_lay_audio, false);
            holder.setGone(R.id.item_desc_file_lay_other, false);

        } else if (item.getType() == 2) {

            // Either an id or a thumbnail URL is enough here, unlike images, which need both an id
            // and a file URL.
            if (!TextUtils.isEmpty(item.getID()) || !TextUtils.isEmpty(item.getThumBnailIdUrl())) {

                if (TextUtils.isEmpty(item.getThumBnailIdUrl())) {
                    // Derives the thumbnail path from the id and stores it on the model, so later
                    // binds skip this step; for example id 42 gives
                    // /Api/Doc/File/PreviewFileDownload?Id=42&isThumb=true.
                    item.setThumBnailIdUrl("/Api/Doc/File/PreviewFileDownload?Id=" + item.getID() + "&isThumb=true");
                }

                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://app.example/" + item.getThumBnailIdUrl() + "&token=" + token.getToken()));

                Glide.with(mContext).load(glideUrl).apply(options).into(iv);
            } else {
                // Without server data, FileUtil.getVideoThumb takes a thumbnail from the local
                // video file and shows it instead.
                Glide.with(mContext).load(FileUtil.getVideoThumb(item.getFilepath())).apply(options).into(iv);

            }

            holder.setText(R.id.item_desc_file_desc, "");

            // The play overlay is shown only in this branch.
            holder.setGone(R.id.item_desc_file_image_play, true);

            holder.setGone(R.id.item_desc_file_lay_video_photo, true);
            holder.setGone(R.id.item_desc_file_lay_audio, false);
            holder.setGone(R.id.item_desc_file_lay_other, false);

        } else if (item.getType() == 3) {
            //语音

            //音频

            Glide.with(mContext).load(R.drawable.add_detail_voice).apply(options).into(iv);

            // The duration is shown with an S suffix, so 12 becomes "12S".
            holder.setText(R.id.item_desc_file_desc, item.getDuration() + "S");

            holder.setGone(R.id.item_desc_file_image_play, false);

            holder.setGone(R.id.item_desc_file_lay_video_photo, false);
            holder.setGone(R.id.item_desc_file_lay_audio, true);
            holder.setGone(R.id.item_desc_file_lay_other, false);

        } else {


            // Covers every non-empty item whose type is not 1, 2 or 3, including the code 99 used
            // for other files.
            String suffixName=item.getSuffixName();

            // The icon goes into its own view inside the other layout, not into the picture view
            // iv.
            ImageView imgOthers=(ImageView) holder.getView(R.id.item_desc_file_img_other);

            // Suffix comparisons ignore case, so "DOCX" matches; a null suffix matches none of
            // them and gets file_none.
            if ("doc".equalsIgnoreCase(suffixName) || "docx".equalsIgnoreCase(suffixName)
                    || "dot".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_docx).apply(options).into(imgOthers);

            } else if ("xls".equalsIgnoreCase(suffixName) || "xlsx".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_excel).apply(options).into(imgOthers);

            } else if ("ppt".equalsIgnoreCase(suffixName) || "pptx".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_ppt).apply(options).into(imgOthers);

            } else if ("mp3".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_mp3).apply(options).into(imgOthers);

            } else if ("mp4".equalsIgnoreCase(suffixName) || "flv".equalsIgnoreCase(suffixName)
                    || "wmv".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_video).apply(options).into(imgOthers);

            } else if ("zip".equalsIgnoreCase(suffixName) || "rar".equalsIgnoreCase(suffixName)
                    || "7z".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_zip).apply(options).into(imgOthers);

            } else if ("jpg".equalsIgnoreCase(suffixName) || "png".equalsIgnoreCase(suffixName)
                    || "jpeg".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_img).apply(options).into(imgOthers);

            } else if ("pdf".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_pdf).apply(options).into(imgOthers);

            } else if ("exe".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_cloud).apply(options).into(imgOthers);

            } else if ("txt".equalsIgnoreCase(suffixName)) {
                Glide.with(mContext).load(R.drawable.file_txt).apply(options).into(imgOthers);

            } else {
                Glide.with(mContext).load(R.drawable.file_none).apply(options).into(imgOthers);

            }


            holder.setGone(R.id.item_desc_file_lay_video_photo, false);
            holder.setGone(R.id.item_desc_file_lay_audio, false);
            holder.setGone(R.id.item_desc_file_lay_other, true);

        }
    }
}
