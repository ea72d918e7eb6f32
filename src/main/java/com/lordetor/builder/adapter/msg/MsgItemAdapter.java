package com.lordetor.builder.adapter.msg;

import android.text.Html;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.common.utils.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Lists message rows; types 5, 6, 7 and 9 render as grouped announcement entries, and all other
 * types render as individual messages.
 */
public class MsgItemAdapter extends BaseQuickAdapter<MsgV2ItemModel, BaseViewHolder> {

    /**
     * Unread counts per group (6 is notices, 7 is applications, others are system), set by the
     * caller before binding; zero hides the unread dot.
     */
    private long gg;
    private long apply;
    private long sys;
    private boolean isSearch;

    public MsgItemAdapter(int layoutResId, @Nullable List<MsgV2ItemModel> data) {
        super(layoutResId, data);
    }

    public void setApply(long apply) {
        this.apply = apply;
    }

    public void setGg(long gg) {
        this.gg = gg;
    }

    public void setSys(long sys) {
        this.sys = sys;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgV2ItemModel item) {
        // Any type outside these four values falls through to the plain message layout.
        if (item.getType() == 5 || item.getType() == 9 || item.getType() ==6 || item.getType() ==7) {
            showGongGao(helper, item);
        } else {
            showXiaoxi(helper, item);
        }
    }

    /**
     * In search mode a row shows its own title, creator and time; otherwise it is a group summary
     * using the count fields.
     */
    private void showGongGao(BaseViewHolder helper, MsgV2ItemModel item) {
        // Default unread state from the item, overridden below by the group counts when not
        // searching.
        helper.setVisible(R.id.item_msg_read_status, !item.isLook());
        if (item.getType() ==7){
            helper.setImageResource(R.id.item_msg_icon, R.mipmap.ic_apply);
        }
        else {
            helper.setImageResource(R.id.item_msg_icon, item.getType() ==6?R.drawable.newslist_icon_notice:R.drawable.newslist_icon_system );
        }
        if (isSearch) {
            // The separate time view is hidden while searching because the time is appended to the
            // content line.
            helper.setGone(R.id.item_msg_time, false);
            helper.setText(R.id.item_msg_title, item.getTitle());
            helper.setText(R.id.item_msg_content, item.getCreateby()
                    + "  "
                    + DateUtil.retriveTimelineFormat(item.getReleaseTime()));
        } else {

            if (item.getType() ==6){
                helper.setVisible(R.id.item_msg_read_status, gg == 0 ? false : true);
            }
            else if (item.getType() == 7){
                helper.setVisible(R.id.item_msg_read_status, apply == 0 ? false : true);
            }
            else helper.setVisible(R.id.item_msg_read_status, sys == 0 ? false : true);

            if (item.getType() ==7){
                helper.setText(R.id.item_msg_title, "新成员申请申请");
            }
            else helper.setText(R.id.item_msg_title, item.getType() ==6?"通知公告":"系统消息");
            helper.setText(R.id.item_msg_content, item.getType() ==7?item.getContent():item.getTitle());
            // A formatted release time of 0001/01/01 is treated as unset, and the row falls back
            // to the creation time.
            boolean isReleaseTimeValid = !DateUtil.retriveTimelineFormat(item.getReleaseTime()).equals("0001/01/01");
            Date time = isReleaseTimeValid ? item.getReleaseTime() : item.getCreateTime();
            helper.setText(R.id.item_msg_time, DateUtil.retriveTimelineFormat(time));
        }
    }

    /**
     * Content is parsed as HTML so markup in the message body is rendered rather than shown raw.
     */
    private void showXiaoxi(BaseViewHolder helper, MsgV2ItemModel item) {
        helper.setVisible(R.id.item_msg_read_status, !item.isLook());
        helper.setText(R.id.item_msg_title, item.getTitle());
        helper.setText(R.id.item_msg_content, Html.fromHtml(item.getContent()));
        // Source types 1, 2 and 3 choose dedicated icons; every other value uses the notice icon.
        if (item.getSourceType() == 1) {
            helper.setImageResource(R.id.item_msg_icon, R.drawable.newslist_icon_safety);
        } else if (item.getSourceType() == 2) {
            helper.setImageResource(R.id.item_msg_icon, R.drawable.newslist_icon_quality);
        } else if (item.getSourceType() == 3) {
            helper.setImageResource(R.id.item_msg_icon, R.drawable.newslist_icon_mission);
        } else {
            helper.setImageResource(R.id.item_msg_icon, R.drawable.newslist_icon_notice);
        }

        // Unlike the announcement path, this also falls back to the creation time when the release
        // time is null.
        boolean isReleaseTimeValid = !DateUtil.retriveTimelineFormat(item.getReleaseTime()).equals("0001/01/01") && item.getReleaseTime() != null;
        Date time = isReleaseTimeValid ? item.getReleaseTime() : item.getCreateTime();
        helper.setText(R.id.item_msg_time, DateUtil.retriveTimelineFormat(time));
    }

}
