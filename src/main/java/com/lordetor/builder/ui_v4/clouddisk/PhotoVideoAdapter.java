/*
 * RecyclerView adapter that draws LocalMedia items as center-cropped, rounded thumbnails with
 * Glide. An item with an empty path is drawn as the "add" tile. Otherwise a type of 1 loads the
 * image path directly, while any other type loads a video thumbnail from FileUtil.getVideoThumb.
 */
package com.lordetor.builder.ui_v4.clouddisk;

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
import com.lordetor.builder.utils.FileUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

/**
 * description：拍照片列表
 */

public class PhotoVideoAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    /**
     * The corner radius of 2dp is converted to pixels once, in the constructor.
     */
    private int corner;
    // 1 拍照，2 拍视频
    private int type;

    public PhotoVideoAdapter(int layoutResId, List<LocalMedia> data, int type) {
        super(layoutResId, data);
        corner = ScreenUtils.dip2px(JztApplication.getApplication(), 2);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        ImageView imageView = helper.getView(R.id.item_desc_file_image);

        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(R.drawable.index_menu_default);

        // The play icon shows only when type is 2, and the video/photo layout is always shown.
        helper.setGone(R.id.item_desc_file_image_play, type == 2);
        helper.setGone(R.id.item_desc_file_lay_video_photo, true);
        // An item with an empty path becomes the add tile: the play icon is hidden and the method
        // returns before any media is loaded.
        if(TextUtils.isEmpty(item.getPath())){
            helper.setGone(R.id.item_desc_file_image_play, false);
            Glide.with(mContext).load(R.drawable.item_default_add)
                    .apply(options).into(imageView);
            return;
        }

        // Both branches are cast to Object so the conditional has a single type for Glide's load
        // call.
        Glide.with(mContext).load(type == 1 ? (Object) item.getPath() : (Object) FileUtil.getVideoThumb(item.getPath()))
                .apply(options).into(imageView);
    }
}
