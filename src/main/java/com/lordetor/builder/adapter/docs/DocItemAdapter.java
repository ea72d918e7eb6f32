/*
 * Binds a linear list of folders and files, each a DocShowModel, as rows with an icon, a title and
 * a one-line description. Each row also has a menu button and a checkbox, and both report taps as
 * child clicks. Folders get the folder drawable and an item count. Files get an icon that FileUtil
 * picks from the full name, and their creation time. Visibility of the menu and checkbox depends
 * on the choose-mode flag, which can change after construction, and on the permissionType given at
 * construction.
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

public class DocItemAdapter extends BaseQuickAdapter<DocShowModel, BaseViewHolder> {
    private SimpleDateFormat format;
    private boolean isChooseMode;//是否是选择模式
    private boolean permissionType;

    public DocItemAdapter(int layoutResId, List<DocShowModel> data, boolean isChoose, boolean permissionType) {
        super(layoutResId, data);
        this.isChooseMode = isChoose;
        this.permissionType = permissionType;
        // Minute-precision pattern with Locale.CHINA, used only for file creation times.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, DocShowModel item) {
        holder.addOnClickListener(R.id.item_doc_menu);
        holder.addOnClickListener(R.id.item_doc_check);
        if (item.isFolder()) {//文件夹
            holder.setImageResource(R.id.item_doc_icon, R.drawable.file_folder);
            holder.setText(R.id.item_doc_title, item.getFolder().getName());
            holder.setText(R.id.item_doc_desc, item.getFolder().getFilesCount() + "项");
        } else {//文件
            setFileIcon(holder, item);
            // Title is fileName + "." + suffixName, so name "plan" and suffix "dwg" give
            // "plan.dwg"; setFileIcon builds the same string to pick the icon.
            holder.setText(R.id.item_doc_title, item.getFile().getFileName() + "." + item.getFile().getSuffixName());
            holder.setText(R.id.item_doc_desc, format.format(item.getFile().getCreateTime()));
        }
        holder.setChecked(R.id.item_doc_check, item.isChecked());//根据数据设置
        // Menu rule: it is hidden in choose mode. Otherwise it is shown on every row when
        // permissionType is true, and only on folders when it is false.
        if (isChooseMode) {//选择模式
            holder.setGone(R.id.item_doc_menu, false);
        } else if(permissionType){
            holder.setGone(R.id.item_doc_menu, true);
        } else {
            holder.setGone(R.id.item_doc_menu, item.isFolder());
        }

        // Same checkbox rule as the grid adapters: it is shown only in choose mode, and only when
        // permissionType, canOp and isRourceType1 are all true.
        if (isChooseMode) {
            if (permissionType && item.canOp() && item.isRourceType1()) {
                holder.setGone(R.id.item_doc_check, true);
            } else {
                holder.setGone(R.id.item_doc_check, false);
            }
        } else {
            holder.setGone(R.id.item_doc_check, false);
        }

    }

    private void setFileIcon(BaseViewHolder holder, DocShowModel item) {
        FileUtil.updateFileIconStyle(holder.getView(R.id.item_doc_icon),
                item.getFile().getFileName() + "." + item.getFile().getSuffixName());
    }

}
