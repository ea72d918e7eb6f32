/*
 * Binds inspection-record rows: date, inspector with duty, the organisation type name followed by
 * the word for inspection, the remarks, a thumbnail from the record's first attachment, and its
 * WBS name. Thumbnails follow the same order as the check list: photo, then video, then voice,
 * then a default image. The login token and corner radius are read once at construction and reused
 * on each bind.
 */
package com.lordetor.builder.adapter.dangers;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.lordetor.builder.model.dangers.DangerCheckRecordModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.ui_v4.dangers.DangerUtil;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.utils.DateUtil;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

/**
 * 隐患排查 检查记录 适配器
 */
public class DangersCheckRecordAdapter extends BaseQuickAdapter<DangerCheckRecordModel, BaseViewHolder> {
    /**
     * Fetched once when the adapter is built; its token string is appended to each server
     * thumbnail URL.
     */
    private LoginToken token = SpUtil.getInstance().getToken();
    /**
     * 2 dp as pixels, used as the rounded-corner radius of each thumbnail.
     */
    private int corner = ScreenUtils.dip2px(JztApplication.getApplication(), 2);

    public DangersCheckRecordAdapter(int layoutResId, List<DangerCheckRecordModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DangerCheckRecordModel item) {
        holder.setText(R.id.item_danger_check_date, DateUtil.retriveTimelineFormat(item.getTrackDate()));
        holder.setText(R.id.item_danger_check_user, item.getTrackUserRealName() + retriveDuty(item.getTrackerDuty()));
        // The organisation type code is turned into a name by DangerUtil.getOrgTypeName and
        // followed by the word for "inspection".
        holder.setText(R.id.item_danger_check_org, DangerUtil.getOrgTypeName(item.getTrackOrgType()) + "检查");
        holder.setText(R.id.item_danger_check_desc, item.getReamarks());

        ImageView imageView = holder.getView(R.id.item_danger_check_img);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(R.drawable.index_menu_default);
        // A null result means the record has no photo, video or voice, so the default album image
        // is shown.
        QsAttachModel firstAttach = retriveFirstAttach(item);
        if (firstAttach == null) {
            Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else if (firstAttach.getType() == 1) {
            // A server photo needs both an ID and a file URL. A photo lacking either falls back to
            // its local path, and with no path to the default image.
            if (!TextUtils.isEmpty(firstAttach.getID()) && !TextUtils.isEmpty(firstAttach.getFileUrl())) {
                imageView.setVisibility(View.VISIBLE);
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://api.example/" + firstAttach.getFileUrl() + "&token=" + token.getToken()));
                Glide.with(mContext).load(glideUrl).apply(options).into(imageView);
            } else if (!TextUtils.isEmpty(firstAttach.getFilepath())) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(firstAttach.getFilepath()).apply(options).into(imageView);
            } else {
                Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }
        } else if (firstAttach.getType() == 2) {
            // No ID and no thumbnail URL marks a local video, whose thumbnail comes from the file
            // path.
            if (TextUtils.isEmpty(firstAttach.getID()) && TextUtils.isEmpty(firstAttach.getThumBnailIdUrl())) {
                Glide.with(mContext).load(FileUtil.getVideoThumb(firstAttach.getFilepath())).apply(options).into(imageView);
            } else {
                // The built thumbnail path is written back onto the attachment, so the next bind
                // uses it directly.
                if (TextUtils.isEmpty(firstAttach.getThumBnailIdUrl())) {
                    firstAttach.setThumBnailIdUrl("/Api/Doc/File/PreviewFileDownload?Id=" + firstAttach.getID() + "&isThumb=true");
                }
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://api.example/" + firstAttach.getThumBnailIdUrl() + "&token=" + token.getToken()));
                Glide.with(mContext).load(glideUrl).apply(options).into(imageView);
            }
        } else if (firstAttach.getType() == 3) {
            // Voice clips get the fixed audio icon; visibility is left unchanged here.
            Glide.with(mContext).load(R.mipmap.default_audio).apply(options).into(imageView);
        } else {
            Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.item_danger_check_wbs, item.getWBSName());
    }

    /**
     * Picks the first photo, else the first video, else the first voice clip, and stamps type 1, 2
     * or 3 onto that attachment object. Returns null for a null record or when all three lists are
     * null or empty.
     */
    private QsAttachModel retriveFirstAttach(DangerCheckRecordModel checkModel) {
        if (checkModel == null) {
            return null;
        }
        if (checkModel.getPhotoList() != null && checkModel.getPhotoList().size() > 0) {
            QsAttachModel attach = checkModel.getPhotoList().get(0);
            attach.setType(1);
            return attach;
        } else if (checkModel.getVideoList() != null && checkModel.getVideoList().size() > 0) {
            QsAttachModel attach = checkModel.getVideoList().get(0);
            attach.setType(2);
            return attach;
        } else if (checkModel.getVoiceList() != null && checkModel.getVoiceList().size() > 0) {
            QsAttachModel attach = checkModel.getVoiceList().get(0);
            attach.setType(3);
            return attach;
        }
        return null;
    }

    /**
     * A non-empty duty is wrapped as "(duty)"; null or empty yields "", so no empty parentheses
     * follow the name.
     */
    private String retriveDuty(String duty) {
        if (TextUtils.isEmpty(duty)) {
            return "";
        } else {
            return "(" + duty + ")";
        }
    }
}
