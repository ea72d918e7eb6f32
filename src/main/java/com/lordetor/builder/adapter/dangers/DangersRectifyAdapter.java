/*
 * Binds each DangerCheckModel to a list row showing the date, inspector, level tag, status tag,
 * responsible person with a deadline, a description, a thumbnail and the WBS name. convert first
 * rebuilds the item's track-detail list from its JSON string, then takes the last entry as the
 * source of the description and the thumbnail. retriveFirstAttach picks one attachment from that
 * entry and stamps a type on it, and convert's image branch switches on that type. The flag given
 * at construction decides, for statuses 1 and 2, whether the rectifier or the reviewer is shown.
 * The Gson instance, login token and corner radius are each fetched once per adapter.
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

public class DangersRectifyAdapter extends BaseQuickAdapter<DangerCheckModel, BaseViewHolder> {

    /**
     * Year-to-minute pattern that retriveFormatDate uses for every deadline line.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * flag 0 shows the reviewer while an item awaits rectification (status 1) and the rectifier
     * while it awaits review (status 2); any other value swaps the two.
     */
    public DangersRectifyAdapter(int layoutResId, List<DangerCheckModel> data, int flag) {
        super(layoutResId, data);
        this.flag = flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, DangerCheckModel item) {
        // When the JSON string is non-empty it is parsed on every bind and replaces whatever list
        // the item already held, so the string takes precedence.
        if (!TextUtils.isEmpty(item.getStrQsTrackDeatilelModels())) {
            item.setQsTrackDeatilelModels(gson.fromJson(item.getStrQsTrackDeatilelModels(), new TypeToken<List<QsTrackDetailTrackModel>>() {
            }.getType()));
        }
        // Only the final track entry is used; with a missing or empty list it stays null, which
        // leads to an empty or risk-name-only description and the default image.
        QsTrackDetailTrackModel last = null;
        if (item.getQsTrackDeatilelModels() != null && item.getQsTrackDeatilelModels().size() > 0) {
            last = item.getQsTrackDeatilelModels().get(item.getQsTrackDeatilelModels().size() - 1);
        }
        helper.setText(R.id.item_danger_check_date, DateUtil.retriveTimelineFormat(item.getTrackDate()));
        helper.setText(R.id.item_danger_check_user, item.getTrackUserRealName() + retriveDuty(item.getTrackerDuty()));
        // setGone with true makes the tag visible in this library, so types 1 and 2 show a green
        // or red level tag and any other type hides it.
        if (item.getAccidentType() == 1) {
            //一般
            helper.setGone(R.id.item_danger_check_level, true);
            helper.setText(R.id.item_danger_check_level, "一般");
            helper.setTextColor(R.id.item_danger_check_level, mContext.getResources().getColor(R.color.tag_primary));
            helper.setBackgroundRes(R.id.item_danger_check_level, R.drawable.bg_tag_green);
        } else if (item.getAccidentType() == 2) {
            //重大
            helper.setGone(R.id.item_danger_check_level, true);
            helper.setText(R.id.item_danger_check_level, "重大");
            helper.setTextColor(R.id.item_danger_check_level, mContext.getResources().getColor(R.color.tag_red));
            helper.setBackgroundRes(R.id.item_danger_check_level, R.drawable.bg_tag_red);
        } else {
            helper.setGone(R.id.item_danger_check_level, false);
        }
        // Statuses 0 and 1 show the rectifier or flag-chosen person with the rectification
        // deadline, and statuses 2 and 3 show the review deadline. In every branch a null deadline
        // prints "不限制" instead of a date.
        if (item.getStatus() == 0) {
            helper.setText(R.id.item_danger_check_status, "待提交");
            helper.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_red);
            helper.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_red));
            helper.setText(R.id.item_danger_check_zgdate, "整改人：" + item.getProcessRealName() + retriveDuty(item.getProcessPersonDuty()));
            helper.setText(R.id.item_danger_check_zguser, "整改期限：" + (item.getRectifyDate() != null ? retriveFormatDate(item.getRectifyDate()) : "不限制"));
        } else if (item.getStatus() == 1) {
            helper.setText(R.id.item_danger_check_status, "待整改");
            helper.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_red);
            helper.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_red));
            if (flag == 0) {
                helper.setText(R.id.item_danger_check_zgdate, "复查人：" + item.getValidateUserRealName() + retriveDuty(item.getValidatePersonnDuty()));
            } else {
                helper.setText(R.id.item_danger_check_zgdate, "整改人：" + item.getProcessRealName() + retriveDuty(item.getProcessPersonDuty()));
            }
            helper.setText(R.id.item_danger_check_zguser, "整改期限：" + (item.getRectifyDate() != null ? retriveFormatDate(item.getRectifyDate()) : "不限制"));
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.item_danger_check_status, "待复查");
            helper.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_orange);
            helper.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_orange));
            if (flag == 0) {
                helper.setText(R.id.item_danger_check_zgdate, "整改人：" + item.getProcessRealName() + retriveDuty(item.getProcessPersonDuty()));
            } else {
                helper.setText(R.id.item_danger_check_zgdate, "复查人：" + item.getValidateUserRealName() + retriveDuty(item.getValidatePersonnDuty()));
            }
            helper.setText(R.id.item_danger_check_zguser, "复查期限：" + (item.getCheckDate() != null ? retriveFormatDate(item.getCheckDate()) : "不限制"));
        } else if (item.getStatus() == 3) {
            helper.setText(R.id.item_danger_check_status, "已合格");
            helper.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_green);
            helper.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_primary));
            helper.setText(R.id.item_danger_check_zgdate, "复查人：" + item.getValidateUserRealName() + retriveDuty(item.getValidatePersonnDuty()));
            helper.setText(R.id.item_danger_check_zguser, "复查期限：" + (item.getCheckDate() != null ? retriveFormatDate(item.getCheckDate()) : "不限制"));
        } else {
            helper.setText(R.id.item_danger_check_status, "已合格");
            helper.setBackgroundRes(R.id.item_danger_check_status, R.drawable.bg_tag_green);
            helper.setTextColor(R.id.item_danger_check_status, mContext.getResources().getColor(R.color.tag_primary));
            helper.setText(R.id.item_danger_check_zgdate, "整改人：" + item.getProcessRealName() + retriveDuty(item.getProcessPersonDuty()));
            helper.setText(R.id.item_danger_check_zguser, "整改期限：" + (item.getRectifyDate() != null ? retriveFormatDate(item.getRectifyDate()) : "不限制"));
        }

        // The deadline line's color is set in every branch so that a recycled row never keeps a
        // color from the item it showed before.
        if (item.getStatus() == 0 || item.getStatus() == 1) {
            if (item.getRectifyDate() != null) {
                Calendar calendar = Calendar.getInstance();
                if (calendar.getTime().before(item.getRectifyDate())) {
                    helper.setTextColor(R.id.item_danger_check_zguser, mContext.getResources().getColor(R.color.colorText999));
                } else {
                    helper.setTextColor(R.id.item_danger_check_zguser, mContext.getResources().getColor(R.color.colorText999));
                }
            } else {
                helper.setTextColor(R.id.item_danger_check_zguser, mContext.getResources().getColor(R.color.colorText999));
            }
        } else if (item.getStatus() == 2) {
            if (item.getCheckDate() != null) {
                Calendar calendar = Calendar.getInstance();
                if (calendar.getTime().before(item.getCheckDate())) {
                    helper.setTextColor(R.id.item_danger_check_zguser, mContext.getResources().getColor(R.color.colorText999));
                } else {
                    helper.setTextColor(R.id.item_danger_check_zguser, mContext.getResources().getColor(R.color.colorText999));
                }
            } else {
                helper.setTextColor(R.id.item_danger_check_zguser, mContext.getResources().getColor(R.color.colorText999));
            }
        } else {
            helper.setTextColor(R.id.item_danger_check_zguser, mContext.getResources().getColor(R.color.colorText999));
        }


        // For screening type 3 the risk name is appended after the last remark, or shown alone
        // when there is no track entry; other types show only the last remark, or nothing.
        if (item.getScreeningType() == 3) {
            helper.setText(R.id.item_danger_check_desc, last == null ? item.getRiskName() :
                    last.getRemark() + item.getRiskName());
        } else {
            helper.setText(R.id.item_danger_check_desc, last == null ? "" : last.getRemark());
        }

        ImageView imageView = helper.getView(R.id.item_danger_check_img);
        // Center-crop runs before rounding so the 2dp corners are cut from the cropped image; the
        // placeholder shows while a load is pending.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(R.drawable.index_menu_default);
        // A null attachment, meaning no track entry or no media in it, falls through to the
        // default album image.
        QsAttachModel attach = retriveFirstAttach(last);
        if (attach == null) {
            Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else if (attach.getType() == 1) {
            // A photo without an ID or server URL is treated as local and loaded from its file
            // path; if that path is empty as well, the default image is shown.
            if (TextUtils.isEmpty(attach.getID()) || TextUtils.isEmpty(attach.getFileUrl())) {
                if (!TextUtils.isEmpty(attach.getFilepath())) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(attach.getFilepath()).apply(options).into(imageView);
                } else {
                    Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The server address goes through ServerSetting.apply, and the stored login token
                // is appended as a query parameter so the image request is authorized.
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://builder.example/" + attach.getFileUrl() + "&token=" + token.getToken()));
                Glide.with(mContext).load(glideUrl).apply(options).into(imageView);
            }
        } else if (attach.getType() == 2) {
            // A video with neither an ID nor a thumbnail URL gets a frame taken from the local
            // file by FileUtil.getVideoThumb; otherwise the server thumbnail is loaded.
            if (TextUtils.isEmpty(attach.getID())&&TextUtils.isEmpty(attach.getThumBnailIdUrl())) {
                // 从视频中截取帧
                Glide.with(mContext).load(FileUtil.getVideoThumb(attach.getFilepath())).apply(options).into(imageView);
            } else {
                // The preview path is built from the ID and written back onto the attachment, so
                // later binds of the same item reuse it.
                if (TextUtils.isEmpty(attach.getThumBnailIdUrl()))
                    attach.setThumBnailIdUrl("/Api/Doc/File/PreviewFileDownload?Id=" + attach.getID() + "&isThumb=true");
                GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://builder.example/" + attach.getThumBnailIdUrl() + "&token=" + token.getToken()));
                Glide.with(mContext).load(glideUrl).apply(options).into(imageView);
            }
        } else if (attach.getType() == 3) {
            // Voice attachments have no image, so a fixed audio icon is shown.
            Glide.with(mContext).load(R.mipmap.default_audio).apply(options).into(imageView);
        } else {
            Glide.with(mContext).load(R.drawable.album_default_img).apply(options).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }


        helper.setText(R.id.item_danger_check_wbs, item.getWBSName());
    }

    /**
     * Takes the first item of the first non-empty list in the order photos, videos, voice, and
     * sets its type to 1, 2 or 3 on the model itself. For example, an entry with no photos and two
     * videos returns the first video with type 2.
     */
    private QsAttachModel retriveFirstAttach(QsTrackDetailTrackModel last) {
        if (last == null) {
            return null;
        }
        if (last.getPhotoList() != null && last.getPhotoList().size() > 0) {
            QsAttachModel model = last.getPhotoList().get(0);
            model.setType(1);
            return model;
        }
        if (last.getVideoList() != null && last.getVideoList().size() > 0) {
            QsAttachModel model = last.getVideoList().get(0);
            model.setType(2);
            return model;
        }
        if (last.getVoiceList() != null && last.getVoiceList().size() > 0) {
            QsAttachModel model = last.getVoiceList().get(0);
            model.setType(3);
            return model;
        }
        return null;
    }


    /**
     * Returns the position wrapped in parentheses so it can follow a name directly, for example
     * "X" becomes "(X)". A null or empty position yields "", which leaves the name alone.
     */
    private String retriveDuty(String position) {
        if (TextUtils.isEmpty(position)) {
            return "";
        }
        return "(" + position + ")";
    }

    private Gson gson = GSonUtil.getGSon();
    /**
     * Read once when the adapter is created and reused in every server image URL this adapter
     * builds.
     */
    private LoginToken token = SpUtil.getInstance().getToken();
    /**
     * A 2dp radius converted to pixels with the application context, because the field initializer
     * runs before any row context exists.
     */
    private int corner = ScreenUtils.dip2px(JztApplication.getApplication(), 2);
    private int flag;

    /**
     * Callers check for null first, so date is never null here; the result comes from the shared
     * format field alone.
     */
    private String retriveFormatDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return format.format(date);
    }

}
