/*
 * Lists a notice's attachments, giving each row a file-type icon, the file name and a readable
 * size that the private getPrintSize helper steps up from bytes to KB, MB or GB.
 */
package com.lordetor.builder.adapter.msg;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.FileMonDBID;
import com.lordetor.builder.utils.FileUtil;

import java.util.List;

public class NoticeAttachAdapter extends BaseQuickAdapter<FileMonDBID,BaseViewHolder> {

    public NoticeAttachAdapter(int layoutResId, @Nullable List<FileMonDBID> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileMonDBID item) {
        ImageView imageView = helper.getView(R.id.item_msg_attach_type);
        // The suffix gives the type; when it is null or empty the full name is used instead, and
        // name plus type goes to the icon lookup.
        String type = TextUtils.isEmpty(item.getSuffixName())?item.getFullName():item.getSuffixName();
        String fileName = item.getName()+"."+type;
        FileUtil.updateFileIconStyle(imageView,fileName);
        helper.setText(R.id.item_msg_attach_name,item.getName());
        // The size is multiplied by 1000 and truncated to a long, e.g. 1.5 becomes 1500, printed
        // as "1KB" since kilobytes are whole.
        helper.setText(R.id.item_msg_attach_size,getPrintSize(Double.valueOf(item.getSize()*1000.0).longValue()));

    }
    // 格式化文件大小
    private String getPrintSize(long size) {
        // 如果字节数少于1KB，则直接以B为单位
        if (size < 1024) {
            // Sizes below 1024, negatives included, print as bytes.
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        // 如果原字节数除于1024之后，少于1024，则可以直接以KB为单位
        // 如果原字节数除于1024之后，大于1024，则可以直接以MB为单位
        // 依次类推
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        }
        // MB的小数部分取自KB的余数
        long remainder = size % 1024;
        size = size / 1024;
        if (size < 1024) {
            return String.valueOf(size * 100 / 100) + "."
                    + (remainder * 100 / 1024 % 100 < 10 ? "0" : "")
                    + String.valueOf(remainder * 100 / 1024 % 100) + "MB";
        } else {
            // 因为如果以GB为单位的话，要保留最后两位小数，因此，把此数乘以100之后再取余
            size = size * 100 / 1024;
            // Example: 2048 MB becomes 200, which prints "2.00GB", because the remainder is
            // zero-padded.
            return String.valueOf((size / 100)) + "."
                    + (size % 100 < 10 ? "0" : "")
                    + String.valueOf((size % 100)) + "GB";
        }
    }
}
