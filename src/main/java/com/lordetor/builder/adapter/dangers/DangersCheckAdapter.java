/*
 * Binds hazard-inspection rows in a list. For each row, convert decodes the JSON track history
 * when present and takes its last entry for the description and first attachment. It then fills
 * the date, inspector, severity tag, status tag, and the responsible person and deadline for the
 * current stage, and turns the deadline red once it has been reached. The thumbnail source is
 * picked by attachment kind: photo, video or voice. The login token, corner radius and date
 * formats are fixed when the adapter is built and shared by every bind.
 */
package com.lordetor.builder.adapter.dangers;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.utils.DateUtil;
import com.lordetor.common.utils.GSonUtil;
import com.luck.picture.lib.tools.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 隐患排查 适配器
 */
public class DangersCheckAdapter extends BaseQuickAdapter<DangerCheckModel, BaseViewHolder> {
    /**
     * Full pattern, used for deadlines outside the current year; see retriveFormatDate.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Short pattern without the year, used when the deadline falls in the current year.
     */
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * When true the row's more button is shown; its taps reach the item-child-click listener.
     */
    private boolean showMoreButton;

    private Gson gson = GSonUtil.getGSon();
    /**
     * Read once when the adapter is built; its token string is appended to every server image URL
     * built in convert.
     */
    private LoginToken token = SpUtil.getInstance().getToken();
    /**
     * Corner radius for thumbnails: 2 dp converted to pixels once, using the application context.
     */
    private int corner = ScreenUtils.dip2px(JztApplication.getApplication(), 2);

    /**
     * The two-argument form keeps the more button hidden.
     */
    public DangersCheckAdapter(int layoutResId, List<DangerCheckModel> data) {
        this(layoutResId, data, false);
    }

    public DangersCheckAdapter(int layoutResId, List<DangerCheckModel> data, boolean showMoreButton) {
        super(layoutResId, data);
        this.showMoreButton = showMoreButton;
    }

    @Override
    protected void convert(BaseViewHolder holder, DangerCheckModel item) {
        // A null or empty JSON string leaves whatever list the item already holds. Otherwise the
        // list is parsed again on every bind and replaces the previous one, so the row reflects
        // the stored JSON.
        if (!TextUtils.isEmpty(item.getStrQsTrackDeatilelModels())) {
            List<QsTrackDetailTrackModel> QsTrackDeatilelModels = gson.fromJson(item.getStrQsTrackDeatilelModels(), new TypeToken<List<QsTrackDetailTrackModel>>() {
            }.getType());
            item.setQsTrackDeatilelModels(QsTrackDeatilelModels);
        }
        // The last track entry is treated as the latest step. It stays null when there are no
        // entries, which empties the description and leads to the default image.
        QsTrackDetailTrackModel trackModel = null;
        if (item.getQsTrackDeatilelModels() != null && item.getQsTrackDeatilelModels().size() > 0) {
            trackModel = item.getQsTrackDeatilelModels().get(item.getQsTrackDeatilelModels().size() - 1);
        }
        holder.setText(R.id.item_danger_check_date, DateUtil.retriveTimelineFormat(item.getTrackDate()));
        holder.setText(R.id.item_danger_check_user, item.getTrackUserRealName() + retriveDuty(item.getTrackerDuty()));
        // Accident type 1 shows a green "general" tag and 2 a red "major" tag; any other value
        // hides the tag. Because setGone(id, true) shows the view, each branch sets visibility, so
        // a recycled row never keeps a stale tag.
        if (item.getAccidentType() == 1) {
            holder.setGone(R.id.item_danger_check_level, true);
            holder.setText(R.id.item_danger_check_level, "一般");
            holder.setTextColor(R.id.item_danger_check_level, mContext.getResources().getColor(R.color.tag_primary));
            holder.setBackgroundRes(R.id.item_danger_check_level, R.drawable.bg_tag_green);
        } else if (item.getAccidentType() == 2) {
            holder.setGone(R.id.item_danger_check_level, true);
            holder.setText(R.id.item_danger_check_level, "重大");
            holder.setTextColor(R.id.item_danger_check_level, mContext.getResources().getColor(R.color.tag_red));
            holder.setBackgroundRes(R.id.item_danger_check_level, R.drawable.bg_tag_red);
        } else {
            holder.setGone(R.id.item_danger_check_level, false);
        }

        // Statuses 0 (to submit) and 1 (to rectify) show the rectifier and rectification deadline;
        // 2 (to review) and 3 (passed) show the reviewer and review deadline. Any other value
        // shows "passed" with the rectifier. A missing deadline prints as "no limit".
        if (item.getStatus() == 0) {
            holder.setText(R.id.item_danger_check_status, "待提交");
            holder.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_red);
            holder.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_red));

            holder.setText(R.id.item_danger_check_zguser, "整改人：" + retriveNotNull(item.getProcessRealName()) + retriveDuty(item.getProcessPersonDuty()));
            holder.setText(R.id.item_danger_check_zgdate, "整改期限：" + (item.getRectifyDate() != null ? retriveFormatDate(item.getRectifyDate()) : "不限制"));
        } else if (item.getStatus() == 1) {
            holder.setText(R.id.item_danger_check_status, "待整改");
            holder.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_red);
            holder.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_red));

            holder.setText(R.id.item_danger_check_zguser, "整改人：" + retriveNotNull(item.getProcessRealName()) + retriveDuty(item.getProcessPersonDuty()));
            holder.setText(R.id.item_danger_check_zgdate, "整改期限：" + (item.getRectifyDate() != null ? retriveFormatDate(item.getRectifyDate()) : "不限制"));
        } else if (item.getStatus() == 2) {
            holder.setText(R.id.item_danger_check_status, "待复查");
            holder.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_orange);
            holder.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_orange));

            holder.setText(R.id.item_danger_check_zguser, "复查人：" + retriveNotNull(item.getValidateUserRealName()) + retriveDuty(item.getValidatePersonnDuty()));
            holder.setText(R.id.item_danger_check_zgdate, "复查期限：" + (item.getCheckDate() != null ? retriveFormatDate(item.getCheckDate()) : "不限制"));
        } else if (item.getStatus() == 3) {
            holder.setText(R.id.item_danger_check_status, "已合格");
            holder.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_green);
            holder.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_primary));

            holder.setText(R.id.item_danger_check_zguser, "复查人：" + retriveNotNull(item.getValidateUserRealName()) + retriveDuty(item.getValidatePersonnDuty()));
            holder.setText(R.id.item_danger_check_zgdate, "复查期限：" + (item.getCheckDate() != null ? retriveFormatDate(item.getCheckDate()) : "不限制"));
        } else {
            holder.setText(R.id.item_danger_check_status, "已合格");
            holder.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_green);
            holder.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_primary));

            holder.setText(R.id.item_danger_check_zguser, "整改人：" + retriveNotNull(item.getProcessRealName()) + retriveDuty(item.getProcessPersonDuty()));
            holder.setText(R.id.item_danger_check_zgdate, "整改期限：" + (item.getRectifyDate() != null ? retriveFormatDate(item.getRectifyDate()) : "不限制"));
        }
        // Deadline colour: for statuses 0 and 1 the rectification deadline, and for 2 the review
        // deadline, turns red when the current moment is not before it, that is, at or after the
        // deadline. No deadline, and every other status, stays grey.
        if (item.getStatus() == 0 || item.getStatus() == 1) {
            if (item.getRectifyDate() != null) {
                Date current = Calendar.getInstance().getTime();
                if (current.before(item.getRectifyDate())) {
                    holder.setTextColor(R.id.item_danger_check_zgdate, mContext.getResources().getColor(R.color.colorText999));
                } else {
                    holder.setTextColor(R.id.item_danger_check_zgdate, mContext.getResources().getColor(R.color.tag_red));
                }
            } else {
                holder.setTextColor(R.id.item_danger_check_zgdate, mContext.getResources().getColor(R.color.colorText999));
            }
        } else if (item.getStatus() == 2) {
            if (item.getCheckDate() != null) {
                Date current = Calendar.getInstance().getTime();
                if (current.before(item.getCheckDate())) {
                    holder.setTextColor(R.id.item_danger_check_zgdate, mContext.getResources().getColor(R.color.colorText999));
                } else {
                    holder.setTextColor(R.id.item_danger_check_zgdate, mContext.getResources().getColor(R.color.tag_red));
                }
            } else {
                holder.setTextColor(R.id.item_danger_check_zgdate, mContext.getResources().getColor(R.color.colorText999));
            }
        } else {
            holder.setTextColor(R.id.item_danger_check_zgdate, mContext.getResources().getColor(R.color.colorText999));
        }

        // For screening type 3 the risk name is appended directly after the remark, with no
        // separator.
        if (item.getScreeningType() == 3) {
            holder.setText(R.id.item_danger_check_desc, trackModel != null ? (trackModel.getRemark() + item.getRiskName()) : "");
        } else {
            holder.setText(R.id.item_danger_check_desc, trackModel != null ? trackModel.getRemark() : "");
        }

        ImageView imageView = holder.getView(R.id.item_danger_check_img);
        // Center crop is applied first, then corners rounded to corner pixels; the placeholder
        // shows while the image loads.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(R.drawable.index_menu_default);
        // Photos win over videos and videos over voice; retriveFirstAttach sets the type this
        // chain branches on.
        QsAttachModel firstAttach = retriveFirstAttach(trackModel);
        if (firstAttach == null) {
            Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else if (firstAttach.getType() == 1) {
            // A photo with both a server ID and a file URL is loaded from the server with the
            // token appended. Otherwise a local file path is used if present, else the default
            // album image.
            if (!TextUtils.isEmpty(firstAttach.getID()) && !TextUtils.isEmpty(firstAttach.getFileUrl())) {
                imageView.setVisibility(View.VISIBLE);
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://api.example/" + firstAttach.getFileUrl() + "&token=" + token.getToken()));
                Glide.with(mContext).load(glideUrl).apply(options).into(imageView);
            } else if (!TextUtils.isEmpty(firstAttach.getFilepath())) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(firstAttach.getFilepath()).apply(options).into(imageView);
            } else {
                Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }
        } else if (firstAttach.getType() == 2) {
            // A video with neither ID nor thumbnail URL is treated as local, and its thumbnail is
            // taken from the file path through FileUtil.getVideoThumb.
            if (TextUtils.isEmpty(firstAttach.getID()) && TextUtils.isEmpty(firstAttach.getThumBnailIdUrl())) {
                Glide.with(mContext).load(FileUtil.getVideoThumb(firstAttach.getFilepath())).apply(options).into(imageView);
            } else {
                // When absent, the thumbnail path is built from the ID and stored on the
                // attachment, so later binds of the same item reuse it instead of rebuilding it.
                if (TextUtils.isEmpty(firstAttach.getThumBnailIdUrl())) {
                    firstAttach.setThumBnailIdUrl("/Api/Doc/File/PreviewFileDownload?Id=" + firstAttach.getID() + "&isThumb=true");
                }
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://api.example/" + firstAttach.getThumBnailIdUrl() + "&token=" + token.getToken()));
                Glide.with(mContext).load(glideUrl).apply(options).into(imageView);
            }
        } else if (firstAttach.getType() == 3) {
            // Voice attachments show a fixed audio icon. This branch and the video branch leave
            // visibility as it is, and no branch ever hides the image view.
            Glide.with(mContext).load(R.mipmap.default_audio).apply(options).into(imageView);
        } else {
            Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.item_danger_check_wbs, item.getWBSName());
        // The more button is visible only when showMoreButton is true, and it is registered as a
        // child click target.
        holder.setGone(R.id.item_danger_check_more, showMoreButton);
        holder.addOnClickListener(R.id.item_danger_check_more);
    }

    /**
     * Returns the first photo, else the first video, else the first voice clip, tagging it 1, 2 or
     * 3 by writing the type into the attachment itself, so the shared model object changes.
     * Returns null when trackModel is null or all three lists are null or empty.
     */
    private QsAttachModel retriveFirstAttach(QsTrackDetailTrackModel trackModel) {
        if (trackModel == null) {
            return null;
        }
        if (trackModel.getPhotoList() != null && trackModel.getPhotoList().size() > 0) {
            QsAttachModel attach = trackModel.getPhotoList().get(0);
            attach.setType(1);
            return attach;
        } else if (trackModel.getVideoList() != null && trackModel.getVideoList().size() > 0) {
            QsAttachModel attach = trackModel.getVideoList().get(0);
            attach.setType(2);
            return attach;
        } else if (trackModel.getVoiceList() != null && trackModel.getVoiceList().size() > 0) {
            QsAttachModel attach = trackModel.getVoiceList().get(0);
            attach.setType(3);
            return attach;
        }
        return null;
    }

    /**
     * Wraps a non-empty duty in parentheses, so "engineer" becomes "(engineer)". Null or empty
     * becomes an empty string, so names never end in "()".
     */
    private String retriveDuty(String duty) {
        if (TextUtils.isEmpty(duty)) {
            return "";
        } else {
            return "(" + duty + ")";
        }
    }

    /**
     * Maps null or empty to an empty string so concatenation never prints "null"; other values
     * pass through unchanged.
     */
    private String retriveNotNull(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Compares only the year of the date with the current year. A match drops the year (format2);
     * any other year, past or future, keeps it (format).
     */
    private String retriveFormatDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format2.format(date);
        } else {
            return format.format(date);
        }
    }
}
