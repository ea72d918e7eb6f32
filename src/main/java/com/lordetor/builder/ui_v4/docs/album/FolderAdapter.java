/*
 * Binds a plain grid of AlbumBean items, with no section headers, through Helper.setFile, and adds
 * the name and, for folders, a count. The Glide options (no disk cache, center crop with 6 px
 * rounded corners) and the login token are fixed at construction. setChooseMode rebinds all rows,
 * so the checkbox, shown only in choose mode for items where isRourceType1 is true, follows the
 * flag.
 */
package com.lordetor.builder.ui_v4.docs.album;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.Helper;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.utils.SpUtil;

import java.util.List;

public class FolderAdapter extends BaseQuickAdapter<AlbumBean, BaseViewHolder> {

    private RequestOptions options;
    private LoginToken token;
    private boolean isChooseMode;

    public FolderAdapter(int layoutResId, List<AlbumBean> data, boolean chooseMode) {
        super(layoutResId, data);
        isChooseMode = chooseMode;
        token = SpUtil.getInstance().getToken();
        options = new RequestOptions()
                .placeholder(R.drawable.ic_pic_loading)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.album_default_img)
                .transforms(new CenterCrop(), new RoundedCorners(6));
    }

    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumBean bean) {
        // Taps on the checkbox go to the child-click listener, not to the item click.
        helper.addOnClickListener(R.id.item_doc_check);
        Helper.setFile(mContext, helper, bean, options, token);
        helper.setText(R.id.item_doc_title, bean.getName());
        helper.setGone(R.id.item_doc_play, bean.getFileType() == 2);

        if (bean.getType() == 1) {//folder
            // Only type 1 items get the count text; for other types the text is left as it was,
            // but the next line hides the view.
            helper.setText(R.id.item_doc_desc, "" + bean.getPictuerCount());
        }

        // setVisible uses INVISIBLE, so non-folder cells keep the description's space and all
        // cells stay aligned.
        helper.setVisible(R.id.item_doc_desc, bean.getType() == 1);
        helper.setGone(R.id.item_doc_check, isChooseMode && bean.isRourceType1());
        helper.setChecked(R.id.item_doc_check, bean.isChecked());
    }
}
