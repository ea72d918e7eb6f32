package com.lordetor.builder.ui_v4.clouddisk;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.FolderBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the cloud disk folder chooser. Folders (type 1) show their item count, other rows the
 * plain file icon and their creation time. The menu view reports through the child-click listener.
 */
public class ChooseFileAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public ChooseFileAdapter(int layoutResId, List<FolderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FolderBean item) {
        holder.addOnClickListener(R.id.item_doc_menu);
        holder.setText(R.id.item_doc_title, item.getName());
        if (item.getType() == 1) {
            holder.setImageResource(R.id.item_doc_icon, R.drawable.file_folder);
            holder.setText(R.id.item_doc_desc, item.getFilesCount() + "项");
        } else {
            holder.setImageResource(R.id.item_doc_icon, R.drawable.list_icon_file);
            holder.setText(R.id.item_doc_desc, item.getCreateTime() == null ? "" : format.format(item.getCreateTime()));
        }
    }
}
