/*
 * Saves a new progress report for one newly named WBS item. The form collects a name, unit, amount
 * and optional start and end dates. commit builds a ProgressListModel holding one
 * ProgressDetailModel plus the attachments from mFiles, posts it to AddProgress on an IO thread,
 * and queues a SyncModel for a later retry when the call fails or throws. On both paths the report
 * is also written to the local database and its WBS item is recorded as not completed. handler
 * then closes the progress dialog and returns to XingxiangActivity.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.progress.ProgressDetailModel;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.BaseTianbaoActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.DotTextWatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_xingxiang_create_wbs)
public class CreateWbsActivity extends BaseTianbaoActivity {

    @ViewInject(R.id.act_xingxiang_create_wbs_name)
    EditText edtName;
    @ViewInject(R.id.act_xingxiang_create_wbs_unit)
    EditText edtUnit;
    @ViewInject(R.id.act_xingxiang_create_wbs_amount)
    EditText edtAmount;
    @ViewInject(R.id.act_xingxiang_create_wbs_start)
    TextView txtStart;
    @ViewInject(R.id.act_xingxiang_create_wbs_end)
    TextView txtEnd;

    /**
     * formatDate both shows the picked dates and parses them back in commit, so txtStart and
     * txtEnd must hold yyyy-MM-dd text; any other text makes parse throw, and commit then takes
     * its failure path.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("新增填报内容");
        initAttachAdapter();
        edtAmount.addTextChangedListener(new DotTextWatch(-1, 6));
    }

    @Event(R.id.common_title_cancel)
    private void cancel(View view) {
        finish();
    }

    @Event(R.id.common_title_select)
    private void submit(View view) {
        // Only the name is required. An empty amount or empty dates are skipped in commit, and an
        // empty unit is sent as empty text.
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            ToastUtil.info("请填写部位名称");
            return;
        }
        commit();
    }

    @Event(R.id.act_xingxiang_create_wbs_start)
    private void chooseStart(View view) {
        chooseDate(1);
    }

    @Event(R.id.act_xingxiang_create_wbs_end)
    private void chooseEnd(View view) {
        chooseDate(2);
    }

    /**
     * type 1 writes the picked date to txtStart and type 2 to txtEnd; any other value lets the
     * user pick a date but shows nothing. The dialog opens on today's date.
     */
    private void chooseDate(final int type) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // i, i1 and i2 are the year, the zero-based month (0 means January) and the day as
                // DatePickerDialog reports them. Only the date part reaches the TextView, because
                // formatDate drops the time.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, i);
                c.set(Calendar.MONTH, i1);
                c.set(Calendar.DAY_OF_MONTH, i2);
                c.set(Calendar.HOUR, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                Date date = c.getTime();
                if (type == 1) {
                    txtStart.setText(formatDate.format(date));
                } else if (type == 2) {
                    txtEnd.setText(formatDate.format(date));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void commit() {
        showPgDialog("正在提交，请等待");
        // Everything below runs on the IO executor, including the blocking callSync. Results reach
        // the UI only through handler.
        MineExecutors.ioExecutor().execute(() -> {
            Date date = Calendar.getInstance().getTime();
            // id identifies the report and is copied into the detail's SPId, which links the
            // detail to its report.
            String id = UUID.randomUUID().toString();
            LoginToken loginInfo = SpUtil.getInstance().getToken();
            // This Gson fixes the date format of the request body, the attachment JSON strings and
            // dataStr.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            ProgressListModel data = new ProgressListModel();
            data.setCreate(true);
            data.setId(id);
            data.setReportTime(date);
            data.setReportUser(loginInfo.getRealName());
            data.setStatus("1");
            List<ProgressDetailModel> mDatas = new ArrayList<>();
            try {
                ProgressDetailModel model = new ProgressDetailModel();
                model.setId(UUID.randomUUID().toString());
                model.setPrjId(TokenUtil.getKey("pid"));
                model.setSPId(id);
                // An empty date field leaves StartTime or EndTime unset. Text that formatDate
                // cannot parse throws ParseException, which lands in the catch below.
                if (!TextUtils.isEmpty(txtStart.getText())) {
                    model.setStartTime(formatDate.parse(txtStart.getText().toString()));
                }
                if (!TextUtils.isEmpty(txtEnd.getText())) {
                    model.setEndTime(formatDate.parse(txtEnd.getText().toString()));
                }
                // Every submission gets a fresh random WBSId, so a repeated name still creates a
                // separate WBS item.
                model.setWBSId(UUID.randomUUID().toString());
                model.setWBSName(edtName.getText().toString());
                model.setStatus(false);
                model.setWBSUnit(edtUnit.getText().toString());
                // An empty amount leaves CompletionAmount unset. "12.5" becomes 12.5, and a
                // non-number throws NumberFormatException into the catch below.
                if (!TextUtils.isEmpty(edtAmount.getText().toString())) {
                    model.setCompletionAmount(Double.parseDouble(edtAmount.getText().toString()));
                }
                model.setCreateTime(date);
                mDatas.add(model);
                data.setData(mDatas);

                if (mFiles != null) {
                    List<QsAttachModel> photos = new ArrayList<>();
                    List<QsAttachModel> voices = new ArrayList<>();
                    List<QsAttachModel> videos = new ArrayList<>();
                    // Attachments are split by getType: 1 goes to photos, 2 to videos and 3 to
                    // voices. Any other type is left out of all three lists. The lists and their
                    // JSON strings are set only when mFiles is non-null.
                    for (QsAttachModel attach : mFiles) {
                        if (attach.getType() == 1) {
                            photos.add(attach);
                        }
                        if (attach.getType() == 2) {
                            videos.add(attach);
                        }
                        if (attach.getType() == 3) {
                            voices.add(attach);
                        }
                    }
                    data.setPhotoList(photos);
                    data.setVoiceList(voices);
                    data.setVideoList(videos);
                    data.setPhotoListStr(gson.toJson(photos));
                    data.setVoiceListStr(gson.toJson(voices));
                    data.setVideoListStr(gson.toJson(videos));

                    TianbaoUtil.retriveData(data);
                }

                TypeToken<ReponseModel<EmptyModel>> token = new TypeToken<ReponseModel<EmptyModel>>() {
                };
                BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Progress/AddProgress", token.getType());
                ReponseModel<EmptyModel> result = caller.callSync(gson.toJson(data));
                // A null result, or any status other than 200, queues the same payload through
                // saveSyncModel. The local save after the try still happens.
                if (result == null || result.getStatusCode() != 200) {
                    saveSyncModel(data);
                }
            } catch (Throwable e) {
                try {
                    saveSyncModel(data);
                } finally {
                    data.setDataStr(gson.toJson(data.getData()));
                    data.setName(retriveListWbsName(data));
                    updateWbsComplete(data);
                    if (data.isCreate()) {
                        DbUtil.save(data);
                    } else {
                        DbUtil.update(data);
                    }
                }
                handler.sendEmptyMessage(98);
                return;
            }
            // dataStr holds the details as JSON and the name joins the WBS names, for the local
            // row. isCreate chooses DbUtil.save for a new report and DbUtil.update otherwise.
            data.setDataStr(gson.toJson(data.getData()));
            data.setName(retriveListWbsName(data));
            updateWbsComplete(data);
            if (!data.isCreate()) {
                DbUtil.update(data);
                handler.sendEmptyMessage(98);
                return;
            } else {
                DbUtil.save(data);
                handler.sendEmptyMessage(98);
            }
        });
    }

    /**
     * Created on the main thread, so messages posted from the IO thread are handled there. Any
     * message, not just 98, closes the dialog, starts XingxiangActivity and finishes this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissPgDialog();
            startActivity(new Intent(getApplicationContext(), XingxiangActivity.class));
            finish();
        }
    };

    /**
     * Each WBS name is followed by one space, so the names A and B give "A B " with a trailing
     * space. A report without details gives an empty string.
     */
    private String retriveListWbsName(ProgressListModel data) {
        StringBuffer sb = new StringBuffer();
        if (data.getData() != null) {
            for (ProgressDetailModel d : data.getData()) {
                sb.append(d.getWBSName());
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Stores the request path and JSON body so the call can be replayed later. This uses a default
     * Gson, so dates in REQ_PARAM do not take the yyyy-MM-dd HH:mm:ss form of the direct request.
     * Any exception here is ignored.
     */
    private void saveSyncModel(ProgressListModel data) {
        try {
            SyncModel model = new SyncModel();
            model.setREQ_URL("/Api/Schedule/Progress/AddProgress");
            model.setREQ_PARAM(new Gson().toJson(data));
            model.setSYNC_STATUS(0);
            model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
            model.setBAK1("5");
            DbUtil.save(model);
        } catch (Exception e) {

        }
    }

    /**
     * For each detail, an existing ProgressWbsModel with the same WBS_Id is marked not completed.
     * Otherwise a local copy is created with the fixed parent id, the name, the unit and the
     * amount. An exception stops the loop, so later details are left unchanged.
     */
    private void updateWbsComplete(ProgressListModel data) {
        try {
            for (ProgressDetailModel d : data.getData()) {
                ProgressWbsModel wbs = JztApplication.getApplication().getDB().selector(ProgressWbsModel.class).where("WBS_Id", "=", d.getWBSId()).findFirst();
                if (wbs != null) {
                    wbs.setCompleted(false);
                    DbUtil.update(wbs);
                } else {
                    // 本地不存在，需要新增，只是冗余存放
                    ProgressWbsModel w = new ProgressWbsModel();
                    w.setId(d.getWBSId());
                    w.setCompleted(false);
                    w.setParentId("00000000-0000-0000-0000-000000000000");
                    w.setName(d.getWBSName());
                    w.setUnit(d.getWBSUnit());
                    w.setCompletionAmount(d.getCompletionAmount());
                    DbUtil.save(w);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
