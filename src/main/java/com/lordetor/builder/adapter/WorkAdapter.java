/*
 * Binds work-tracking list rows from QsTrackListNewModel items through the BaseQuickAdapter
 * convert callback, which runs once per bound row. The item's kind picks the icon and whether the
 * rectify-date block is shown. Its status picks the status label, the person name and the
 * timestamp. Labels aimed at the viewer compare the item's user names with the account in the
 * login token that the adapter reads when it is created. Because rows are recycled, each bind
 * first resets the views that some branches hide.
 */
package com.lordetor.builder.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qstrack.QsTrackListNewModel;
import com.lordetor.builder.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WorkAdapter extends BaseQuickAdapter<QsTrackListNewModel, BaseViewHolder> {

    /**
     * Minute-precision pattern for track, process and validate times; format2 below keeps only the
     * day and is used for rectify dates.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Read once at construction, and every later bind compares against this same token.
     */
    private LoginToken token = SpUtil.getInstance().getToken();

    public WorkAdapter(int layoutResId, List<QsTrackListNewModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QsTrackListNewModel item) {
        if (item.getKind() == 1) {
            helper.setImageResource(R.id.item_work_img, R.drawable.list_icon_quality);
        } else if (item.getKind() == 2) {
            helper.setImageResource(R.id.item_work_img, R.drawable.list_icon_safety);
        } else if (item.getKind() == 3) {
            helper.setImageResource(R.id.item_work_img, R.drawable.list_icon_qtest);
        }
        // setGone with true makes the view visible; status 3 hides the status label, so without
        // this reset a recycled row would keep it hidden.
        helper.setGone(R.id.item_work_status, true);
        helper.setGone(R.id.item_work_time, true);
        // 巡检没有整改日期
        if (item.getKind() == 3) {
            helper.setGone(R.id.item_work_rectify_time_lay, false);
        } else {
            helper.setGone(R.id.item_work_rectify_time_lay, true);
            if (item.getRectifyDate() != null) {
                helper.setText(R.id.item_work_rectify_time, format2.format(item.getRectifyDate()));
                // Rectify date type 1 is drawn in the normal sub-text colour; every other type
                // value turns the date red.
                if (item.getRectifyDateType() == 1) {
                    helper.setTextColor(R.id.item_work_rectify_time, mContext.getResources().getColor(R.color.colorTextSub));
                } else {
                    helper.setTextColor(R.id.item_work_rectify_time, mContext.getResources().getColor(R.color.colorRed));
                }
            } else {
                // A missing rectify date shows the "不限制" text in the normal colour instead of a
                // date.
                helper.setText(R.id.item_work_rectify_time, "不限制");
                helper.setTextColor(R.id.item_work_rectify_time, mContext.getResources().getColor(R.color.colorTextSub));
            }

        }

        if (item.getStatus() == 0) {
            // 待提交
            helper.setText(R.id.item_work_status, "待提交");
            helper.setTextColor(R.id.item_work_status, mContext.getResources().getColor(R.color.colorRed));
            helper.setText(R.id.item_work_code, item.getTrackUserRealName());
            helper.setText(R.id.item_work_time, "");
        } else if (item.getStatus() == 1) {
            // The label reads "待我处理" in red only when the logged-in account equals the process
            // user name; anyone else sees "待处理" in the primary colour.
            helper.setText(R.id.item_work_status, token.getAccount().equals(item.getProcessUserName()) ? "待我处理" : "待处理");
            helper.setTextColor(R.id.item_work_status, mContext.getResources().getColor(token.getAccount().equals(item.getProcessUserName()) ? R.color.colorRed : R.color.colorPrimary));
            helper.setText(R.id.item_work_code, item.getTrackUserRealName());
            helper.setText(R.id.item_work_time, item.getTrackDate() != null ? format.format(item.getTrackDate()) : "");
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.item_work_status, token.getAccount().equals(item.getValidateUserName()) ? "待我验证" : "待验证");
            helper.setTextColor(R.id.item_work_status, mContext.getResources().getColor(token.getAccount().equals(item.getValidateUserName()) ? R.color.colorRed : R.color.colorPrimary));
            // For kinds other than 3 the row names the processor and shows the process time; kind
            // 3 shows the validator with the track time instead.
            if (item.getKind() != 3) {
                helper.setText(R.id.item_work_code, item.getProcessRealName());
                helper.setText(R.id.item_work_time, item.getProcessDate() != null ? format.format(item.getProcessDate()) : "");
            } else {
                helper.setText(R.id.item_work_code, item.getValidateUserRealName());
                helper.setText(R.id.item_work_time, item.getTrackDate() != null ? format.format(item.getTrackDate()) : "");
            }
        } else if (item.getStatus() == 3) {
            helper.setGone(R.id.item_work_status, false);
            helper.setText(R.id.item_work_code, item.getValidateUserRealName());
            helper.setText(R.id.item_work_time, item.getValidateDate() != null ? format.format(item.getValidateDate()) : "");
        }
        helper.setText(R.id.item_work_name, item.getQpositionName());
    }
}
