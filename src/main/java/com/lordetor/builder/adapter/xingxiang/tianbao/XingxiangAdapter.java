/*
 * Binds progress report list rows with a 1-based position number, the reporter name plus a suffix,
 * the WBS name, a formatted report time and a draft or reported status label. On first bind of an
 * item, its JSON data string is parsed with Gson into ProgressDetailModel objects and stored on
 * the item.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.progress.ProgressDetailModel;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.common.utils.DateUtil;

import java.lang.reflect.Type;
import java.util.List;

public class XingxiangAdapter extends BaseQuickAdapter<ProgressListModel, BaseViewHolder> {

    private Gson gson;

    public XingxiangAdapter(List<ProgressListModel> data) {
        super(R.layout.item_xingxiang, data);
        // This date pattern governs how date fields in the parsed JSON are read.
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressListModel item) {
        // Parsing runs only when a data string exists and nothing is stored yet. After setData the
        // list is non-null, so later binds of the same item skip parsing.
        if (!TextUtils.isEmpty(item.getDataStr()) && item.getData() == null) {
            Type type = new TypeToken<List<ProgressDetailModel>>() {
            }.getType();
            List<ProgressDetailModel> datas = gson.fromJson(item.getDataStr(), type);
            item.setData(datas);
        }
        // The adapter position is 0-based, so the first row shows 1.
        helper.setText(R.id.item_xingxiang_number, "" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.item_xingxiang_name, item.getReportUser() + "提交的进度填报");
        helper.setText(R.id.item_xingxiang_wbsname, item.getName());
        helper.setText(R.id.item_xingxiang_date, DateUtil.retriveTimelineFormat(item.getReportTime()));

        // Only the exact status 0 shows 草稿 in the primary color. Any other value, including null,
        // shows 已上报 in grey.
        if (TextUtils.equals("0", item.getStatus())) {
            helper.setText(R.id.item_xingxiang_status, "草稿");
            helper.setTextColor(R.id.item_xingxiang_status, mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            helper.setText(R.id.item_xingxiang_status, "已上报");
            helper.setTextColor(R.id.item_xingxiang_status, mContext.getResources().getColor(R.color.colorText999));
        }
    }
}
