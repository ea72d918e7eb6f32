/*
 * Binds message list rows with title, sender, business type, read marker and a timeline-formatted
 * time, plus a checkbox that appears only while the adapter is in choose mode.
 */
package com.lordetor.builder.adapter.msg;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.common.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class NoticeItemAdapter extends BaseQuickAdapter<MsgV2ItemModel, BaseViewHolder> {

    private boolean isChooseMode;

    public NoticeItemAdapter(int layoutResId, @Nullable List<MsgV2ItemModel> data) {
        super(layoutResId, data);
    }

    public void setChooseMode(boolean chooseMode) {
        // Changing the mode affects only rows bound afterwards, so the caller has to refresh the
        // list for it to show.
        isChooseMode = chooseMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgV2ItemModel item) {
        helper.setText(R.id.item_msg_title, item.getTitle());
        // The publisher name is preferred; when it is null or empty, getCreateby is shown.
        helper.setText(R.id.item_msg_content, TextUtils.isEmpty(item.getMessagePublisherName()) ?item.getCreateby()
                :item.getMessagePublisherName());
        helper.setText(R.id.type_tv,item.getMessageBusinessTypeName());
        helper.setVisible(R.id.item_msg_read_status, !item.isLook());
        // A release time that formats to "0001/01/01" counts as unset, so the create time is shown
        // instead.
        boolean isReleaseTimeValid = !DateUtil.retriveTimelineFormat(item.getReleaseTime()).equals("0001/01/01");
        Date time = isReleaseTimeValid ? item.getReleaseTime() : item.getCreateTime();
        helper.setText(R.id.item_msg_time, DateUtil.retriveTimelineFormat(time));

        // Outside choose mode setGone sets the box to GONE, so it takes no space in the row.
        helper.setGone(R.id.item_msg_choose, isChooseMode);
        helper.setChecked(R.id.item_msg_choose, item.isChoosed());
        helper.addOnClickListener(R.id.item_msg_choose);
    }

}
