/*
 * Binds attachment tiles, picking the visible layout parts and the image source from the item's
 * type. An empty item shows the add tile. Depending on type, a tile shows the file as a picture, a
 * video thumbnail with a play icon, a voice icon with a duration, or the other-file layout. Items
 * with no server ID or URL load from their local path. Server items load through a URL that
 * carries the login token both as a query parameter and as an auth header.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class QTestAttachAdapter extends BaseQuickAdapter<QsAttachModel, BaseViewHolder> {

    /**
     * Read once, when the adapter is built; later token changes are not seen here.
     */
    private LoginToken token;
    private boolean editable = true;
    /**
     * A 2 dp corner radius, converted to pixels once per adapter.
     */
    private int corner = ScreenUtils.dip2px(JztApplication.getApplication(), 2);

    public QTestAttachAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        token = SpUtil.getInstance().getToken();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, QsAttachModel item) {
        ImageView mImage = helper.getView(R.id.item_desc_file_image);
        // Shared by every branch: crop to fill, round the corners, and show the placeholder until
        // loading ends.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(R.drawable.index_menu_default);

        // This is checked before the type, so an empty item shows the add tile whatever its type.
        if (item.isEmpty()) {
            Glide.with(mContext)
                    .load(R.drawable.item_default_add)
                    .apply(options)
                    .into(mImage);
            helper.setText(R.id.item_desc_file_desc, "");
            helper.setGone(R.id.item_desc_file_image_play, false);
            // setGone(id, true) shows a part and false hides it. Each branch sets all four parts
            // because recycled rows must not keep the previous item's layout.
            helper.setGone(R.id.item_desc_file_lay_video_photo, true);
            helper.setGone(R.id.item_desc_file_lay_audio, false);
            helper.setGone(R.id.item_desc_file_lay_other, false);
        } else if (item.getType() == 1) {
            // With neither an ID nor a file URL, the item loads from its local path. If that path
            // is also empty, the placeholder is shown.
            if (TextUtils.isEmpty(item.getID()) && TextUtils.isEmpty(item.getFileUrl())) {
                if (!TextUtils.isEmpty(item.getFilepath()))
                    Glide.with(mContext)
                            .load(item.getFilepath())
                            .apply(options)
                            .into(mImage);
                else
                    Glide.with(mContext).load((String) null).apply(options).into(mImage);
            } else {
                // The token is appended after "&", so it forms a proper query parameter only when
                // the file URL already contains a "?".
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://app.example/" + item.getFileUrl() + "&token=" + token.getToken()), new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The same token is also sent as the auth header on each request Glide
                        // makes for this URL.
                        headers.put("auth", token.getToken());
                        return headers;
                    }
                });
                Glide.with(mContext).load(glideUrl).apply(options).into(mImage);
            }
            helper.setText(R.id.item_desc_file_desc, "");
            helper.setGone(R.id.item_desc_file_image_play, false);
            helper.setGone(R.id.item_desc_file_lay_video_photo, true);
            helper.setGone(R.id.item_desc_file_lay_audio, false);
            helper.setGone(R.id.item_desc_file_lay_other, false);
        } else if (item.getType() == 2) {
            // Unlike the branch above, this branch does not check the local path before taking a
            // thumbnail from it.
            if (TextUtils.isEmpty(item.getID()) && TextUtils.isEmpty(item.getThumBnailIdUrl())) {
                Glide.with(mContext)
                        .load(FileUtil.getVideoThumb(item.getFilepath()))
                        .apply(options)
                        .into(mImage);
            } else {
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://app.example/" + item.getThumBnailIdUrl() + "&token=" + token.getToken()), new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("auth", token.getToken());
                        return headers;
                    }
                });
                Glide.with(mContext).load(glideUrl).apply(options).into(mImage);

            }
            helper.setText(R.id.item_desc_file_desc, "");
            // Only this branch shows the play icon over the image.
            helper.setGone(R.id.item_desc_file_image_play, true);
            helper.setGone(R.id.item_desc_file_lay_video_photo, true);
            helper.setGone(R.id.item_desc_file_lay_audio, false);
            helper.setGone(R.id.item_desc_file_lay_other, false);
        } else if (item.getType() == 3) {
            // Shows a fixed icon here, not a preview of the file.
            Glide.with(mContext).load(R.drawable.add_detail_voice).apply(options).into(mImage);
            // The duration gets an "S" suffix, so 12 becomes "12S".
            helper.setText(R.id.item_desc_file_desc, item.getDuration() + "S");
            helper.setGone(R.id.item_desc_file_image_play, false);
            helper.setGone(R.id.item_desc_file_lay_video_photo, false);
            helper.setGone(R.id.item_desc_file_lay_audio, true);
            helper.setGone(R.id.item_desc_file_lay_other, false);
        } else if (item.getType() == 99 || item.getType() == 4) {
            // These types switch to the other-file layout and fill nothing inside it.
            helper.setGone(R.id.item_desc_file_lay_video_photo, false);
            helper.setGone(R.id.item_desc_file_lay_audio, false);
            helper.setGone(R.id.item_desc_file_lay_other, true);
        }
    }
}
