/*
 * Shows one hidden-danger check record read-only. open passes the model as JSON; onCreate decodes
 * it, fills the text fields with the time and tracker, organization, organization type, screening
 * type, WBS and remarks, and loads its photos, videos and voices into the inherited attachment
 * list. The copy button opens the add screen in mode 2 with this record and closes this one. The
 * phone button dials the tracker when a number is stored, and leaving the screen stops media
 * playback.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.model.dangers.DangerCheckRecordModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.ui_v4.BaseTianbaoActivity;
import com.lordetor.builder.utils.MediaPlayerUtil;
import com.lordetor.common.utils.VibrateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_dangers_checkrecord_detail)
public class DangerCheckRecordDetailActivity extends BaseTianbaoActivity {
    /**
     * The whole record is carried as a JSON string in the model extra.
     */
    public static void open(Activity activity, DangerCheckRecordModel model) {
        Intent intent = new Intent(activity, DangerCheckRecordDetailActivity.class);
        intent.putExtra("model", new Gson().toJson(model));
        activity.startActivity(intent);
    }

    @ViewInject(R.id.act_dangers_checkrecord_detail_time)
    TextView txtTime;
    @ViewInject(R.id.act_dangers_checkrecord_detail_orgtype)
    TextView txtOrgtype;
    @ViewInject(R.id.act_dangers_checkrecord_detail_remark)
    TextView txtRemark;
    @ViewInject(R.id.act_dangers_checkrecord_detail_org)
    TextView txtOrg;
    @ViewInject(R.id.act_dangers_checkrecord_detail_screentype)
    TextView txtScreentype;
    @ViewInject(R.id.act_dangers_checkrecord_detail_wbs)
    TextView txtWbs;
    private SimpleDateFormat format;
    private DangerCheckRecordModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_copy_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left action-bar button only closes the screen; the right one copies.
                switch (view.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        // open the add screen in copy mode
                        DangerCheckRecordAddActivity.start(DangerCheckRecordDetailActivity.this, mModel, 2);
                        finish();
                        break;
                }
            }
        });
        setTitle("排查记录详情");


        // The extra must decode to a record with a track date, because the time line below formats
        // it directly.
        mModel = new Gson().fromJson(getIntent().getStringExtra("model"), DangerCheckRecordModel.class);

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        txtTime.setText("排查：" + format.format(mModel.getTrackDate()) + "    " + mModel.getTrackUserRealName());

        // DangerUtil turns the numeric organization and screening types into display labels.
        txtOrgtype.setText(DangerUtil.getOrgTypeName(mModel.getTrackOrgType()));
        txtRemark.setText(mModel.getReamarks());
        txtOrg.setText(mModel.getOrg());
        txtScreentype.setText(DangerUtil.getScreenTypeName(mModel.getScreeningType()));
        txtWbs.setText(mModel.getWBSName());

        // Runs before the three lists are merged into mFiles, since mAttachAdapter is notified
        // right after.
        initAttachAdapter();

        // attachment types: 1 photo, 2 video, 3 voice
        if (mModel.getPhotoList() != null) {
            for (QsAttachModel attachModel : mModel.getPhotoList()) {
                attachModel.setType(1);
            }
            mFiles.addAll(mModel.getPhotoList());
        }
        if (mModel.getVideoList() != null) {
            for (QsAttachModel attachModel : mModel.getVideoList()) {
                attachModel.setType(2);
            }
            mFiles.addAll(mModel.getVideoList());
        }
        if (mModel.getVoiceList() != null) {
            for (QsAttachModel attachModel : mModel.getVoiceList()) {
                attachModel.setType(3);
            }
            mFiles.addAll(mModel.getVoiceList());
        }
        mAttachAdapter.notifyDataSetChanged();
        // The attachment section is hidden only when all three lists are empty or absent.
        if (mFiles.size() == 0) {
            layFiles.setVisibility(View.GONE);
        }

    }

    @Event(value = R.id.act_dangers_checkrecord_detail_phone)
    private void dial(View view) {
        // Nothing happens when no phone number is stored.
        if (!TextUtils.isEmpty(mModel.getTrackPersonPhone())) {
            VibrateUtil.call(this, mModel.getTrackPersonPhone());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player so a voice attachment does not keep playing after the screen is
        // gone.
        MediaPlayerUtil.getInstance().stop();
    }
}
