/*
 * Binds each join request to a row: a two-character avatar text, the name, an optional reason, the
 * time, the source, and a status button whose look depends on the status and on the review flag
 * passed in at construction.
 */
package com.lordetor.builder.ui_v4.home;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.ApplyInfoModel;

import java.util.List;

public class ApplyListAdapter extends BaseQuickAdapter<ApplyInfoModel, BaseViewHolder> {
    private boolean canReview;
    public ApplyListAdapter(int layoutResId, List<ApplyInfoModel> data, boolean canReview) {
        super(layoutResId, data);

        this.canReview = canReview;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyInfoModel item) {
        // Makes status_tv deliver OnItemChildClick events to the activity.
        helper.addOnClickListener(R.id.status_tv);

        // Longer names show only their last two characters, so "ABCD" becomes "CD"; names of two
        // characters or fewer stay whole.
        helper.setText(R.id.nickname_tv, item.getSUserName().length() > 2 ? item.getSUserName().substring(item.getSUserName().length() - 2) : item.getSUserName());
        helper.setText(R.id.name_tv, item.getSUserName());
        // The reason row is visible only when a reason exists.
        helper.setGone(R.id.reason_ll, !TextUtils.isEmpty(item.getApplyReason()));
        helper.setText(R.id.reason_tv, TextUtils.isEmpty(item.getApplyReason()) ? "" : item.getApplyReason());
        helper.setText(R.id.time_tv, item.getCreateTimeStr());
        // ApplyType 1 shows its type name; any other type shows the formatted source string with
        // the inviter's name.
        helper.setText(R.id.source_tv, item.getApplyType()==1?item.getApplyTypeName():Html.fromHtml(mContext.getResources().getString(R.string.source, item.getInviteUserName())));

        // The array is indexed by status, so status must be 0 to 3; only 1 reads as an action.
        String[] statuses = new String[]{"", "同意", "已同意", "已拒绝"};
        helper.setText(R.id.status_tv, statuses[item.getStatus()]);

        helper.setTextColor(R.id.status_tv, item.getStatus() == 1 ? Color.WHITE : Color.GRAY);

        if (item.getStatus() == 1) {
            helper.setTextColor(R.id.status_tv, Color.WHITE);
            // Pending rows look clickable only for reviewers; everyone else sees a gray
            // background.
            helper.setBackgroundRes(R.id.status_tv,canReview?R.drawable.btn_clicked:R.drawable.bg_gray_3dp);
        } else {
            helper.setTextColor(R.id.status_tv, Color.GRAY);
            helper.setBackgroundRes(R.id.status_tv,R.drawable.bg_white);
        }
    }
}
