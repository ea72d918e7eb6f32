/*
 * Records one period's progress for a single work item. The item arrives as JSON in the intent and
 * is replaced by its stored database row when one exists. The screen shows the planned and
 * accumulated quantities, then collects the period quantity, three dates, a completion flag, a
 * remark and image, audio or video attachments into the shared files list. On save, checks run on
 * the main thread, and commit then uploads each attachment and posts the form from a worker
 * thread. If the call fails or returns a status other than 200, the request is stored as a
 * SyncModel row tagged "4". In every handled outcome the item is saved locally, a
 * ProgressUpdateEvent is posted, and the handler closes the screen.
 */
package com.lordetor.builder.ui_v4.progress;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.VideoRecordOverEvent;
import com.lordetor.builder.event.sererdata.ProgressUpdateEvent;
import com.lordetor.builder.model.progress.ProgressUpdateParamModel;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.media.RecordVideoActivity;
import com.lordetor.builder.ui_v4.qtest.QTestUtil;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.videorecorder.MyMediaRecorderActivity;
import com.lordetor.common.audiorecorder.AndroidAudioRecorder;
import com.lordetor.common.audiorecorder.model.AudioChannel;
import com.lordetor.common.audiorecorder.model.AudioSampleRate;
import com.lordetor.common.audiorecorder.model.AudioSource;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DateUtil;
import com.lordetor.common.utils.MediaUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mabeijianxi.smallvideorecord2.FileUtils;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//进度更新
@ContentView(R.layout.act_progress_update)
public class ProgressUpdateActivity extends BaseActivity {

    /**
     * Its scroll position drives viewSep, which is visible only while the content is scrolled away
     * from the top.
     */
    @ViewInject(R.id.act_p_u_scroll)
    NestedScrollView scrollView;

    /**
     * Shows the item's drawing count; txtCount2 shows the actual count plus the amounts still
     * waiting in the offline queue (see showData).
     */
    @ViewInject(R.id.act_p_u_1)
    TextView txtCount1;

    @ViewInject(R.id.act_p_u_1_unit)
    TextView txtCountUnit1;

    @ViewInject(R.id.act_p_u_2)
    TextView txtCount2;

    @ViewInject(R.id.act_p_u_2_unit)
    TextView txtCountUnit2;

    @ViewInject(R.id.act_p_u_unit)
    TextView txtUnit;

    /**
     * Period quantity; the watcher in onCreate keeps at most six decimals and removes a leading
     * zero that is not followed by a dot.
     */
    @ViewInject(R.id.act_p_u_completed)
    EditText edtCompleted;

    /**
     * Toggling this switch enables or dims the actual finish date row; save only requires a finish
     * date while it is on.
     */
    @ViewInject(R.id.act_p_u_iscomplete)
    SwitchButton sbComplete;

    @ViewInject(R.id.act_p_u_fact_start_star)
    TextView txtFactStartStar;

    @ViewInject(R.id.act_p_u_fact_start)
    TextView txtFactStart;

    @ViewInject(R.id.act_p_u_fact_finish)
    TextView txtFactFinish;

    @ViewInject(R.id.act_p_u_remark)
    EditText edtRemark;

    @ViewInject(R.id.item_desc_files)
    RecyclerView layFiles;

    @ViewInject(R.id.act_p_u_sep)
    View viewSep;

    @ViewInject(R.id.act_p_u_fact_finish_lay)
    View viewFactFinish;

    @ViewInject(R.id.act_p_u_update_time)
    TextView txtUpdateTime;

    @ViewInject(R.id.act_p_u_update_time_star)
    TextView txtUpdateTimeStar;

    /**
     * The item being updated; onCreate may swap it for the database copy, and commit mutates and
     * saves it.
     */
    private WbsModel wbs;
    /**
     * Grid adapter over files, so a grid position is always the index into files.
     */
    private QTestAttachAdapter adapter;
    /**
     * Attachments collected from the gallery, editor, audio recorder and video event; the same
     * list is uploaded and sent with the request in commit.
     */
    private List<QsAttachModel> files;
    /**
     * Drops trailing zeros and keeps up to six fraction digits, e.g. 12.50 shows as "12.5" and 3.0
     * as "3".
     */
    private DecimalFormat df;
    private SimpleDateFormat formatDate;
    /**
     * Starts from the item's stored start date; chooseDate(1) overwrites it, and save refuses to
     * continue while it is null.
     */
    private Date selectedFactStart;
    /**
     * Starts from the item's stored finish date; chooseDate(2) overwrites it, and it is sent even
     * when the completion switch is off.
     */
    private Date selectedFactFinish;

    /**
     * Defaults to the moment the screen opens; only its date part is formatted for display and for
     * the request.
     */
    private Date selectedUpdateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The "data" extra holds the item as JSON; its sid is used next to find the stored row.
        wbs =new Gson().fromJson(getIntent().getStringExtra("data"),WbsModel.class);

        try {
            // The stored row with ID equal to the sid carries fields written by earlier updates
            // (actual count, completion, start time); on a failed lookup the intent copy stays in
            // use.
            WbsModel w=JztApplication.getApplication().getDB().selector(WbsModel.class).where("ID","=",wbs.getSid()).findFirst();
            if(w!=null){
                wbs=w;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        df=new DecimalFormat("#.######");
        // Date-only pattern used for the three date labels and for the request's change time.
        formatDate=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
          //实际开工:StartWorkTime
          //实际完工:CompleteWorkTime

        selectedUpdateTime= Calendar.getInstance().getTime();
        selectedFactStart=wbs.getStartWorkTime();
        selectedFactFinish=wbs.getCompleteWorkTime();


        txtUnit.setText(getUnit());

        // The left action bar button closes the screen; the right one opens the update history for
        // this item.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_history_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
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

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
               // Keeps the separator hidden at the top of the scroll.
               viewSep.setVisibility(scrollY>0?View.VISIBLE:View.GONE);
            }
        });

        edtCompleted.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each setText below re-enters this watcher with the corrected text, so every rule
                // sees the already-normalised value.
                String vt = s.toString();
                // For "1.2345678" the dot is at index 1 and the length is 9, so 9-1-1=7 > 6 and
                // the text is cut to index 8, giving "1.234567".
                if (vt.contains(".")&&(s.length()-1-s.toString().indexOf(".")>6))
                {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 7);
                    edtCompleted.setText(s);
                    edtCompleted.setSelection(s.length());
                }
                // A lone "." becomes "0.", so the value still parses as a number.
                if (vt.trim().substring(0).equals("."))
                {
                    s = "0" + s;
                    edtCompleted.setText(s);
                    edtCompleted.setSelection(s.length());
                }

                // Typing "05" becomes "0", while "0.5" passes because its second character is the
                // dot.
                if (vt.startsWith("0") && vt.trim().length() > 1
                        && !vt.substring(1, 2).equals("."))
                {
                    edtCompleted.setText(s.subSequence(0, 1));
                    edtCompleted.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sbComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // The finish date is only selectable while the item is marked complete.
               if(isChecked){
                   viewFactFinish.setAlpha(1);
                   txtFactFinish.setEnabled(true);
               }else {
                   viewFactFinish.setAlpha(0.5f);
                   txtFactFinish.setEnabled(false);
               }
            }
        });

        // The adapter is built before the screen shows its data, so attachment callbacks always
        // find files and adapter set.
        initAdapter();

        showData();

        // The registration lasts until onDestroy and lets onVideoRecordOver receive recordings
        // from the video screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns the item's unit or an empty string, so setText never gets null.
     */
    private String getUnit(){
        if(TextUtils.isEmpty(wbs.getUnit())){
            return "";
        }
        else {
            return wbs.getUnit();
        }
    }

    private void showData(){
        txtCount1.setText(df.format(wbs.getDrawingCount()));
        txtCountUnit1.setText(getUnit());
        sbComplete.setChecked(wbs.isCompletion());

        // Dates that DateUtil reports as empty are shown as blank text.
        if(!DateUtil.isEmpty(selectedFactStart))
            txtFactStart.setText(formatDate.format(selectedFactStart));
        else txtFactStart.setText("");

        if(!DateUtil.isEmpty(selectedFactFinish))
            txtFactFinish.setText(formatDate.format(selectedFactFinish));
        else txtFactFinish.setText("");

        if(!DateUtil.isEmpty(selectedUpdateTime))
            txtUpdateTime.setText(formatDate.format(selectedUpdateTime));
        else txtUpdateTime.setText("");

        try{
            // Rows tagged BAK1 "4" are the progress requests queued by saveSyncModel. Any whose Id
            // equals this item's completion id add their CurrentPeriodCount, e.g. an actual count
            // of 10 with queued 2.5 and 1 shows "13.5".
            List<SyncModel> list= JztApplication.getApplication().getDB().selector(SyncModel.class).where("BAK1","=","4").orderBy("id",false).findAll();
            double total=wbs.getActualCount();
            if(list!=null&&list.size()>0) {
                for (SyncModel sm : list) {
                    // Gson reads JSON numbers into a Map<String,Object> as Double, so the toString
                    // below gives text such as "2.5" that parseDouble accepts.
                    Map<String, Object> p = new Gson().fromJson(sm.getREQ_PARAM(), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    Object id=p.get("Id");
                    Object count=p.get("CurrentPeriodCount");

                    if(id!=null&&count!=null&&TextUtils.equals(id.toString(),wbs.getCompletionId())){
                        total=total+Double.parseDouble(count.toString());
                    }
                }
            }

            // Any exception while reading or parsing the queue is caught below, and both
            // second-count views then keep their earlier text.
            txtCount2.setText(df.format(total));
            txtCountUnit2.setText(getUnit());
        }
        catch (Exception ex){

        }
    }


    /**
     * Passes the current item under the same "data" key that onCreate reads.
     */
    private void moveToUpdateRecord(){
        Intent intent=new Intent(this.getApplicationContext(),ProgressUpdateRecordActivity.class);
        intent.putExtra("data",new Gson().toJson(wbs));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Three-column grid; any decoration at index 0 is removed before a new one is added, so
     * repeated calls do not stack gaps.
     */
    private void initAdapter(){
        files=new ArrayList<>();
        adapter=new QTestAttachAdapter(R.layout.item_qtest_file,files);
        layFiles.setAdapter(adapter);
        layFiles.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));
        if(layFiles.getItemDecorationCount()>0){
            layFiles.removeItemDecorationAt(0);
        }
        layFiles.addItemDecoration(new GridAverageGapItemDecoration(10,10,0,0), 0);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The audio animation view is passed along so AttachUtil can animate playback
                // inside this cell.
                ImageView cover = (ImageView) view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(position, cover);
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens a delete menu at the last touch point recorded by dispatchTouchEvent.
                showDelete(position);
                return true;
            }
        });
    }


    /**
     * Checks run in a fixed order: start date, update time, quantity, then the finish date only
     * when completion is on. The first failure shows a toast and stops. The finish check reads the
     * label text, not selectedFactFinish.
     */
    @Event(R.id.act_p_u_save)
    private void save(View v){
        if(selectedFactStart==null){
            ToastUtil.info("请选择实际开工时间");
            return;
        }

        if(selectedUpdateTime==null){
            ToastUtil.info("请选择本期更新时间");
            return;
        }

        if(TextUtils.isEmpty(edtCompleted.getText().toString())){
            ToastUtil.info("请填写本期完成工程量");
            return;
        }

        if(sbComplete.isChecked()&&TextUtils.isEmpty(txtFactFinish.getText())){
            ToastUtil.info("请选择实际完工时间");
            return;
        }

        commit();
    }

    /**
     * A random UUID used as the log id that ties the uploaded attachments to this progress record.
     */
    private String getUUID(){
       return UUID.randomUUID().toString();
    }

    /**
     * Network and database work runs on a new thread behind the progress dialog; the handler
     * created on the main thread closes both afterwards.
     */
    private void commit() {
        showPgDialog("正在加载，请稍后……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProgressUpdateParamModel pup=new ProgressUpdateParamModel();
                WbsModel wm = null;
                try {
                    String logId=getUUID();
                    pup.setId(wbs.getCompletionId());
                    pup.setLogId(logId);
                    pup.setStartWorkTime(selectedFactStart);
                    pup.setChangeTime(formatDate.format(selectedUpdateTime));
                    // An exception from here on, whether from parsing, an upload or the API call,
                    // goes to the catch block, which queues pup instead.
                    pup.setCurrentPeriodCount(Double.parseDouble(edtCompleted.getText().toString()));

                    pup.setCompletion(sbComplete.isChecked());

                    pup.setCompleteWorkTime(selectedFactFinish);
                    pup.setRemark(edtRemark.getText().toString());
                    pup.setFiles(files);

                    //先上传附件
                    for (QsAttachModel qs : files) {
                        // Attachments are uploaded before the record, under the same log id and
                        // the "ScheduleCompletion" category.
                        QTestUtil.upload(qs, logId, "ScheduleCompletion", false);
                    }

                    // The API call gets dates with a date-time pattern; the queued copy in
                    // saveSyncModel uses Gson's default date format.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    String val = gson.toJson(pup);
                    ReponseModel<WbsModel> rl = new BuildApiCaller("/Api/Schedule/Completion/AddCompleteWork",
                            new TypeToken<ReponseModel<WbsModel>>() {
                            }.getType()).callSync(val);
                    // Only status 200 counts as sent; the returned item supplies the new actual
                    // count used further down.
                    if (rl != null && rl.getStatusCode() == 200) {
                        wm = rl.getData();
                    } else {
                        // Returns normally after queuing, so the success path below runs with wm
                        // still null.
                        saveSyncModel(pup);
                    }
                } catch (Throwable t1) {
                    // The queuing attempt sits in its own try, so the local item is updated and
                    // the event posted before a second failure is rethrown.
                    try {
                        saveSyncModel(pup);
                    } catch (Throwable t2) {
                        wbs.setAddStart(false);
                        wbs.setCompletion(sbComplete.isChecked());

                        wbs.setStartWorkTime(selectedFactStart);
                        DbUtil.update(wbs);
                        EventBus.getDefault().post(new ProgressUpdateEvent(wbs));

                        throw t2;
                    }

                    // The request is queued, so the actual count is left as it was; showData adds
                    // the queued amounts on top.
                    wbs.setAddStart(false);
                    wbs.setCompletion(sbComplete.isChecked());

                    wbs.setStartWorkTime(selectedFactStart);
                    DbUtil.update(wbs);
                    EventBus.getDefault().post(new ProgressUpdateEvent(wbs));

                    handler.sendEmptyMessage(98);
                    return;
                }

                // Reached after a successful call or after a non-200 response that was queued.
                wbs.setAddStart(false);
                wbs.setCompletion(sbComplete.isChecked());

                wbs.setStartWorkTime(selectedFactStart);

                // Only a server response replaces the stored actual count.
                if(wm!=null){
                    wbs.setActualCount(wm.getActualCount());
                }

                DbUtil.update(wbs);
                EventBus.getDefault().post(new ProgressUpdateEvent(wbs));

                handler.sendEmptyMessage(98);
            }
        }).start();
    }

    /**
     * Stores the serialised request with its endpoint, status 0, the creation time in milliseconds
     * and BAK1 "4", which is the tag showData sums and sync code can pick up. Exceptions are
     * caught here and not passed to the caller.
     */
    private void saveSyncModel(ProgressUpdateParamModel pup){
        String changeTime= pup.getChangeTime();
        String id=pup.getId();

        try {
            List<SyncModel> list = JztApplication.getApplication().getDB().selector(SyncModel.class).where("BAK1", "=", "4").orderBy("id", false).findAll();

            SyncModel sm=new SyncModel();
            sm.setREQ_URL("/Api/Schedule/Completion/AddCompleteWork");
            sm.setREQ_PARAM(new Gson().toJson(pup));
            sm.setSYNC_STATUS(0);
            sm.setCREATE_TIME(""+Calendar.getInstance().getTimeInMillis());
            sm.setBAK1("4");
            DbUtil.save(sm);
        }
        catch (Exception ex){

        }
    }

    /**
     * Any message, whatever its what value, dismisses the dialog and finishes the activity on the
     * main thread.
     */
    android.os.Handler handler=new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissPgDialog();

            finish();
        }
    };



    /**
     * Index 1 targets the actual start date, 2 the actual finish date and 3 the update time.
     */
    @Event(R.id.act_p_u_fact_start)
    private void chooseFactStart(View v){
        chooseDate(1);
    }

    @Event(R.id.act_p_u_fact_finish)
    private void chooseFactFinish(View v){
        chooseDate(2);
    }

    @Event(R.id.act_p_u_update_time)
    private void chooseUpdateTime(View v){
        chooseDate(3);
    }

    /**
     * The dialog opens on today. The picked day is set on a fresh Calendar with its time fields
     * set to zero, then stored in the field that the index selects and shown with formatDate.
     */
    private void chooseDate(int index){
        Calendar c=Calendar.getInstance();
        DatePickerDialog dateDlg= new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar= Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,month);
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY,0);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                calendar.set(Calendar.MILLISECOND,0);

                Calendar current=Calendar.getInstance();
                current.set(Calendar.HOUR,0);
                current.set(Calendar.MINUTE,0);
                current.set(Calendar.SECOND,0);
                current.set(Calendar.MILLISECOND,0);
                    if(index==1) {
                        selectedFactStart = calendar.getTime();
                        txtFactStart.setText(formatDate.format(selectedFactStart));
                    }

                    if(index==2){
                        selectedFactFinish=calendar.getTime();
                        txtFactFinish.setText(formatDate.format(selectedFactFinish));
                    }

                    if(index==3){
                        selectedUpdateTime=calendar.getTime();
                        txtUpdateTime.setText(formatDate.format(selectedUpdateTime));
                    }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dateDlg.show();
    }


    /**
     * Raw screen coordinates of the last ACTION_DOWN, so the delete menu appears where the long
     * press began.
     */
    private Point mPoint=new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is recorded; every event is still passed on to the normal dispatch.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            mPoint.x=(int)ev.getRawX();
            mPoint.y=(int)ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One-entry menu; choosing id 1 removes the attachment at that position, which matches its
     * index in files.
     */
    private void showDelete(int position) {
        FloatMenu menu = new FloatMenu(this);
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setId(1).setItem("删除"));
        menu.items(items);
        menu.show(mPoint);
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if (item.getId() == 1) {
                    files.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void dealAttach(int position, ImageView cover) {
        QsAttachModel attach = files.get(position);
        // Marks the attachment for preview before AttachUtil opens or plays it, with the whole
        // list available.
        attach.setPreview(true);

        AttachUtil.dealAttach(this, attach, cover, files);
    }

    /**
     * Request codes that tell the picker, recorder and editor results apart in onActivityResult.
     */
    final int REQUEST_SELECT_IMAGE=996;
    final int REQUEST_SELECT_AUDIO=995;
    final int REQUEST_EDIT_IMAGE=994;

    /**
     * Output file for the image editor, set in editPic and read by onImageEditDone.
     */
    protected File mImageFile;
    //图片选择未编辑的原文件，用来取原文件拍摄时间
    protected String mImageOrgFile;
    //录制的音频文件
    protected String tmpAudioPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results add nothing. The audio result carries no path, so the one set by
        // chooseAudio in tmpAudioPath is used.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE:
                    editPic(PictureSelector.obtainMultipleResult(data));

                    break;
                case REQUEST_EDIT_IMAGE:
                    onImageEditDone();
                    break;

                case REQUEST_SELECT_AUDIO:
                    dealAudio(tmpAudioPath);
            }
        }
    }

    /**
     * Adds the edited image and takes its capture time from the unedited file in mImageOrgFile.
     */
    protected void onImageEditDone() {
        QsAttachModel attach = new QsAttachModel();
        attach.setType(QsAttachEnum.Image.value());
        attach.setFilepath(mImageFile.getAbsolutePath());
        AttachUtil.retriveFileTime(attach, mImageOrgFile);
        files.add(attach);
        adapter.notifyDataSetChanged();
    }

    protected void dealAudio(String filePath) {
        QsAttachModel attach = new QsAttachModel();
        attach.setType(QsAttachEnum.Audio.value());
        attach.setFilepath(filePath);
        // The duration comes from the video-duration helper, applied to the audio file.
        attach.setDuration(MediaUtil.getVideoDuration(filePath));
        files.add(attach);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRecordOver(VideoRecordOverEvent event) {
        QsAttachModel attach = new QsAttachModel();
        attach.setType(QsAttachEnum.Video.value());
        attach.setFilepath(event.getFilepath());
        attach.setDuration(MediaUtil.getVideoDuration(event.getFilepath()));
        files.add(attach);
        adapter.notifyDataSetChanged();
    }

    /**
     * When several images are picked, each is added directly without editing. A single image first
     * goes to the editor and is added only when the editor returns OK. The compressed path is used
     * when one exists, while capture time always comes from the original path.
     */
    protected void editPic(List<LocalMedia> selectList) {
        if (selectList.size() > 1) {
            for (LocalMedia media : selectList) {
                String picPath;
                if(media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                    picPath = media.getCompressPath();
                }
                else {
                    picPath = media.getPath();
                }

                QsAttachModel attach = new QsAttachModel();
                attach.setType(QsAttachEnum.Image.value());
                attach.setFilepath(picPath);
                AttachUtil.retriveFileTime(attach, media.getPath());
                files.add(attach);
            }

            adapter.notifyDataSetChanged();
        } else {
            LocalMedia media = selectList.get(0);
            String picPath;
            if(media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                picPath = media.getCompressPath();
            }
            else {
                picPath = media.getPath();
            }


            mImageOrgFile = media.getPath();
            // The editor writes to a new uniquely named jpg in the cache directory.
            mImageFile = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");

            Intent intent = new Intent(this, IMGEditActivity.class);
            intent.putExtra("IMAGE_URI",
                    Uri.fromFile(new File(picPath)));
            intent.putExtra("IMAGE_SAVE_PATH",
                    mImageFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_EDIT_IMAGE);

        }
    }

    @Event(R.id.act_p_u_choose_image)
    private void chooseImage(View v) {
        // Gallery images only, compressed, no crop, GIFs excluded; results arrive with
        // REQUEST_SELECT_IMAGE.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_IMAGE);
    }

    @Event(R.id.act_p_u_choose_video)
    private void chooseVideo(View v){
        //小视频
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(false)
                .smallVideoWidth(360)
                .smallVideoHeight(480)
                .recordTimeMax(1000 * 10)
                .recordTimeMin(100)
                .maxFrameRate(20)
                .videoBitrate(600000)
                .captureThumbnailsTime(1)
                .build();
        MyMediaRecorderActivity.goSmallVideoRecorder(this, RecordVideoActivity.class.getName(), config);
    }

    @Event(R.id.act_p_u_choose_audio)
    private void chooseAudio(View v) {
        // The folder and file share one millisecond timestamp t, giving <dcim>t/t.mp3.
        String timeName = String.valueOf(System.currentTimeMillis());
        String path = JztApplication.getApplication().getDcimPath();

        path = path + timeName + "/";
        tmpAudioPath = path + timeName + ".mp3";

        File folder = new File(path);
        // The folder is created only when FileUtils does not report it present.
        if(!FileUtils.checkFile(folder)) {
            folder.mkdirs();
        }

        // Recording from the microphone in stereo at 8000 Hz; it waits for the user to start,
        // keeps the display on, and returns with REQUEST_SELECT_AUDIO.
        AndroidAudioRecorder.with(this)
                .setFilePath(tmpAudioPath)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setRequestCode(REQUEST_SELECT_AUDIO)

                .setMaxDuration(60)

                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_8000)
                .setAutoStart(false)
                .setKeepDisplayOn(true)
                .record();
    }

}
