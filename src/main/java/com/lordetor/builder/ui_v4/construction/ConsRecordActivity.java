/*
 * Shows and saves one construction record whose form is built from a template passed in the Intent
 * as JSON. onCreate reads the extras, builds a row for each visible template item (init,
 * inflateGroup, inflateItem), and then calls loadData. loadData fetches the saved values from the
 * server, or from queued offline requests if that fails, into initValues, and showData copies them
 * into the rows. The location field takes either free text, with suggestions from
 * ConsHistoryDataModel, or a node picked in WbsWrapActivity; hasChoosed and mWbs track which one
 * applies. save() posts only the rows that differ from initValues; if the post fails, it queues
 * every row as a SyncModel and upserts a local ConsDataModel.
 */
package com.lordetor.builder.ui_v4.construction;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.cons.ConsHistoryAdapter;
import com.lordetor.builder.db.ConsDataModel;
import com.lordetor.builder.db.ConsHistoryDataModel;
import com.lordetor.builder.db.ConsTemplateContentDataModel;
import com.lordetor.builder.db.ConsTemplateContentModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.CopyConsRecord;
import com.lordetor.builder.event.cons.ConsSaveEvent;
import com.lordetor.builder.event.cons.ConsSaveFailEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.menu.MenuModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.qtest.WbsModelHelper;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.TianbaoActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.XingxiangActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 施工记录
 */
@ContentView(R.layout.act_cons_record)
public class ConsRecordActivity extends BaseActivity {

    /**
     * Parent layout for the group headers and item rows, added in template order by inflateGroup
     * and inflateItem.
     */
    @ViewInject(R.id.act_cons_container)
    LinearLayout container;

    /**
     * Holds either typed text or the full name of a picked node. Its length filter switches
     * between 50 (typed) and 999 (picked or locked).
     */
    @ViewInject(R.id.act_cons_wbs)
    EditText txtWbs;
    @ViewInject(R.id.act_cons_date)
    TextView txtRecordDate;
    @ViewInject(R.id.act_cons_history)
    RecyclerView lstHistory;
    @ViewInject(R.id.act_cons_wbs_choose)
    ImageView imgWbsChoose;
    @ViewInject(R.id.act_cons_date_choose)
    ImageView imgDateChoose;


    /**
     * One view per rendered template item, each tagged with its ConsTemplateContentModel. showData
     * fills these views and retriveAll reads them back in the same order.
     */
    private List<View> contentViews;
    private ConsTemplateModel mTemplate;
    /**
     * Location node of the record. It is null while the location is free text; save() then sets it
     * to a new WbsModel with the all-zero id and the typed name, so it is non-null afterwards.
     */
    private WbsModel mWbs;
    /**
     * Node most recently picked for a row chooser (REQUEST_SELECT_WBS). It is kept only as a
     * field; its JSON is also written to the row's tag.
     */
    private WbsModel selectedWBS;
    /**
     * Value view of the row whose chooser is open, so onActivityResult knows where to write the
     * picked node.
     */
    private TextView selectedText;
    private long mTime;//记录时间的毫秒数
    private String checkId;
    private int source;//0、1 按部位加载记录，其余按 checkId 加载
    private SimpleDateFormat formatDateTime;
    private SimpleDateFormat formatDate;
    /**
     * Defaults to true. When false, the right action bar icon is hidden and a click on it goes
     * straight to progress filling instead of the menu.
     */
    private boolean isAdd;
    private boolean hasChoosed;//是否是从已有节点选过来的
    private ConsHistoryAdapter mHistoryAdapter;
    /**
     * Wraps the form. It is shown in turn with lstHistory: only one of the two is visible at a
     * time.
     */
    @ViewInject(R.id.act_cons_container_warp)
    View viewWarper;
    /**
     * When true, the location field is disabled and its chooser icon is hidden, so the location
     * cannot change.
     */
    private boolean hasInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early finish(); onDestroy unregisters it. The registration is
        // needed for onCopyConsRecord.
        EventBus.getDefault().register(this);
        // formatDate is used for date-type rows and for parsing the record time in the offline
        // save; formatDateTime is used for the record time text that is displayed and posted.
        formatDate=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String template = getIntent().getStringExtra("template");
        // A missing or unparsable template extra gives null here, which closes the screen before
        // any UI is built.
        mTemplate = new Gson().fromJson(template, ConsTemplateModel.class);
        if (mTemplate == null) {
            ToastUtil.info("模板不存在");
            finish();
            return;
        } else {
            // The template's content field is itself a JSON string. It is decoded into the item
            // list that init() and retriveAll() walk.
            mTemplate.setLstContent(new Gson().fromJson(mTemplate.getContent(), new TypeToken<List<ConsTemplateContentModel>>() {
            }.getType()));
        }
        // The wbs extra is optional: without it the location is free text. A present but
        // unparsable value closes the screen.
        String wbsJson = getIntent().getStringExtra("wbs");
        if (!TextUtils.isEmpty(wbsJson)) {
            mWbs = new Gson().fromJson(wbsJson, WbsModel.class);
            if (mWbs == null) {
                ToastUtil.info("部位不存在");
                finish();
                return;
            }
        }
        // A date extra of 0 (or a missing one) is replaced with the current time further down.
        mTime = getIntent().getLongExtra("date", 0);
        source = getIntent().getIntExtra("source", 0);
        checkId = getIntent().getStringExtra("checkId");
        hasInit = getIntent().getBooleanExtra("hasInit", false);
        isAdd=getIntent().getBooleanExtra("isAdd",true);
        // The left button goes through check() so that unsaved edits trigger the confirmation
        // prompt; the device back button does the same via onBackPressed.
        setCustomActionBar(R.drawable.header_icon_back_white, R.mipmap.ic_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        check();
                        break;
                    case R.id.view_actionbar_right:
                        if(isAdd) {
                            showMore();
                        }else{
                            moveToTianbao();
                        }
                        break;
                }
            }
        });
        imgRight.setVisibility(isAdd?View.VISIBLE:View.GONE);

        if (mTime == 0) {
            mTime = Calendar.getInstance().getTimeInMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTime);
        txtRecordDate.setText(formatDateTime.format(calendar.getTime()));
        // Free text comes from the wbsName extra; a bound node shows its full name from
        // WbsModelHelper. Any exception leaves the field as it was. This text is set before the
        // watcher below is attached, so it never triggers a history lookup.
        try {
            if (mWbs == null) {
                txtWbs.setText(getIntent().getStringExtra("wbsName"));
                txtWbs.setHint("请填写或选择具体部位");
            } else {
                WbsModelHelper helper = new WbsModelHelper();
                String wbsNames = helper.retriveWbsName(mWbs.getId());
                txtWbs.setText(wbsNames);
            }
        } catch (Exception e) {
        }
        // Runs on every edit of the location field. It swaps between the form and the history list
        // and, for typed text only, refreshes the suggestions.
        txtWbs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The right icon is shown only while a node object is bound.
                if(mWbs==null){
                    imgRight.setVisibility(View.GONE);
                }else{
                    imgRight.setVisibility(View.VISIBLE);
                }
                String key=editable.toString();
                if(TextUtils.isEmpty(key)){
                    viewWarper.setVisibility(View.VISIBLE);
                    lstHistory.setVisibility(View.GONE);
                }else{
                    // Text that came from a picked node keeps the form visible even though it is
                    // non-empty.
                    if(hasChoosed){
                        viewWarper.setVisibility(View.VISIBLE);
                        lstHistory.setVisibility(View.GONE);
                    }else{
                        viewWarper.setVisibility(View.GONE);
                        lstHistory.setVisibility(View.VISIBLE);
                    }
                }
                // Empty text and picked-node text never query the history table.
                if(hasChoosed||TextUtils.isEmpty(key)){
                    return;
                }

                loadHistoryData();
            }
        });

        // An unlocked field limits typing to 50 characters; a locked one uses 999 so that long
        // full names from WbsModelHelper fit.
        if(!hasInit) {
            txtWbs.setEnabled(true);
            txtWbs.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            imgWbsChoose.setVisibility(View.VISIBLE);
            imgDateChoose.setVisibility(View.VISIBLE);
        }else{
            txtWbs.setEnabled(false);
            txtWbs.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999)});
            imgWbsChoose.setVisibility(View.INVISIBLE);
            imgDateChoose.setVisibility(View.VISIBLE);
        }
        contentViews = new ArrayList<>();
        // Baseline values from the server or the offline queue. retriveModified diffs the rows
        // against this list.
        initValues = new ArrayList<>();
        // Shared watcher for number rows that caps the digits after the first dot at six. For
        // example, typing "1.1234567" gives a fraction part of length 7, so the last character is
        // deleted, leaving "1.123456".
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (str.contains(".")) {
                    // split takes a regex, so the dot is escaped. Only the part after the first
                    // dot is checked, so "1.2.3456789" is tested on "2".
                    String[] strs = str.split("\\.");
                    if (strs != null && strs.length > 1) {
                        if (strs[1].length() > 6) {
                            editable.delete(str.length() - 1, str.length());
                        }
                    }
                }
            }
        };
        // init() must run before loadData(), because showData only fills rows that already exist
        // in contentViews.
        setTitle(mTemplate.getName());
        init();
        loadData();
        initHistoryAdapter();
    }

    /**
     * Menu opened from the right action bar icon when isAdd is true. It is anchored at the last
     * touch point recorded in mPoint.
     */
    private void showMore(){
        FloatMenu menu=new FloatMenu(this);
        List<MenuItem> menuItems=new ArrayList<>();
        // Progress filling is offered only when a node with a non-empty, non-zero id is bound;
        // copy is always offered.
        if(mWbs!=null&&!TextUtils.isEmpty(mWbs.getId())&&!TextUtils.equals(mWbs.getId(),"00000000-0000-0000-0000-000000000000")) {
            MenuItem tianbao=new MenuItem();
            tianbao.setId(1).setItem("进度填报");
            menuItems.add(tianbao);
        }
        MenuItem copy=new MenuItem();
        copy.setId(2).setItem("复制");
        menuItems.add(copy);
        menu.items(menuItems);
        menu.show(mPoint);
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if(item.getId()==1){
                    moveToTianbao();
                }else if(item.getId()==2){
                    copy();
                }
            }
        });
    }

    /**
     * Opens the node chooser with its boolean flag set to true and request code
     * REQUEST_SELECT_WBS_COPY. onActivityResult has no branch for this code; the copy handling
     * shown is onCopyConsRecord, which closes the screen.
     */
    private void copy(){
        WbsWrapActivity.open(
                this,
                1,
                3,
                mTemplate.getStrRangeIds(),
                "",
                "",
                "",
                true,
                REQUEST_SELECT_WBS_COPY);
    }

    /**
     * Request codes that tell apart the three chooser launches in onActivityResult; they must stay
     * distinct.
     */
    final int REQUEST_SELECT_WBS_COPY=0x2653;
    final int REQUEST_SELECT_WBS=0x03D7;
    final int REQUEST_SELECT_WBS_TOP=0x03D5;

    /**
     * Suggestion list under the location field, filled by loadHistoryData.
     */
    private void initHistoryAdapter(){
        LinearLayoutManager manager=new LinearLayoutManager(this.getApplicationContext());
        lstHistory.setLayoutManager(manager);
        mHistoryAdapter=new ConsHistoryAdapter(R.layout.item_cons_history,new ArrayList<ConsHistoryDataModel>());
        lstHistory.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A suggestion counts as typed text, not a picked node, so hasChoosed stays false
                // and save() may record it again as history.
                hasChoosed=false;
                ConsHistoryDataModel dataModel=mHistoryAdapter.getItem(position);
                String name=dataModel.getContent();
                // setText fires the location watcher, which shows the list and queries again. The
                // two visibility lines below must stay after this call to bring the form back.
                txtWbs.setText(name);
                txtWbs.setSelection(name.length());
                txtWbs.requestFocus();
                viewWarper.setVisibility(View.VISIBLE);
                lstHistory.setVisibility(View.GONE);
                // With source 0 or 1, the request sends the field text as WbsName, so the record
                // saved under that name is loaded.
                loadData();
            }
        });
    }

    /**
     * Fills the suggestion list from stored history rows whose Content contains the trimmed field
     * text.
     */
    private void loadHistoryData(){
        DbManager dbManager= JztApplication.getApplication().getDB();
        try{
            String key=txtWbs.getText().toString().trim();
            List<ConsHistoryDataModel> models=dbManager.selector(ConsHistoryDataModel.class).where("Content","LIKE","%"+key+"%").findAll();
            if(models==null){
                models=new ArrayList<>();
            }
            // 不存在相同的，需要手动创建
            boolean isContain=false;
            for(ConsHistoryDataModel model:models){
                if(TextUtils.equals(model.getContent(),key)){
                    isContain=true;
                    break;
                }
            }
            // The exact typed text is put first if no stored row equals it, so it can always be
            // tapped. For example, typing "A" with "A-1" stored gives ["A", "A-1"].
            if(!isContain){
                ConsHistoryDataModel tp=new ConsHistoryDataModel();
                tp.setContent(key);
                models.add(0,tp);
            }
            if(models.size()==0){
                lstHistory.setVisibility(View.GONE);
                viewWarper.setVisibility(View.VISIBLE);
            }else{
                lstHistory.setVisibility(View.VISIBLE);
                viewWarper.setVisibility(View.GONE);
            }
            // Any query exception skips this line, so the previous suggestions stay.
            mHistoryAdapter.setNewData(models);
        }catch (Exception e){

        }
    }


    /**
     * Click handler for the location chooser icon. Java calls this overload for the icon; row
     * choosers call chooseWbs(TextView).
     */
    @Event(R.id.act_cons_wbs_choose)
    private void chooseWbs(View view) {
        // While a picked node is bound, the icon acts as clear: setText("") runs the watcher with
        // empty text, which shows the form without a lookup, and mWbs is dropped.
        if(hasChoosed){
            hasChoosed=false;
            txtWbs.setEnabled(true);
            txtWbs.setText("");
            mWbs=null;
            updateWbsInputState();
        }else {
            // A locked field (hasInit) ignores the tap. Otherwise the current node is passed as
            // JSON so the chooser can start from it, and the result comes back under
            // REQUEST_SELECT_WBS_TOP.
            if(!hasInit) {
                WbsWrapActivity.open(
                        this,
                        1,
                        3,
                        mTemplate.getStrRangeIds(),
                        mWbs != null ? new Gson().toJson(mWbs) : "",
                        "",
                        "",
                        false,
                        REQUEST_SELECT_WBS_TOP);
            }
        }
    }

    /**
     * Opens progress filling for the bound node. It needs the cached menu list to contain the
     * Builder_Schedule_Completion code and needs a node to be bound.
     */
    private void moveToTianbao() {
        String strMenus = SpUtil.getInstance().getString("KEY_ALL_MENU");
        List<MenuModel> menuAllModels = new Gson().fromJson(strMenus, new TypeToken<List<MenuModel>>() {
        }.getType());
        boolean hasTianbao = false;
        for (MenuModel model : menuAllModels) {
            if (TextUtils.equals(model.getCode(), "Builder_Schedule_Completion")) {
                hasTianbao = true;
                break;
            }
        }
        if (!hasTianbao) {
            ToastUtil.info("没有权限");
            return;
        }
        if(mWbs==null){
            return;
        }
        DbManager dbManager =
                JztApplication.getApplication().getDB();
        try {
            // Without a ProgressWbsModel row for the node, nothing happens. An unfinished row
            // opens TianbaoActivity with that one row and the local record's creation day (or an
            // empty string); a completed row opens XingxiangActivity.
            ProgressWbsModel progressWbsModel = dbManager.selector(ProgressWbsModel.class).where("WBS_Id", "=", mWbs.getId()).findFirst();
            if (progressWbsModel != null) {
                if (!progressWbsModel.isCompleted()) {
                    List<ProgressWbsModel> progressWbsModelList = new ArrayList<>();
                    progressWbsModelList.add(progressWbsModel);
                    ConsDataModel dataModel=findConsData();
                    TianbaoActivity.open(ConsRecordActivity.this, progressWbsModelList, "施工记录",dataModel==null||dataModel.getCreateTime()==null?"":new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(dataModel.getCreateTime()));
                } else {//跳到形象进度
                    Intent intent = new Intent(ConsRecordActivity.this, XingxiangActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Picks the record date and time (Type.ALL), bounded to the same span before and after now.
     * The text set here, not mTime, is what save() posts as RecordTime.
     */
    @Event({R.id.act_cons_date, R.id.act_cons_date_choose})
    private void chooseRecordDate(View view) {
        TimePickerDialog.Builder dialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millseconds);
                        mTime = millseconds;
                        txtRecordDate.setText(formatDateTime.format(calendar.getTime()));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 315360000000L)
                .setMaxMillseconds(System.currentTimeMillis() + 315360000000L)
                .setCurrentMillseconds(mTime)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(12);
        dialog.build().show(getSupportFragmentManager(), "all");
    }

    /**
     * Loads saved values for this record. Source 0 or 1 queries by node id (all-zero for free
     * text), field text and template id; any other source queries by checkId.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        String url = "";
        if (source == 0 || source == 1) {
            params.put("WbsId", mWbs == null ? "00000000-0000-0000-0000-000000000000" : mWbs.getId());
            params.put("WbsName", txtWbs.getText().toString());
            params.put("TemplateId", mTemplate.getId());
            url = "/Api/DataManager/ConstructionRecord/GetRecordDataByWbsId";
        } else {
            params.put("Id", checkId);
            url = "/Api/DataManager/ConstructionRecord/GetRecordDataByCheckId";
        }
        BuildApiCaller caller = new BuildApiCaller(url, new TypeToken<ReponseModel<List<ConsTemplateContentDataModel>>>() {
        }.getType());
        caller.call(params, new ApiCallback<List<ConsTemplateContentDataModel>>() {
            @Override
            public void onSuccess(List<ConsTemplateContentDataModel> consTemplateContentDataModels) {
                // On success the baseline is replaced, not merged, before the rows are redrawn.
                initValues.clear();
                initValues.addAll(consTemplateContentDataModels);
                showData();
            }

            // 处理离线写入
            @Override
            public void onFailure(String msg) {
                ToastUtil.info(msg);
                try {
                    DbManager dbManager =
                            JztApplication.getApplication().getDB();
                    if (dbManager != null) {
                        List<SyncModel> models =
                                dbManager.selector(SyncModel.class)
                                .where("REQ_URL", "=", "/Api/DataManager/ConstructionRecord/AddConstruction")
                                .orderBy("ID", true).findAll();
                        boolean hasFound=false;
                        PostContent content=new PostContent();
                        if(models!=null&&models.size()>0){
                            for(SyncModel model:models){
                                content=new Gson().fromJson(model.getREQ_PARAM(),PostContent.class);
                                // Without a checkId, a queued entry must have the same template.
                                // If no real node is bound (null, empty or all-zero id), it is
                                // matched by the field text against WbsName; otherwise it is
                                // matched by WbsId.
                                if(TextUtils.isEmpty(checkId)){
                                    if(!TextUtils.equals(content.getTemplateId(),mTemplate.getId())){
                                        continue;
                                    }
                                    if(mWbs==null||TextUtils.isEmpty(mWbs.getId())||TextUtils.equals(mWbs.getId(),"00000000-0000-0000-0000-000000000000")){
                                        if(TextUtils.equals(txtWbs.getText().toString(),content.getWbsName())){
                                            hasFound=true;
                                            break;
                                        }
                                    }else {
                                        if (TextUtils.equals(content.getWbsId(), mWbs.getId())) {
                                            hasFound = true;
                                            break;
                                        }
                                    }
                                }
                                else{
                                    if (TextUtils.equals(content.getCheckId(), checkId)) {
                                        hasFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // When nothing matches, content holds the last entry parsed but is not
                        // used.
                        if(hasFound){
                            if (content.getLstContent() != null
                                    && content.getLstContent().size() > 0) {
                                // Values are appended to initValues without clearing it. showData
                                // applies them in list order, so for a repeated key the text of
                                // the later entry remains.
                                for (PostContentItem postContentItem : content.getLstContent()) {
                                    ConsTemplateContentDataModel consTemplateContentDataModel = new ConsTemplateContentDataModel();
                                    consTemplateContentDataModel.setValue(postContentItem.getValue());
                                    consTemplateContentDataModel.setTemplateContentId(postContentItem.getKeyId());
                                    consTemplateContentDataModel.setSourceFrom(postContentItem.getSourceFrom());
                                    consTemplateContentDataModel.setRelId(postContentItem.getRelId());
                                    // For node rows, retriveAll queued the node id as Value, so
                                    // the readable name is looked up again for display.
                                    if(consTemplateContentDataModel.getSourceFrom()==10){
                                        WbsModelHelper helper=new WbsModelHelper();
                                        String wbsname=helper.retriveWbsName(consTemplateContentDataModel.getRelId());
                                        consTemplateContentDataModel.setValue(wbsname);
                                    }
                                    initValues.add(consTemplateContentDataModel);
                                }
                            }
                            showData();
                        }
                    }
                } catch (Exception ignored) {
                }
                super.onFailure(msg);
            }
        });
    }

    private List<ConsTemplateContentDataModel> initValues;

    /**
     * Redraws every row from initValues. Each row is cleared first (text and tag), so a row with
     * no baseline value also loses any node it had picked.
     */
    private void showData() {
        for (View contentView : contentViews) {
            TextView oldValue = contentView.findViewById(R.id.item_cons_template_item_value);
            oldValue.setText("");
            oldValue.setTag(null);
            for (ConsTemplateContentDataModel initValue : initValues) {
                ConsTemplateContentModel contentModel = (ConsTemplateContentModel) contentView.getTag();
                if (TextUtils.equals(initValue.getTemplateContentId(), contentModel.getId())) {
                    TextView cValue = contentView.findViewById(R.id.item_cons_template_item_value);
                    // For node rows with a real RelId, the local node is stored as JSON in the
                    // tag. retriveAll later reads the id back from that tag. If the node is not in
                    // the local table, the row shows text but carries no tag.
                    if (contentModel.getSourceFrom() == 10) {
                        if (!TextUtils.isEmpty(initValue.getRelId()) && !TextUtils.equals("00000000-0000-0000-0000-000000000000", initValue.getRelId())) {
                            WbsModel wbsModel = getWbs(initValue.getRelId());
                            if (wbsModel != null) {
                                cValue.setTag(new Gson().toJson(wbsModel));
                            }
                        }
                    }
                    cValue.setText(initValue.getValue());
                }
            }
        }
    }

    /**
     * Local node lookup by WBS_Id with LocalType 2. It returns null when the DB is unavailable,
     * nothing matches or the query throws.
     */
    private WbsModel getWbs(String wbsId) {
        WbsModel wbsModel = null;
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager != null) {
            try {
                wbsModel = dbManager.selector(WbsModel.class).where("WBS_Id", "=", wbsId).and("LocalType", "=", 2).findFirst();
            } catch (Exception e) {
            }
        }
        return wbsModel;
    }


    /**
     * Asks for confirmation before closing only when retriveModified reports at least one change.
     */
    private void check() {
        List<PostContentItem> models = retriveModified();
        if (models.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("修改尚未保存，是否退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        check();
    }

    /**
     * Builds one PostContentItem per template value: first the hidden init items, then one per
     * rendered row in contentViews order.
     */
    private List<PostContentItem> retriveAll() {
        List<PostContentItem> items = new ArrayList<>();
        if (mTemplate.getLstContent() != null) {
            for (ConsTemplateContentModel model : mTemplate.getLstContent()) {
                // Init items have no row (init() skips them). Their RelId and Value both take the
                // bound node id, or the all-zero id when none is bound.
                if (model.isInit()) {
                    PostContentItem item = new PostContentItem();
                    item.setKeyId(model.getId());
                    item.setRelId(mWbs == null ? "00000000-0000-0000-0000-000000000000" : mWbs.getId());
                    item.setValue(mWbs == null ? "00000000-0000-0000-0000-000000000000" : mWbs.getId());
                    item.setInit(model.isInit());
                    item.setSourceFrom(model.getSourceFrom());
                    items.add(item);
                }
            }
        }
        for (View contentView : contentViews) {
            PostContentItem postContentItem = new PostContentItem();
            ConsTemplateContentModel consTemplateContentModel = (ConsTemplateContentModel) contentView.getTag();
            TextView txtValue = contentView.findViewById(R.id.item_cons_template_item_value);
            postContentItem.setKeyId(consTemplateContentModel.getId());
            postContentItem.setSourceFrom(consTemplateContentModel.getSourceFrom());
            // A node row without a tag, or whose tag does not parse, keeps RelId and Value null.
            // retriveModified then treats it as the all-zero id or skips it.
            if (consTemplateContentModel.getSourceFrom() == 10) {
                if (txtValue.getTag() != null) {
                    String wbsTag = txtValue.getTag().toString();
                    WbsModel wbsModel = new Gson().fromJson(wbsTag, WbsModel.class);
                    if (wbsModel != null) {
                        postContentItem.setRelId(wbsModel.getId());
                        postContentItem.setValue(wbsModel.getId());
                    }
                }
            } else {
                // Data types 10, 20 and 30 all send the raw text. Any other data type leaves Value
                // null.
                if (consTemplateContentModel.getDataType() == 10) {
                    postContentItem.setValue(txtValue.getText().toString());
                } else if (consTemplateContentModel.getDataType() == 20) {
                    postContentItem.setValue(txtValue.getText().toString());
                } else if (consTemplateContentModel.getDataType() == 30) {
                    postContentItem.setValue(txtValue.getText().toString());
                }
            }
            items.add(postContentItem);
        }
        return items;
    }


    /**
     * Returns the items whose values differ from initValues. It also normalises blanks in place:
     * empty values become "" and empty RelIds become the all-zero id, both in the returned items
     * and in the baseline entries.
     */
    private List<PostContentItem> retriveModified() {
        List<PostContentItem> items = new ArrayList<>();
        List<PostContentItem> allItems = retriveAll();
        for (PostContentItem item : allItems) {
            boolean isContained = false;
            ConsTemplateContentDataModel initModel = new ConsTemplateContentDataModel();
            // The loop does not break, so if several baseline entries share a key, the last one is
            // compared.
            for (ConsTemplateContentDataModel dataModel : initValues) {
                if (TextUtils.equals(item.getKeyId(), dataModel.getTemplateContentId())) {
                    isContained = true;
                    initModel = dataModel;
                }
            }
            if (isContained) {
                // For node rows only the RelIds are compared. A change to the all-zero id, which
                // means the node was cleared, is not reported.
                if (initModel.getSourceFrom() == 10) {
                    if(TextUtils.isEmpty(item.getRelId())){
                        item.setRelId("00000000-0000-0000-0000-000000000000");
                    }
                    if(TextUtils.isEmpty(initModel.getRelId())){
                        initModel.setRelId("00000000-0000-0000-0000-000000000000");
                    }
                    if(!TextUtils.equals(item.getRelId(),initModel.getRelId())) {
                        if(!TextUtils.equals("00000000-0000-0000-0000-000000000000",item.getRelId())) {
                            items.add(item);
                        }
                    }
                } else {
                    if(TextUtils.isEmpty(item.getValue())){
                        item.setValue("");
                    }
                    if(TextUtils.isEmpty(initModel.getValue())){
                        initModel.setValue("");
                    }
                    if (!TextUtils.equals(item.getValue(), initModel.getValue())) {
                        items.add(item);
                    }
                }
            } else {
                // An item with no baseline counts as a change only if it has a value and is not an
                // init item. Its RelId then defaults to the all-zero id. For example, a new number
                // row "12.5" is included; init items are not.
                if (!TextUtils.isEmpty(item.getValue())) {
                    if (!item.isInit()) {
                        if(TextUtils.isEmpty(item.getRelId())){
                            item.setRelId("00000000-0000-0000-0000-000000000000");
                        }
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }


    /**
     * Validates and posts the record. Only the changed values are sent online; everything is
     * queued if the post fails.
     */
    @Event(R.id.act_cons_save)
    private void save(View view) {
        Map<String, Object> model = new HashMap<>();
        boolean hasBadData = false;
        if(mWbs!=null) {
            // This event is posted whenever a node object is bound, before validation runs.
            EventBus.getDefault().post(new ConsSaveEvent(mTemplate.getId(), mWbs.getId()));
        }
        if (TextUtils.isEmpty(txtRecordDate.getText().toString())) {
            ToastUtil.info("请选择记录时间");
            hasBadData = true;
        } else if (mWbs == null && TextUtils.isEmpty(txtWbs.getText().toString())) {
            ToastUtil.info("请填写或选择具体部位");
            hasBadData = true;
        } else {
            String wbsName = txtWbs.getText().toString().trim();
            // Free text is turned into a WbsModel with the all-zero id, so the code below and
            // findConsData can treat both cases alike.
            if (mWbs == null) {
                mWbs = new WbsModel();
                mWbs.setId("00000000-0000-0000-0000-000000000000");
                mWbs.setName(wbsName);
            }
            model.put("TemplateId", mTemplate.getId());
            // A missing checkId is sent as the all-zero id.
            model.put("CheckId", TextUtils.isEmpty(checkId) ? "00000000-0000-0000-0000-000000000000" : checkId);
            model.put("WbsId", mWbs.getId());
            model.put("WbsName", mWbs.getName());
            model.put("RecordTime", txtRecordDate.getText().toString());
            model.put("LstContent", retriveModified());
        }
        if (hasBadData) {
            return;
        }
        // Only typed locations are stored as history, deduplicated on exact content. Names of
        // picked or passed-in nodes are not stored.
        if(!hasChoosed
                &&TextUtils.equals(mWbs.getId(),"00000000-0000-0000-0000-000000000000")){
            // 需要记录历史
            try{
                DbManager db=JztApplication.getApplication().getDB();
                if(db!=null){
                    ConsHistoryDataModel his=db.selector(ConsHistoryDataModel.class).where("Content","=",mWbs.getName()).findFirst();
                    if(his==null){
                        his=new ConsHistoryDataModel();
                        his.setContent(mWbs.getName());
                        db.save(his);
                    }
                }
            }catch (Exception exp){
                exp.printStackTrace();
            }
        }
        BuildApiCaller caller = new BuildApiCaller("/Api/DataManager/ConstructionRecord/AddConstruction", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        caller.call(model, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel models) {
                ToastUtil.info("保存成功");
                // After a successful save, the record data is refreshed and the screen closes.
                ServerDataUtil.loadConsData(getApplicationContext());
                finish();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // The queued request carries every value, not just the diff, so that loadData's
                // offline fallback can rebuild the whole form from it.
                model.put("LstContent", retriveAll());
                SyncModel syncModel = new SyncModel();
                syncModel.setSYNC_STATUS(0);
                syncModel.setREQ_URL("/Api/DataManager/ConstructionRecord/AddConstruction");
                syncModel.setREQ_PARAM(new Gson().toJson(model));
                // The queue time is stored as a millisecond string; status 0 is the value given to
                // new entries.
                syncModel.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
                DbUtil.save(syncModel);
                try {
                    DbManager dbManager =
                            JztApplication.getApplication().getDB();
                    if (dbManager != null) {
                        // Updates the matching local record, or creates one. parse reads only the
                        // leading date of the displayed text, so the time part is dropped. If
                        // parsing throws, the local record is skipped, but the sync entry is
                        // already saved.
                        ConsDataModel consDataModel = findConsData();
                        if (consDataModel == null) {
                            consDataModel = new ConsDataModel();
                            consDataModel.setRecordTime(formatDate.parse( txtRecordDate.getText().toString()));
                            consDataModel.setTemplateId(mTemplate.getId());
                            consDataModel.setWbsId(mWbs.getId());
                            if(TextUtils.equals("00000000-0000-0000-0000-000000000000",mWbs.getId())){
                                consDataModel.setWbsName(txtWbs.getText().toString());
                            }else {
                                WbsModelHelper wbsModelHelper = new WbsModelHelper();
                                String wbsName = wbsModelHelper.retriveWbsName(mWbs.getId());
                                consDataModel.setWbsName(wbsName);
                            }
                            consDataModel.setCreateBy(SpUtil.getInstance().getToken().getRealName());
                            consDataModel.setCreateUser(TokenUtil.getKey("uid"));
                            // A new record also gets the template id; an existing one keeps its
                            // own.
                            dbManager.save(consDataModel);
                        } else {
                            consDataModel.setRecordTime(formatDate.parse( txtRecordDate.getText().toString()));
                            consDataModel.setWbsId(mWbs.getId());
                            if(TextUtils.equals("00000000-0000-0000-0000-000000000000",mWbs.getId())){
                                consDataModel.setWbsName(txtWbs.getText().toString());
                            }else {
                                WbsModelHelper wbsModelHelper = new WbsModelHelper();
                                String wbsName = wbsModelHelper.retriveWbsName(mWbs.getId());
                                consDataModel.setWbsName(wbsName);
                            }
                            consDataModel.setCreateBy(SpUtil.getInstance().getToken().getRealName());
                            consDataModel.setCreateUser(TokenUtil.getKey("uid"));
                            dbManager.update(consDataModel);
                        }
                    }
                } catch (Exception ignored) {
                }
                // After an offline save, the failure event is posted, templates are reloaded and
                // the screen closes.
                EventBus.getDefault().post(new ConsSaveFailEvent());
                ServerDataUtil.loadConsTemplate(getApplicationContext());
                finish();
            }
        });
    }

    /**
     * Mirrors the keys of the posted map. The field names match the JSON keys so Gson can read
     * queued REQ_PARAM strings back.
     */
    class PostContent {
        private String RecordTime;
        private String CheckId;
        private String WbsId;
        private String WbsName;
        private String TemplateId;
        private List<PostContentItem> LstContent;

        public String getRecordTime() {
            return RecordTime;
        }

        public void setRecordTime(String recordTime) {
            RecordTime = recordTime;
        }

        public String getCheckId() {
            return CheckId;
        }

        public void setCheckId(String checkId) {
            CheckId = checkId;
        }

        public String getWbsId() {
            return WbsId;
        }

        public void setWbsId(String wbsId) {
            WbsId = wbsId;
        }

        public String getTemplateId() {
            return TemplateId;
        }

        public void setTemplateId(String templateId) {
            TemplateId = templateId;
        }

        public List<PostContentItem> getLstContent() {
            return LstContent;
        }

        public void setLstContent(List<PostContentItem> lstContent) {
            LstContent = lstContent;
        }

        public String getWbsName() {
            return WbsName;
        }

        public void setWbsName(String wbsName) {
            WbsName = wbsName;
        }
    }

    /**
     * One entry of LstContent: template item id, source kind, related node id, value and whether
     * it is a hidden init item.
     */
    class PostContentItem {
        private String KeyId;
        private int SourceFrom;
        private String RelId;
        private String Value;//值
        private boolean IsInit;// 是否是应该初始化的

        public String getKeyId() {
            return KeyId;
        }

        public void setKeyId(String keyId) {
            KeyId = keyId;
        }

        public String getRelId() {
            return RelId;
        }

        public void setRelId(String relId) {
            RelId = relId;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public int getSourceFrom() {
            return SourceFrom;
        }

        public void setSourceFrom(int sourceFrom) {
            SourceFrom = sourceFrom;
        }

        public boolean isInit() {
            return IsInit;
        }

        public void setInit(boolean init) {
            IsInit = init;
        }
    }


    /**
     * One shared instance, attached by inflateItem to every number row.
     */
    private TextWatcher textWatcher;

    /**
     * Builds the form rows. Init items are skipped because retriveAll posts them without a row.
     * Type 10 is a group with children and type 20 is a single item; other types are ignored.
     */
    private void init() {
        if (mTemplate != null && mTemplate.getLstContent() != null) {
            for (ConsTemplateContentModel contentModel : mTemplate.getLstContent()) {
                if (contentModel.isInit()) {
                    continue;
                }
                if (contentModel.getType() == 10) {
                    inflateGroup(contentModel);
                } else if (contentModel.getType() == 20) {
                    inflateItem(contentModel, false);
                }
            }
        }
    }

    /**
     * Adds a header with the item name and then its children as indented rows. The header is not
     * added to contentViews, so it carries no value.
     */
    private void inflateGroup(ConsTemplateContentModel contentModel) {
        View item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_cons_template_head, null);
        TextView name = item.findViewById(R.id.item_cons_template_head_name);
        name.setText(contentModel.getName());
        container.addView(item);
        if (contentModel.getChildren() != null && contentModel.getChildren().size() > 0) {
            for (ConsTemplateContentModel model : contentModel.getChildren()) {
                inflateItem(model, true);
            }
        }
    }

    /**
     * Adds one row if its MeasuredWay allows it for the current source. The layout depends on
     * SourceFrom, then on DataType. The row is tagged with its model and wired to a chooser where
     * needed.
     */
    private void inflateItem(ConsTemplateContentModel contentModel, boolean isChild) {
        boolean isValidSecond = false;
        if (contentModel.getMeasuredWay() == 10) {
            isValidSecond = true;
        } else if (contentModel.getMeasuredWay() == 20) {
            // MeasuredWay 10 always shows the row, 20 only when source is not 0, and 30 only when
            // source is 0. For example, source 1 with MeasuredWay 30 skips the row.
            if (source != 0) {
                isValidSecond = true;
            }
        } else if (contentModel.getMeasuredWay() == 30) {
            if (source == 0) {
                isValidSecond = true;
            }
        }
        if (!isValidSecond) {
            return;
        }
        // Only the three listed data types set a layout; for node rows (SourceFrom 10) data type
        // does not matter.
        int layout = 0;
        if (contentModel.getSourceFrom() == 10) {
            layout = R.layout.item_cons_template_item_chooser_wbs;
        } else {
            if (contentModel.getDataType() == 10) {
                layout = R.layout.item_cons_template_item_editor_number;
            } else if (contentModel.getDataType() == 20) {
                layout = R.layout.item_cons_template_item_editor_string;
            } else if (contentModel.getDataType() == 30) {
                layout = R.layout.item_cons_template_item_chooser_date;
            }
        }
        View item = LayoutInflater.from(getApplicationContext()).inflate(layout, null);
        View leftPadding = item.findViewById(R.id.item_left_pad);
        TextView name = item.findViewById(R.id.item_cons_template_item_name);
        name.setText(contentModel.getName());
        leftPadding.setVisibility(isChild ? View.VISIBLE : View.GONE);
        final TextView edtValue = item.findViewById(R.id.item_cons_template_item_value);
        if (contentModel.getDataType() == 10) {
            edtValue.addTextChangedListener(textWatcher);
        }
        // The tag set here is read back by showData, retriveAll and retriveModified to map the row
        // to its template item.
        item.setTag(contentModel);
        contentViews.add(item);
        if (contentModel.getSourceFrom() == 10) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // edtValue is a TextView, so Java calls the chooseWbs(TextView) overload, not
                    // the icon handler.
                    chooseWbs(edtValue);
                }
            });
        } else if (contentModel.getDataType() == 30) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDate(edtValue);
                }
            });
        }
        container.addView(item);
    }

    /**
     * Remembers the row and passes its current node JSON (empty if none) so the chooser can start
     * from it. The result comes back under REQUEST_SELECT_WBS.
     */
    private void chooseWbs(TextView txtWbs) {
        selectedText = txtWbs;
        String str = "";
        if (txtWbs.getTag() != null) {
            str = txtWbs.getTag().toString();
        }
        WbsWrapActivity.open(
                this,
                1,
                 3,
                mTemplate.getStrRangeIds(),
                str,
                "",
                "",
                false,
                REQUEST_SELECT_WBS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled chooser results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_WBS) {
                selectedWBS = new Gson().fromJson(data.getStringExtra("data"), WbsModel.class);
                String name = "";
                try {
                    WbsModelHelper helper = new WbsModelHelper();
                    name = helper.retriveWbsName(selectedWBS.getId());
                } catch (Exception e) {
                }
                // The row shows the full name, or empty text if the lookup throws, and its tag
                // keeps the node JSON for retriveAll.
                selectedText.setText(name);
                selectedText.setTag(new Gson().toJson(selectedWBS));
            }
            else if(requestCode==REQUEST_SELECT_WBS_TOP){
                // hasChoosed must be true before setText below, so the watcher keeps the form
                // visible and skips the history lookup.
                hasChoosed=true;
                imgRight.setImageResource(R.drawable.icon_toolbar_progress_white);
                imgRight.setVisibility(View.VISIBLE);
                mWbs=new Gson().fromJson(data.getStringExtra("data"),WbsModel.class);
                String name="";
                try{
                    WbsModelHelper helper=new WbsModelHelper();
                    name=helper.retriveWbsName(mWbs.getId());
                    txtWbs.setFilters(new InputFilter[] { new InputFilter.LengthFilter(999) });
                    txtWbs.setText(name);
                }catch (Exception exp){
                }
                updateWbsInputState();
                // Reloads the saved values for the newly bound node.
                loadData();
            }
        }
    }
    /**
     * Keeps the field's enabled state, icon and length limit in step with hasChoosed. While a node
     * is picked, the icon shows close, so the next tap clears the node.
     */
    private void updateWbsInputState(){
        if(hasChoosed){
            txtWbs.setEnabled(false);
            imgWbsChoose.setImageResource(R.drawable.ic_close);
            txtWbs.setFilters(new InputFilter[] { new InputFilter.LengthFilter(999) });
        }else{
            txtWbs.setEnabled(true);
            imgWbsChoose.setImageResource(R.drawable.list_icon_choose);
            txtWbs.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        }
    }

    /**
     * Date picker for date-type rows that opens on today. The row text and tag both receive
     * yyyy-MM-dd; retriveAll reads only the text.
     */
    private void chooseDate(final TextView txtDate) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar selCal = Calendar.getInstance();
                selCal.set(Calendar.YEAR, year);
                selCal.set(Calendar.MONTH, month);
                selCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                selCal.set(Calendar.HOUR, 0);
                selCal.set(Calendar.MINUTE, 0);
                selCal.set(Calendar.SECOND, 0);
                selCal.set(Calendar.MILLISECOND, 0);
                Calendar localCal = Calendar.getInstance();
                localCal.set(Calendar.HOUR, 0);
                localCal.set(Calendar.MINUTE, 0);
                localCal.set(Calendar.SECOND, 0);
                localCal.set(Calendar.MILLISECOND, 0);

                Date selectedDate = selCal.getTime();
                txtDate.setText(formatDate.format(selectedDate));
                txtDate.setTag(formatDate.format(selectedDate));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Raw screen position of the last ACTION_DOWN, used by showMore to place its menu. It is
     * recorded before the touch is dispatched, so touches consumed by child views also count.
     */
    private Point mPoint=new Point();
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x=(int)event.getRawX();
            mPoint.y=(int)event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Delivered on the main thread. A copy event with at least one node closes this screen; a null
     * or empty list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyConsRecord(CopyConsRecord event){
        List<WbsModel> wbShelected=event.getWbsModels();
        if(wbShelected==null||wbShelected.size()==0){
            return ;
        }
        finish();
    }

    /**
     * Finds the local record for this template and location: by name when no real node id is
     * bound, otherwise by node id. It returns null when nothing matches or the query throws,
     * including when mWbs is null.
     */
    private ConsDataModel findConsData(){
        ConsDataModel dataModel=null;
        try {
            DbManager dbManager = JztApplication.getApplication().getDB();
            if(TextUtils.isEmpty(mWbs.getId())||TextUtils.equals(mWbs.getId(),"00000000-0000-0000-0000-000000000000")){
                dataModel= dbManager.selector(ConsDataModel.class)
                        .where("TemplateId", "=", mTemplate.getId())
                        .and("WbsName", "=", mWbs.getName())
                        .orderBy("ID", true).findFirst();
            }else{
                dataModel= dbManager.selector(ConsDataModel.class)
                        .where("TemplateId", "=", mTemplate.getId())
                        .and("WbsId", "=", mWbs.getId())
                        .orderBy("ID", true).findFirst();
            }
        }catch (Exception e){
        }
        return dataModel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; it also runs after an early finish() there.
        EventBus.getDefault().unregister(this);
    }
}
