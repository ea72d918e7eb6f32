/*
 * Binds a flat grid of folders and files, each a DocShowModel. Helper.showFile draws the thumbnail
 * and type badge, using Glide options and a login token fixed at construction. Folders show their
 * name and picture count, while files show their file name without the suffix. The play icon
 * follows the type-2 (video) check on the folder's album file or on the file itself. The checkbox
 * rule is the same as in the other document adapters and reads the mutable choose-mode flag at
 * bind time.
 */
package com.lordetor.builder.adapter.docs;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DocGridItemAdapter extends BaseQuickAdapter<DocShowModel, BaseViewHolder> {
    private SimpleDateFormat format;
    private boolean isChooseMode;//是否是选择模式
    private LoginToken token;
    private RequestOptions options;
    private boolean permissionType;

    public DocGridItemAdapter(int layoutResId, List<DocShowModel> data, boolean isChoose, boolean permissionType) {
        super(layoutResId, data);
        this.isChooseMode = isChoose;
        this.permissionType = permissionType;
        this.token = SpUtil.getInstance().getToken();
        options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(6));
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }


    @Override
    protected void convert(BaseViewHolder holder, DocShowModel item) {
        holder.addOnClickListener(R.id.item_doc_check);
        // Called first to set the icon and badge; the branch below then sets item_doc_play for
        // every row, folder or file.
        Helper.showFile(mContext,holder , item ,options , token);
        if (item.isFolder()) {
            holder.setText(R.id.item_doc_title, item.getFolder().getName());
            holder.setText(R.id.item_doc_desc,
                    item.getFolder().getPictuerCount() + "");
            holder.setGone(R.id.item_doc_play, item.getFolder().getAlbumFile() != null && item.getFolder().getAlbumFile().getType() == 2);
        } else {
            holder.setText(R.id.item_doc_title, item.getFile().getFileName());
            holder.setGone(R.id.item_doc_play, item.getFile().getType() == 2);
        }
        // Files get INVISIBLE rather than GONE, so the description keeps its layout space while
        // only folders show their count.
        holder.setVisible(R.id.item_doc_desc, item.isFolder());
        if (isChooseMode) {
            // The checkbox is visible only when choose mode, permissionType, canOp and
            // isRourceType1 all hold; otherwise it is GONE.
            if (permissionType && item.canOp() && item.isRourceType1()) {
                holder.setGone(R.id.item_doc_check, true);
            } else {
                holder.setGone(R.id.item_doc_check, false);
            }
        } else {
            holder.setGone(R.id.item_doc_check, false);
        }
        holder.setChecked(R.id.item_doc_check, item.isChecked());
    }
}
