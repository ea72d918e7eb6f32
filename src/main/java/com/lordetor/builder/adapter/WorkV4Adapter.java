/*
 * Binds rows of QsTrackDeatilModelV4 items, showing a code, a status label, a sequence number and
 * a WBS title. The status label depends on both status and kind, and kind 3 uses its own wording
 * for statuses 1 to 3. Labels aimed at the viewer compare the token's user id with the item's
 * process or validate person id. The title prefers the name that WbsModelHelper resolves from the
 * WBS id and falls back to the name stored on the item.
 */
package com.lordetor.builder.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
import com.lordetor.builder.ui_v4.qtest.WbsModelHelper;
import com.lordetor.builder.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WorkV4Adapter extends BaseQuickAdapter<QsTrackDeatilModelV4, BaseViewHolder> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Captured once when the adapter is built; its user id decides which rows read as addressed to
     * the current user.
     */
    private LoginToken token = SpUtil.getInstance().getToken();

    public WorkV4Adapter(int layoutResId, List<QsTrackDeatilModelV4> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QsTrackDeatilModelV4 item) {
        helper.setText(R.id.item_qtest_v4_code, item.getCode());
        if (item.getStatus() == 0) {
            helper.setText(R.id.item_qtest_v4_status, "待提交");
            helper.setTextColor(R.id.item_qtest_v4_status, mContext.getResources().getColor(R.color.colorRed));
        } else {
            if (item.getStatus() == 1) {
                // For kinds other than 3 the label is "待我处理" in red when the ids match, otherwise
                // "待" plus the processor's real name plus "处理" in the primary colour.
                if (item.getKind() != 3) {
                    helper.setText(R.id.item_qtest_v4_status, TextUtils.equals(token.getUId(), item.getProcessPersonId()) ? "待我处理" : "待" + item.getProcessRealName() + "处理");
                    helper.setTextColor(R.id.item_qtest_v4_status, mContext.getResources().getColor(TextUtils.equals(token.getUId(), item.getProcessPersonId()) ? R.color.colorRed : R.color.colorPrimary));
                } else {
                    helper.setText(R.id.item_qtest_v4_status, "退回");
                    helper.setTextColor(R.id.item_qtest_v4_status, mContext.getResources().getColor(R.color.colorPrimary));
                }
            } else if (item.getStatus() == 2) {
                if (item.getKind() != 3) {
                    helper.setText(R.id.item_qtest_v4_status, TextUtils.equals(token.getUId(), item.getValidatePersonId()) ? "待我验证" : "待" + item.getValidateUserRealName() + "验证");
                    helper.setTextColor(R.id.item_qtest_v4_status, mContext.getResources().getColor(TextUtils.equals(token.getUId(), item.getValidatePersonId()) ? R.color.colorRed : R.color.colorPrimary));
                } else {
                    helper.setText(R.id.item_qtest_v4_status, TextUtils.equals(token.getUId(), item.getValidatePersonId()) ? "待我处理" : "待" + item.getValidateUserRealName() + "处理");
                    helper.setTextColor(R.id.item_qtest_v4_status, mContext.getResources().getColor(TextUtils.equals(token.getUId(), item.getValidatePersonId()) ? R.color.colorRed : R.color.colorPrimary));
                }
            } else if (item.getStatus() == 3) {
                if (item.getKind() != 3) {
                    helper.setText(R.id.item_qtest_v4_status, "已关闭");
                    helper.setTextColor(R.id.item_qtest_v4_status, mContext.getResources().getColor(R.color.colorPrimary));
                } else {
                    helper.setText(R.id.item_qtest_v4_status, "已通过");
                    helper.setTextColor(R.id.item_qtest_v4_status, mContext.getResources().getColor(R.color.colorPrimary));
                }
            }
        }
        // Concatenating with "" turns the int into text, so setText shows the number rather than
        // taking it as a string resource id.
        helper.setText(R.id.item_qtest_v4_num, "" + item.getSeq());
        String wbsName = "";
        // Any exception from the lookup is printed and leaves wbsName empty, so the row still
        // binds.
        try {
            wbsName = new WbsModelHelper().retriveWbsName(item.getWBSId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty is true for null as well as "", so either result falls back to the
        // item's own WBS name.
        helper.setText(R.id.item_qtest_v4_title, TextUtils.isEmpty(wbsName) ? item.getWBSName() : wbsName);
    }
}
