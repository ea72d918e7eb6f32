/*
 * Shows a swipeable pager of image attachments parsed from a JSON list, and in editable mode lets
 * the user delete entries and return the edited list. The list comes from the shared DataHolder
 * slot "images", or from the intent extra of the same key when that slot is empty. The starting
 * page comes from "position". Each page picks its picture source in this order: a server file URL
 * (with a database-cached local copy when offline), an inline base64 PNG data URI in the file
 * path, or the file path loaded as is. Deletions change only the in-memory list. save() hands that
 * list back as JSON through the activity result, while the left action-bar button finishes without
 * setting a result.
 */
package com.lordetor.builder.ui_v4.common.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.DataHolder;
import com.lordetor.common.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_images)
public class ImagesActivity extends BaseActivity {

    /**
     * The one list shared by the adapter, doDel() and save(): the adapter counts and reads it,
     * doDel() removes from it, and save() serializes it, so all three always see the same state.
     */
    private List<QsAttachModel> images;
    private SamplePagerAdapter adapter;
    @ViewInject(R.id.act_images_pager)
    ViewPager viewPager;
    @ViewInject(R.id.act_images_del)
    ImageView imgDel;
    /**
     * Page to open first, taken from the "position" extra and defaulting to 0.
     */
    private int initPos;
    /**
     * Controls both the visibility of the delete icon and whether the right action-bar button
     * saves.
     */
    private boolean editable;
    private LoginToken token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DataHolder value wins, and the intent extra is used only when that value is null or
        // empty.
        String uriArr = (String) DataHolder.getInstance().getData("images");
        String stringUri = getIntent().getStringExtra("images");
        if(TextUtils.isEmpty(uriArr)){
            uriArr=stringUri;
        }
        // One of the two sources must hold a JSON array of attachments, because the adapter calls
        // images.size() with no null check.
        images = new Gson().fromJson(uriArr,new TypeToken<List<QsAttachModel>>(){}.getType());
        editable = getIntent().getBooleanExtra("editable",false);
        token = SpUtil.getInstance().getToken();
        initPos = getIntent().getIntExtra("position",0);
        if(editable){
            imgDel.setVisibility(View.VISIBLE);
        }else{
            imgDel.setVisibility(View.GONE);
        }
        adapter = new SamplePagerAdapter();
        viewPager.setAdapter(adapter);
        // This runs after setAdapter so the index is checked against the adapter's count, and
        // ViewPager clamps an out-of-range position into 0..count-1.
        viewPager.setCurrentItem(initPos);

        setCustomActionBar(R.drawable.header_icon_back_white,editable?R.drawable.header_icon_save_white:-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener handles both action-bar buttons and tells them apart by view
                // id. The save branch checks editable again, so a right-button click in read-only
                // mode does nothing.
                switch (view.getId()){
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        if(editable){
                            save();
                        }
                        break;

                }
            }
        });
        setTitle("详情");
    }

    /**
     * Serializes the list as it is after any deletions under the same "images" key it was read
     * from, sets RESULT_OK and closes, so the caller receives the edited list.
     */
    private void save(){
        Intent intent = new Intent();
        intent.putExtra("images",new Gson().toJson(images));
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * xUtils binds this to the delete icon. Nothing is removed until the user confirms, and the
     * negative button only dismisses the dialog.
     */
    @Event(R.id.act_images_del)
    private void del(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除图片");
        builder.setMessage("是否要删除此图片？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doDel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Removes the attachment on the current page. For example, with 3 images on page 2, index 2 is
     * removed and the size drops to 2. notifyDataSetChanged() then rebuilds the pages, and
     * ViewPager clamps its current item to 1.
     */
    private void doDel(){
        if(viewPager.getCurrentItem()<0||viewPager.getCurrentItem()>=images.size()){
            ToastUtil.info("无法删除项目");
        }else{
            images.remove(viewPager.getCurrentItem());
            adapter.notifyDataSetChanged();
        }
        // When the last image is gone the icon is hidden, so no further delete can be attempted on
        // an empty list.
        if(images.size()==0){
            imgDel.setVisibility(View.GONE);
        }else{
            imgDel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one fresh page view per attachment and reads the outer images list directly, so it
     * never holds a copy of its own.
     */
    class SamplePagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough here.
            return view == o;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is inflated without a parent and attached to the container by hand before
            // it is returned.
            View v = LayoutInflater.from(ImagesActivity.this).inflate(R.layout.item_pager_image,null);
            ImageView imageView = (ImageView)v.findViewById(R.id.item_pager_image);
            QsAttachModel model = images.get(position);
            if(!TextUtils.isEmpty(model.getFileUrl())){
                // When offline, the code looks for a cached file whose UUID column matches the
                // attachment ID and uses the first match's local path.
                if(!NetworkUtils.isAvailable(getApplicationContext())||!NetworkUtils.isConnected(getApplicationContext())){
                    DbManager dbManager = JztApplication.getApplication().getDB();
                    List<FileRelItemModel> itemModels=null;
                    try {
                        itemModels = dbManager.selector(FileRelItemModel.class)
                                .where("UUID","=",model.getID())
                                .findAll();
                    } catch (DbException e) {
                        // A database error is only logged, and itemModels stays null, so the code
                        // falls through to the remote load below.
                        e.printStackTrace();
                    }
                    if(itemModels!=null&&itemModels.size()>0){
                        Glide.with(ImagesActivity.this).load(itemModels.get(0).getLocalPath()).into(imageView);
                    }else{
                        // No cached copy was found, so the code tries the server anyway. The URL
                        // is built from the file URL with the login token appended as "&token=..."
                        // and then passed through ServerSetting.apply.
                        Glide.with(ImagesActivity.this)
                                .load(com.lordetor.common.net.ServerSetting.apply("https://files.example/" + model.getFileUrl()+"&token="+ token.getToken()))
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        ToastUtil.info("网络异常，请检查网络后重试");
                                        // After the network-error toast, returning false lets
                                        // Glide carry on with its normal failure handling for the
                                        // target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning false lets Glide set the loaded drawable on
                                        // the ImageView as usual.
                                        return false;
                                    }
                                }).into(imageView);
                    }
                }else{
                    // When online, the server copy is always loaded, and the local cache is not
                    // consulted.
                    Glide.with(ImagesActivity.this)
                            .load(com.lordetor.common.net.ServerSetting.apply("https://files.example/" + model.getFileUrl()+"&token="+ token.getToken()))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ToastUtil.info("网络异常，请检查网络后重试");
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(imageView);
                }
            }else if(model.getFilepath().contains("data:image/png;base64")){
                // This branch runs only when there is no file URL. Splitting a "header,payload"
                // data URI on commas gives the base64 payload at index 1.
                byte[] bytes = Base64.decode(model.getFilepath().split(",")[1],Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not a valid image, which leaves
                // the page blank.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                imageView.setImageBitmap(bitmap);
            }else{
                // Any other path, whether a local file or a URL, is handed straight to Glide.
                Glide.with(ImagesActivity.this).load(model.getFilepath()).into(imageView);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the page view itself, so it can be removed from the container
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
            // notifyDataSetChanged(). After a removal the pages that follow then show the shifted
            // items rather than stale views.
            return POSITION_NONE;
        }
    }
}
