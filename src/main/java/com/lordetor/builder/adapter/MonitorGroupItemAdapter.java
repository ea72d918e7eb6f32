/*
 * Binds one monitor cell: its name, an online or offline badge taken from isOnline, and a
 * thumbnail loaded with Glide. Online monitors with a thumbnail path use the shared request
 * options, offline ones use a grayscale copy of them, and a missing path shows the default
 * drawable.
 */
package com.lordetor.builder.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.monitor.MonitorGroupItemModel;

import java.util.List;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

public class MonitorGroupItemAdapter extends BaseQuickAdapter<MonitorGroupItemModel, BaseViewHolder> {

    private RequestOptions options;

    public MonitorGroupItemAdapter(@LayoutRes int layoutResId, @Nullable List<MonitorGroupItemModel> data) {
        super(layoutResId, data);

        // Built once per adapter; the signature is the construction time in milliseconds, so
        // Glide's cache key differs for each new adapter instance and thumbnails are fetched again
        // rather than reused from an earlier instance. Encode quality is set to 70.
        options = new RequestOptions()
                .placeholder(R.drawable.monitor_shorcut_default)
                .error(R.drawable.monitor_shorcut_default)
                .signature(new ObjectKey(System.currentTimeMillis()))//被缓存的影响...
                .encodeQuality(70);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MonitorGroupItemModel item) {
        holder.setText(R.id.item_monitor_item_name, item.getMonitorName());

        // Only an isOnline of exactly 1 counts as online; 0 or any other value shows the offline
        // label.
        holder.setImageResource(R.id.item_monitor_item_status, item.getIsOnline() == 1 ?
                R.drawable.label_online : R.drawable.label_offline);

        ImageView imageView = holder.getView(R.id.item_monitor_item_thumb);
        // An empty or null path skips the options, so the default image loads with no signature
        // and no grayscale.
        if (TextUtils.isEmpty(item.getThumbnailPath())) {
            Glide.with(mContext).load(R.drawable.monitor_shorcut_default).into(imageView);
        } else
            if (item.getIsOnline()==1)
                Glide.with(mContext).load(item.getThumbnailPath()).apply(options).into(imageView);
            else
                // copy so the grayscale doesn't stick to the shared options
                Glide.with(mContext).load(item.getThumbnailPath()).apply(options.clone().transform(new GrayscaleTransformation()))
                        .into(imageView);
    }

}
