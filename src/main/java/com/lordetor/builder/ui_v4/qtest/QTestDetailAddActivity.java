/*
 * Lets the user write or edit one track record, made of text plus attachments, and returns it to
 * the caller as JSON. The "type" extra, from 1 to 8, only sets the title, heading and hint. The
 * optional "data" extra is parsed with Gson into trackModel and shown. Saving checks the text,
 * splits mFiles into photo, video and voice lists, stamps the author and date, and returns the
 * record with RESULT_OK; the back button returns nothing.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.ui_v4.BaseTianbaoActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题类详情添加，包括质量缺陷、安全隐患、工序质检、问题整改等处理信息添加
 */

@ContentView(R.layout.act_qtest_detail_add)
public class QTestDetailAddActivity extends BaseTianbaoActivity {

    @ViewInject(R.id.act_q_d_a_scroll)
    NestedScrollView scrollView;

    @ViewInject(R.id.act_q_d_a_title)
    TextView txtTitle;

    @ViewInject(R.id.act_q_d_a_sep)
    View viewSep;

    @ViewInject(R.id.act_q_d_a_content)
    EditText edtContent;

    /**
     * The type only picks the labels in onCreate, and types outside 1 to 8 leave the layout's
     * defaults.
     */
    private int type;
    private QsTrackDetailTrackModel trackModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        String data = getIntent().getStringExtra("data");
        // A missing "data" extra makes Gson return null, which marks a new record that
        // saveAndFinish then creates.
        trackModel = new Gson().fromJson(data, QsTrackDetailTrackModel.class);
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left view closes without a result, and the right view checks the
                        // text and saves.
                        switch (v.getId()) {
                            case R.id.view_actionbar_left:
                                finish();
                                break;
                            case R.id.view_actionbar_right:
                                saveAndFinish();
                                break;
                        }
                    }
                });
        if (type == 1) {
            setTitle("新增问题详情");
            txtTitle.setText("问题详情");
            edtContent.setHint("请填写问题详情描述");
        } else if (type == 2) {
            setTitle("修改问题详情");
            txtTitle.setText("问题详情");
            edtContent.setHint("请填写问题详情描述");
        } else if (type == 3) {
            setTitle("新增处理结果");
            txtTitle.setText("处理结果");
            edtContent.setHint("请填写处理结果");
        } else if (type == 4) {
            setTitle("修改处理结果");
            txtTitle.setText("处理结果");
            edtContent.setHint("请填写处理结果");
        } else if (type == 5) {
            setTitle("新增验证结果");
            txtTitle.setText("验证结果");
            edtContent.setHint("请填写验证结果");
        } else if (type == 6) {
            setTitle("修改验证结果");
            txtTitle.setText("验证结果");
            edtContent.setHint("请填写验证结果");
        } else if (type == 7) {
            setTitle("新增质检记录");
            txtTitle.setText("质检记录");
            edtContent.setHint("请填写质检记录");
        } else if (type == 8) {
            setTitle("修改质检记录");
            txtTitle.setText("质检记录");
            edtContent.setHint("请填写质检记录");
        }
        // The attachment adapter must exist before showData fills mFiles and notifies it.
        initAttachAdapter();
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The separator shows only once the content is scrolled away from the top.
                viewSep.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The activity is registered here and unregistered in onDestroy, so it is subscribed only
        // while alive.
        EventBus.getDefault().register(this);
        showData();
        // Requests storage, camera and microphone permissions at start, and both outcomes are
        // ignored here.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Permissions are granted.
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Permissions are denied.
                    }
                })
                .start();
    }

    private void showData() {
        if (trackModel != null) {
            edtContent.setText(trackModel.getRemark());
            if (trackModel.getPhotoList() != null) {
                // Attachments are appended to mFiles in photo, video, voice order, and a null list
                // is skipped.
                mFiles.addAll(trackModel.getPhotoList());
            }
            if (trackModel.getVideoList() != null) {
                mFiles.addAll(trackModel.getVideoList());
            }
            if (trackModel.getVoiceList() != null) {
                mFiles.addAll(trackModel.getVoiceList());
            }
            mAttachAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void saveAndFinish() {
        String content = edtContent.getText().toString();
        // Empty text blocks saving, but whitespace-only text passes because it is not trimmed.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.info("请填写问题详情描述");
            return;
        }
        // Length counts UTF-16 chars, so 500 characters is the limit and 501 is rejected.
        if (content.length() > 500) {
            ToastUtil.info("问题详情描述过长，不能大于500");
            return;
        }
        List<QsAttachModel> photos = new ArrayList<>();
        List<QsAttachModel> videos = new ArrayList<>();
        List<QsAttachModel> voices = new ArrayList<>();
        // num counts only type-1 attachments, and it becomes the photo count.
        int num = 0;
        // Attachments whose type is not 1, 2 or 3 are dropped from the saved record.
        for (QsAttachModel model : mFiles) {
            if (model.getType() == 1) {
                num++;
                photos.add(model);
            }
            if (model.getType() == 2) {
                videos.add(model);
            }
            if (model.getType() == 3) {
                voices.add(model);
            }
        }
        // A new record gets a random UUID as its id, while an edited record keeps its id.
        if (trackModel == null) {
            trackModel = new QsTrackDetailTrackModel();
            trackModel.setQsTrackDeatileID(UUID.randomUUID().toString());
        }
        trackModel.setPhotoCount(num);
        trackModel.setRemark(content);
        trackModel.setPhotoList(photos);
        trackModel.setVideoList(videos);
        trackModel.setVoiceList(voices);
        // The author and date are overwritten on every save, edits included, and the date uses the
        // yyyy-MM-dd pattern with no time part.
        trackModel.setCreateBy(SpUtil.getInstance().getToken().getRealName());
        trackModel.setCreateTime(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        Intent result = new Intent();
        // The whole record, with its rebuilt lists, goes back as JSON under "data".
        result.putExtra("data", new Gson().toJson(trackModel));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish on every exit path, for the back button and
        // for save alike.
        KeyBoardUtil.hintKeyBoard(this);
    }
}
