/*
 * Binds work items to list rows in two layouts: one shows a block of field rows built from the
 * item's mobile configs, and the other shows plain content when the item has no configs.
 * Main-title configs fill up to two title views, and every other config becomes an inflated
 * name/value row. The rest of the row comes from the item itself: the status icon, the name, the
 * owner, and either an overdue label or a planned completion date with a matching color. Each bind
 * resets the views that a recycled holder may still hold from an earlier item.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.WorkItemModel;
import com.lordetor.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WorkAdapter extends BaseQuickAdapter<WorkItemModel, BaseViewHolder> {

    /**
     * Formats year, month and day with Chinese unit characters after each part, zero-padding month
     * and day to two digits.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    public WorkAdapter(int layoutId, List<WorkItemModel> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkItemModel item) {
        // The config count decides which of the two layouts shows and bounds the loop that builds
        // the title and field rows.
        int size = item.getMobileConfigs().size();
        List<WorkItemModel.MobileConfigsEntity> entityList = item.getMobileConfigs();

        // setGone(id, true) makes a view VISIBLE and false makes it GONE, so exactly one of
        // list_ll and content_ll shows.
        helper.setGone(R.id.list_ll, size > 0);
        helper.setGone(R.id.content_ll, size <= 0);

        // A deleted item shows the delete icon on both image views whatever its status. Otherwise
        // status 2 shows the finished icon and any other status the unfinished one.
        if (item.getDelete()) {
            helper.setImageResource(R.id.item_iv, R.mipmap.ic_del);
            helper.setImageResource(R.id.item_img, R.mipmap.ic_del);
        } else {
            helper.setImageResource(R.id.item_iv, item.getStatus() == 2
                    ? R.mipmap.project_finish
                    : R.mipmap.project_unfinish);
            helper.setImageResource(R.id.item_img, item.getStatus() == 2
                    ? R.mipmap.project_finish
                    : R.mipmap.project_unfinish);
        }

        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.item_ll);
        // The holder is recycled, so field rows from an earlier item must be cleared or they would
        // pile up under the new ones.
        linearLayout.removeAllViews();

        TextView oneTitleTv = (TextView) helper.getView(R.id.one_title_tv);
        TextView twoTitleTv = (TextView) helper.getView(R.id.two_title_tv);

        // Both titles are cleared first so a recycled row does not keep an earlier item's titles
        // when this item has no main-title configs.
        oneTitleTv.setText("");
        twoTitleTv.setText("");

        for (int i = 0; i < size; i++) {

            WorkItemModel.MobileConfigsEntity entity = entityList.get(i);
            // The outcome depends on config order. If the config with fieldOrder 1 comes before
            // the one with order 0, the second title is already filled when the order-0 entry
            // arrives, so it stays visible. If the order-0 entry comes first, the second title is
            // hidden until a later entry fills it. When no main-title config exists, the second
            // title's visibility is left unchanged.
            if (entity.isIsMainTitle()) {
                if (entity.getFieldOrder() == 0) {
                    helper.setText(R.id.one_title_tv, entity.getFieldValue());
                    if (TextUtils.isEmpty(twoTitleTv.getText().toString())) {
                        helper.setGone(R.id.two_title_tv, false);
                    }
                } else {
                    helper.setText(R.id.two_title_tv, entity.getFieldValue());
                    helper.setGone(R.id.two_title_tv, true);
                }
            } else {
                // With a null parent, the child layout's root layout_ attributes are not applied,
                // and addView gives the row the LinearLayout's default params.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_work_child, null);
                TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
                TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
                titleTv.setText(entity.getFieldName());
                contentTv.setText(entity.getFieldValue());
                linearLayout.addView(view);
            }
        }

        helper.setText(R.id.item_work_name, item.getName());
        // Falls back to "-" when the owner is null or empty.
        helper.setText(R.id.item_work_person, "责任人：" +
                (TextUtils.isEmpty(item.getOwner()) ? "-" : item.getOwner()));

        // Statuses 0 to 3 use fixed labels and colors. Status 3 puts the day count between a
        // prefix and a suffix, so 5 gives 已逾期5天. Any other value shows the planned completion date
        // instead.
        if (item.getOverdueStatus() == 0) {
            helper.setText(R.id.item_work_date, "-");
            helper.setTextColor(R.id.item_work_date, mContext.getResources().getColor(R.color.colorText999));
        } else if (item.getOverdueStatus() == 1) {
            helper.setText(R.id.item_work_date, "今天截止");
            helper.setTextColor(R.id.item_work_date, mContext.getResources().getColor(R.color.work_status_1));
        } else if (item.getOverdueStatus() == 2) {
            helper.setText(R.id.item_work_date, "明天到期");
            helper.setTextColor(R.id.item_work_date, mContext.getResources().getColor(R.color.work_status_2));
        } else if (item.getOverdueStatus() == 3) {
            helper.setText(R.id.item_work_date, "已逾期" + item.getOverdueDays() + "天");
            helper.setTextColor(R.id.item_work_date, mContext.getResources().getColor(R.color.work_status_3));
        } else {
            // Shows "-" when DateUtil.isEmpty reports the planned date as empty, and otherwise the
            // date formatted with the pattern above.
            if (DateUtil.isEmpty(item.getMinPlanComplateDate())) {
                helper.setText(R.id.item_work_date, "-");
            } else {
                helper.setText(R.id.item_work_date, format.format(item.getMinPlanComplateDate()));
            }
            helper.setTextColor(R.id.item_work_date, mContext.getResources().getColor(R.color.colorText999));
        }

        // Only status 1 uses color333 for the name. Every other status uses colorTextSub.
        if (item.getStatus() == 1) {
            helper.setTextColor(R.id.item_work_name, mContext.getResources().getColor(R.color.color333));
        } else {
            helper.setTextColor(R.id.item_work_name, mContext.getResources().getColor(R.color.colorTextSub));
        }


    }
}
