/*
 * Binds ImageGridModel items to an image grid. An empty item acts as the "add" slot, showing an
 * add-file icon with no delete button. A filled item loads as a rounded, centre-cropped image at
 * most 300×300. An item with a URL loads from the server; otherwise it loads from its local file
 * path. The delete button shows only while the adapter is editable.
 */
package com.lordetor.builder.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.ImageGridModel;

import java.util.List;

public class ImageGridAdapter extends BaseQuickAdapter<ImageGridModel,
        BaseViewHolder> {

    /**
     * Defaults to false, so delete buttons stay hidden until setEditable(true) is called.
     */
    private boolean editable;

    public ImageGridAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageGridModel item) {
        ImageView imageView = (ImageView) holder.getView(R.id.item_image);

        RoundedCorners roundedCorners = new RoundedCorners(16);
        // An empty item is the add slot: it gets the add icon and a hidden delete button whatever
        // editable is.
        if (item.isEmpty()) {
            Glide.with(mContext)
                    .load(R.drawable.form_icon_addfile)
                    .into(imageView);
            holder.setGone(R.id.item_image_del, false);
        }else{
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners)
                    .centerCrop()
                    .override(300,300);
            // The URL is checked first, so an item with both a URL and a file path loads from the
            // server.
            if (!TextUtils.isEmpty(item.getUrl())) {
                Glide.with(mContext)
                        .load(com.lordetor.common.net.ServerSetting.apply("https://app-server.example/" + item.getUrl()))
                        .apply(requestOptions)
                        .into(imageView);
            } else if (!TextUtils.isEmpty(item.getFilepath())) {
                Glide.with(mContext)
                        .load(item.getFilepath())
                        .apply(requestOptions)
                        .into(imageView);
            }
            // setGone(id, true) shows the view, so delete shows exactly when editable is true.
            holder.setGone(R.id.item_image_del, editable);
        }

        // Registered on every row, but it can only fire where the delete view is visible.
        holder.addOnClickListener(R.id.item_image_del);
    }
}
