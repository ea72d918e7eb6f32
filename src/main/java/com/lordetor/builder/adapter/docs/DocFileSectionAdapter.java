/*
 * Binds a sectioned grid of documents. Header rows show the section's header text. Content rows
 * unwrap the DocShowModel carried in each DocFileSection and hand the thumbnail and type badge to
 * Helper.showFile, using one shared set of Glide options and a login token read at construction.
 * The adapter then sets the play icon, hides the text labels and decides whether the selection
 * checkbox appears. The choose-mode flag is read at bind time, so changing it only affects cells
 * bound afterwards.
 */
package com.lordetor.builder.adapter.docs;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.ui_v4.docs.helper.DocFileSection;
import com.lordetor.builder.utils.SpUtil;

import java.util.List;

public class DocFileSectionAdapter extends BaseSectionQuickAdapter<DocFileSection, BaseViewHolder> {
    private boolean isChooseMode;//是否是选择模式
    /**
     * Read once from SpUtil at construction, and every thumbnail address built for this adapter's
     * rows uses this same instance, so a later token change is not picked up by an existing
     * adapter.
     */
    private LoginToken token;
    private RequestOptions options;
    /**
     * Supplied by the caller and combined with canOp and isRourceType1 to decide whether a row may
     * show its checkbox in choose mode.
     */
    private boolean permissionType;

    public DocFileSectionAdapter(int layoutResId, int sectionHeadResId, List data, boolean isChoose,boolean permissionType) {
        super(layoutResId, sectionHeadResId, data);
        this.isChooseMode = isChoose;
        this.permissionType = permissionType;
        this.token = SpUtil.getInstance().getToken();
        // CenterCrop runs before RoundedCorners, so the image is first cropped to the view's shape
        // and then given 6-pixel rounded corners.
        options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(6));
    }

    /**
     * Only stores the flag; rows already on screen keep their old checkbox state until the caller
     * makes them rebind.
     */
    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    @Override
    protected void convertHead(BaseViewHolder holder, DocFileSection item) {
        holder.setText(R.id.item_doc_grid_header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, DocFileSection item) {
        // Registers the checkbox as a child-click target, so taps reach the adapter's child click
        // listener instead of the row click.
        holder.addOnClickListener(R.id.item_doc_check);
        DocShowModel docShowModel = item.t;
        Helper.showFile(mContext, holder, docShowModel, options, token);
        if (docShowModel.isFolder()) {
            holder.setText(R.id.item_doc_title, docShowModel.getFolder().getName());
            holder.setText(R.id.item_doc_desc, docShowModel.getFolder().getPictuerCount() + "");
            holder.setGone(R.id.item_doc_play, docShowModel.getFolder().getAlbumFile() != null && docShowModel.getFolder().getAlbumFile().getType() == 2);
        } else {
            holder.setGone(R.id.item_doc_play, docShowModel.getFile().getType() == 2);
        }
        // Every content cell ends with the title GONE and the description INVISIBLE, so the texts
        // set above are not shown; INVISIBLE keeps the description's space in the layout.
        holder.setGone(R.id.item_doc_title, false);
        holder.setVisible(R.id.item_doc_desc, false);
        if (isChooseMode) {
            // In this adapter library setGone(id, true) shows the view, so the checkbox appears
            // only in choose mode and only when permissionType, canOp and isRourceType1 are all
            // true.
            if (permissionType && docShowModel.canOp() && docShowModel.isRourceType1()) {
                holder.setGone(R.id.item_doc_check, true);
            } else {
                holder.setGone(R.id.item_doc_check, false);
            }
        } else {
            holder.setGone(R.id.item_doc_check, false);
        }
        holder.setChecked(R.id.item_doc_check, docShowModel.isChecked());
    }
}
