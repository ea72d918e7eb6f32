/*
 * Binds each FolderBean of a cloud-disk list to a row. Type 1 rows get a fixed folder icon, the
 * name and a formatted size. Other rows get name plus suffix, the creation time and an icon picked
 * by suffix: jpg, png and jpeg load a photo thumbnail, and mp4, flv, wmv and mov load a video
 * thumbnail, both through Glide with the stored token, and video rows also show the play mark. The
 * menu and check views are registered as child click targets, so taps on them reach the host's
 * item-child listener. setChooseMode redraws every row.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.Helper;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.utils.ArrayUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CloudDiskAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {
    /**
     * One formatter is reused for the creation time of every file row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private int flag;
    private FolderBean bean;
    private boolean isChooseMode;//true为选择模式 false为正常模式
    private boolean permissionType;

    public CloudDiskAdapter(int layoutResId, List<FolderBean> data, int flag) {
        super(layoutResId, data);
        this.flag = flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Rebinds all visible rows through notifyDataSetChanged so the mode change shows at once.
     */
    public void setChooseMode(boolean is) {
        isChooseMode = is;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, FolderBean item) {
        helper.addOnClickListener(R.id.item_doc_menu);
        helper.addOnClickListener(R.id.item_doc_check);
        if (item.getType() == 1) {//文件夹
            helper.setGone(R.id.item_doc_play, false);
            // Rows are recycled, so a thumbnail request started for an earlier file in this row is
            // cancelled first; otherwise it could finish later and replace the folder icon.
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.item_doc_icon));
            helper.setImageResource(R.id.item_doc_icon, R.drawable.file_folder);


            helper.setText(R.id.item_doc_title, item.getName());
            // Size is kept as a string: an empty one shows nothing, and any other value must parse
            // as a number, or Double.parseDouble throws.
            helper.setText(R.id.item_doc_desc, TextUtils.isEmpty(item.getSize()) ? "" : ArrayUtils.getSize(Double.parseDouble(item.getSize())));


        } else {
            setFileIcon(helper, item);
            helper.setText(R.id.item_doc_title, item.getName() + "." + item.getSuffixName());
            helper.setText(R.id.item_doc_desc, format.format(item.getCreateTime()));
        }

    }

    private void setFileIcon(BaseViewHolder holder, FolderBean item) {
        // Hidden first because a recycled row may still show the mark from a video; only the video
        // branch turns it back on.
        holder.setGone(R.id.item_doc_play, false);
        // Suffixes are compared ignoring case, so JPG and Png count as images too.
        if ("jpg".equalsIgnoreCase(item.getSuffixName()) || "png".equalsIgnoreCase(item.getSuffixName()) || "jpeg".equalsIgnoreCase(item.getSuffixName())) {
            Glide.with(mContext).
                    load(Helper.retrivePhotoThumb(item.getFileId(), SpUtil.getInstance().getToken(), 100, false))
                    .apply(
                            new RequestOptions().placeholder(R.drawable.file_img).error(R.drawable.file_img))
                    .into((ImageView) holder.getView(R.id.item_doc_icon));
        } else if ("mp4".equalsIgnoreCase(item.getSuffixName()) || "flv".equalsIgnoreCase(item.getSuffixName()) || "wmv".equalsIgnoreCase(item.getSuffixName()) || "mov".equalsIgnoreCase(item.getSuffixName())) {
            Glide.with(mContext).
                    load(Helper.showVideoThumb(item.getFileId(), SpUtil.getInstance().getToken()))
                    .apply(
                            new RequestOptions().placeholder(R.drawable.file_img).error(R.drawable.file_img))
                    .into((ImageView) holder.getView(R.id.item_doc_icon));
            holder.setGone(R.id.item_doc_play, true);
        } else {
            // Same cancel as for folders, so a late thumbnail cannot overwrite the type icon set
            // next.
            Glide.with(mContext).clear((ImageView) holder.getView(R.id.item_doc_icon));
            FileUtil.updateFileIconStyle((ImageView) holder.getView(R.id.item_doc_icon), item.getName() + "." + item.getSuffixName());
        }
    }
}
