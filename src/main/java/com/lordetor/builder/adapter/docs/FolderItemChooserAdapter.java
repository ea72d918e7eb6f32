/*
 * Lists AlbumBean entries as rows. Each row shows the entry's name with either a folder icon and
 * item count or a generic file icon and creation time. Taps on the menu button are reported as
 * child clicks.
 */
package com.lordetor.builder.adapter.docs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.AlbumBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FolderItemChooserAdapter extends BaseQuickAdapter<AlbumBean, BaseViewHolder> {
    private SimpleDateFormat format;

    public FolderItemChooserAdapter(int layoutResId, List<AlbumBean> data) {
        super(layoutResId, data);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumBean item) {
        holder.addOnClickListener(R.id.item_doc_menu);
        holder.setText(R.id.item_doc_title, item.getName());
        // Only type 1 gets the folder drawable and an item count; every other type value gets the
        // file icon and the formatted creation time.
        if (item.getType() == 1) {
            holder.setImageResource(R.id.item_doc_icon, R.drawable.file_folder);
            holder.setText(R.id.item_doc_desc, item.getFilesCount() + "项");
        } else {
            holder.setImageResource(R.id.item_doc_icon, R.drawable.list_icon_file);
            holder.setText(R.id.item_doc_desc, format.format(item.getCreateTime()));
        }
    }

}
