/*
 * Renders search results as list rows of folders and files. Icon, title and description logic is
 * the same as in the document list adapter, but the adapter keeps no mode or permission state. The
 * menu and checkbox are GONE in every row, even though their click listeners are still registered.
 */
package com.lordetor.builder.adapter.docs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DocSearchItemAdapter extends BaseQuickAdapter<DocShowModel, BaseViewHolder> {
    private SimpleDateFormat format;

    public DocSearchItemAdapter(int layoutResId, List<DocShowModel> data) {
        super(layoutResId, data);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    @Override
    protected void convert(BaseViewHolder holder, DocShowModel item) {
        holder.addOnClickListener(R.id.item_doc_menu);
        holder.addOnClickListener(R.id.item_doc_check);
        if (item.isFolder()) {
            holder.setImageResource(R.id.item_doc_icon, R.drawable.file_folder);
            holder.setText(R.id.item_doc_title, item.getFolder().getName());
            // The count is followed by the literal suffix 项, so a folder with 12 files shows
            // "12项".
            holder.setText(R.id.item_doc_desc, item.getFolder().getFilesCount() + "项");
        } else {
            setFileIcon(holder, item);
            holder.setText(R.id.item_doc_title, item.getFile().getFileName() + "." + item.getFile().getSuffixName());
            // File rows show their creation time in yyyy-MM-dd HH:mm form, formatted with
            // Locale.CHINA.
            holder.setText(R.id.item_doc_desc, format.format(item.getFile().getCreateTime()));
        }
        holder.setGone(R.id.item_doc_menu, false);
        holder.setGone(R.id.item_doc_check, false);
    }

    private void setFileIcon(BaseViewHolder holder, DocShowModel item) {
        FileUtil.updateFileIconStyle(holder.getView(R.id.item_doc_icon),
                item.getFile().getFileName() + "." + item.getFile().getSuffixName());
    }

}
