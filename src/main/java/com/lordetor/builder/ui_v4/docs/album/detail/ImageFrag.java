/*
 * Shows one album photo in a zoomable PhotoView by loading a thumbnail URL through Glide. The host
 * activity can rotate the image and read the loaded bitmap from it for sharing.
 */
package com.lordetor.builder.ui_v4.docs.album.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.Helper;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.photoview.PhotoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_pager_image)
public class ImageFrag extends BaseFragment {
    @ViewInject(R.id.item_pager_image)
    PhotoView photoView;

    private AlbumBean file;
    private LoginToken token;

    /**
     * The entry is stored as JSON in the arguments so the fragment can be rebuilt from its Bundle;
     * onCreate parses it back.
     */
    public static ImageFrag getInstance(AlbumBean image) {
        ImageFrag frag = new ImageFrag();
        Bundle args = new Bundle();
        args.putString("file", new Gson().toJson(image));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = new Gson().fromJson(getArguments().getString("file"), AlbumBean.class);

        // The token is read before the view exists because showImage needs it to build the
        // thumbnail URL.
        token = SpUtil.getInstance().getToken();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showImage(file);
    }

    public void ratate() {
        // Each call adds -90 degrees to the current rotation, so four calls bring the image back
        // upright.
        photoView.setRotationBy(-90);
    }

    /**
     * The result is null for any drawable that is not a BitmapDrawable, so callers must handle
     * null.
     */
    public Bitmap getBitmap() {
        Drawable drawable = photoView.getDrawable();
        // not loaded yet
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private void showImage(AlbumBean file) {
        JztApplication.getApplication().getDB();
        showPgDialog("加载中...");
        // The URL is built from the file id and the token, with 600 and true passed as given.
        String thumb = Helper.retrivePhotoThumb(file.getFileId(), token, 600, true);
        // Both listener methods dismiss the progress dialog and return false, so Glide still
        // applies the loaded image or its own failure handling.
        Glide.with(getContext()).load(thumb).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                dismissPgDialog();
                ToastUtil.info("加载失败，请重试");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                dismissPgDialog();
                return false;
            }
        }).into(photoView);
    }
}
