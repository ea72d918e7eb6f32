/*
 * Lets the user pick an actual start date and enter a remark for the WbsModel passed in as JSON
 * under the "data" extra, then submits both to the AddStartWork endpoint. onCreate decodes the
 * model and builds the formatter that the date picker and save both use, so it must run before
 * either. The picker stores the chosen day in selectedFactStart, and save refuses to send until
 * that is set. Whether the request succeeds or fails, the local record's addStart flag is cleared
 * and written to the database, a ProgressUpdateEvent carrying the model is posted, and the screen
 * closes; a failed request is also stored as a SyncModel.
 */
package com.lordetor.builder.ui_v4.progress;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.sererdata.ProgressUpdateEvent;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_progress_update_first)
public class ProgressUpdateFirstActivity extends BaseActivity {

    @ViewInject(R.id.act_p_u_fact_start)
    TextView txtFactStart;

    @ViewInject(R.id.act_p_u_remark)
    EditText edtRemark;


    /**
     * Null until a date is picked; save treats it as a precondition, so a remark alone is never
     * sent.
     */
    private Date selectedFactStart;

    /**
     * Used for both the label text and the StartWorkTime request field, so both show the day as a
     * four-digit year, month and day joined by dashes.
     */
    private SimpleDateFormat formatDate;

    /**
     * save changes, persists and posts this same instance.
     */
    private WbsModel wbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must put the model's JSON under "data"; Gson's fromJson returns null for a null
        // string.
        this.wbs = new Gson().fromJson(getIntent().getStringExtra("data"), WbsModel.class);

        formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);


        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_history_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both action bar buttons: the left one closes the screen and
                // the right one opens the update history.
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        moveToUpdateRecord();
                        break;
                }
            }
        });

        setTitle("进度更新");
    }


    private void moveToUpdateRecord() {
        Intent intent = new Intent(getApplicationContext(), ProgressUpdateRecordActivity.class);
        // Sent as JSON because ProgressUpdateRecordActivity decodes it the same way in its
        // onCreate.
        intent.putExtra("data", new Gson().toJson(this.wbs));
        startActivity(intent);
    }

    @Event(R.id.act_p_u_save)
    private void save(View view) {
        if (selectedFactStart == null) {
            ToastUtil.info("请选择实际开工时间");
            return;
        }
        String remark = edtRemark.getText().toString();
        Map<String, Object> map = new HashMap<>();
        // The server receives both the completion record's id (Id) and the node's own id (WbsId).
        map.put("Id", this.wbs.getCompletionId());
        map.put("StartWorkTime", formatDate.format(selectedFactStart));
        map.put("StartRemarks", remark);
        map.put("WbsId", this.wbs.getId());

        // The anonymous subclass keeps the generic type ReponseModel<WbsModel> at runtime so the
        // response can be parsed into that type.
        TypeToken<ReponseModel<WbsModel>> token = new TypeToken<ReponseModel<WbsModel>>() {
        };

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/Completion/AddStartWork", token.getType());

        apiCaller.call(map, new ApiCallback<WbsModel>() {
            @Override
            public void onSuccess(WbsModel model) {
                // Only the start time returned by the server is copied back; the flag and the time
                // are saved locally before the screen closes.
                ProgressUpdateFirstActivity.this.wbs.setAddStart(false);
                ProgressUpdateFirstActivity.this.wbs.setStartWorkTime(model.getStartWorkTime());
                DbUtil.update(ProgressUpdateFirstActivity.this.wbs);

                finish();
                EventBus.getDefault().post(new ProgressUpdateEvent(ProgressUpdateFirstActivity.this.wbs));
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);

                // The record is marked locally as done even without server confirmation; the
                // queued SyncModel carries the request itself.
                ProgressUpdateFirstActivity.this.wbs.setAddStart(false);

                DbUtil.update(ProgressUpdateFirstActivity.this.wbs);

                // Queue the request for later synchronisation
                SyncModel syncModel = new SyncModel();
                syncModel.setREQ_URL("/Api/Schedule/Completion/AddStartWork");
                // The exact parameter map is stored as JSON so that a later sync can resend the
                // same body to the same URL.
                syncModel.setREQ_PARAM(new Gson().toJson(map));
                syncModel.setSYNC_STATUS(0);
                // Creation time is stored as a string of milliseconds since the epoch.
                syncModel.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");

                DbUtil.save(syncModel);

                finish();
                EventBus.getDefault().post(new ProgressUpdateEvent(ProgressUpdateFirstActivity.this.wbs));
            }
        });

    }

    @Event(R.id.act_p_u_fact_start_lay)
    private void chooseFactStart(View view) {
        chooseDate(1);
    }

    /**
     * Opens a picker that starts on today's date. tag decides which field receives the result, and
     * any tag other than 1 is ignored.
     */
    private void chooseDate(final int tag) {
        Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);

                if (tag == 1) {
                    // The chosen day is kept as a Date and shown at once, using the same formatter
                    // that save uses.
                    selectedFactStart = calendar.getTime();
                    txtFactStart.setText(formatDate.format(selectedFactStart));
                }

            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

    }

}
