/*
 * Binds the album grid with section headers: header rows show the section's text, and content rows
 * show the section's AlbumBean through Helper.setFile. The Glide options and login token are
 * prepared once in the constructor. The choose-mode flag decides whether each row shows a
 * checkbox, and the checkbox taps go to the adapter's child-click listener.
 */
package com.lordetor.builder.ui_v4.docs.album;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.Helper;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.FileSection;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.utils.SpUtil;

import java.util.List;

public class FileAdapter extends BaseSectionQuickAdapter<FileSection, BaseViewHolder> {

    private RequestOptions options;
    /**
     * Read once at construction, so a token that changes later is not seen by this adapter.
     */
    private LoginToken token;
    private boolean isChooseMode;

    public FileAdapter(int layoutResId, int sectionHeadResId, List<FileSection> data, boolean chooseMode) {
        super(layoutResId, sectionHeadResId, data);
        isChooseMode = chooseMode;
        token = SpUtil.getInstance().getToken();
        options = new RequestOptions()
                .placeholder(R.drawable.ic_pic_loading)
                .error(R.drawable.album_default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transforms(new CenterCrop(), new RoundedCorners(6));
    }

    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
        // Rebinds every row, so the checkboxes appear or disappear at once.
        notifyDataSetChanged();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, FileSection item) {
        helper.setText(R.id.item_doc_grid_header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileSection item) {
        helper.addOnClickListener(R.id.item_doc_check);
        AlbumBean bean = item.t;
        Helper.setFile(mContext, helper, bean, options, token);
        // setGone shows the view when the flag is true and removes it when false, so the play icon
        // appears only for fileType 2.
        helper.setGone(R.id.item_doc_play, bean.getFileType() == 2);
        helper.setGone(R.id.item_doc_title, false);
        // Hidden with INVISIBLE, not GONE, so the description keeps its space in the cell while
        // the title is removed.
        helper.setVisible(R.id.item_doc_desc, false);
        helper.setGone(R.id.item_doc_check, isChooseMode && bean.isRourceType1());
        // Rows are recycled, so the checked state is reapplied from the bean on every bind.
        helper.setChecked(R.id.item_doc_check, bean.isChecked());
    }
}
