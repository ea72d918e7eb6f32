/*
 * Lets the user fix a date and a WBS node, pick a construction template, and then opens
 * ConsRecordActivity with all three before finishing. The header list shows up to five recently
 * used templates read from tbl_cons_template_history. A bottom sheet lists all templates, filtered
 * by a typed name key. Both lists pass through retriveOkTemplates, which depends on choosedWBS, so
 * each WBS change reloads the history. When the launching intent carries a WBS, the date and WBS
 * are locked (hasInit) and the sheet opens at once; otherwise the user picks them through
 * chooseDate and chooseWbs.
 */
package com.lordetor.builder.ui_v4.construction;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.cons.ConsHisTemplateAdapter;
import com.lordetor.builder.adapter.cons.ConsTemplateAdapter;
import com.lordetor.builder.db.ConsTemplateHistoryModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.ui_v4.qtest.WbsModelHelper;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.tools.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@Deprecated
@ContentView(R.layout.act_cons_template)
public class ConsTemplateActivity extends BaseActivity {

    /**
     * Held in a field so the clear button can detach it while resetting the search text and attach
     * it again afterwards.
     */
    private TextWatcher textWatcher;
    /**
     * Read once from the intent (default 0) and forwarded unchanged to ConsRecordActivity as the
     * "source" extra.
     */
    private int source;

    /**
     * Pattern yyyy-MM-dd, used both to parse the incoming date extra and to render the date label.
     */
    private SimpleDateFormat formatDate;

    private ConsTemplateAdapter templateAdapter;
    /**
     * Backing list of templateAdapter; recreated in each showBottomDialog call and then refilled
     * in place by loadAllTemplates, so the adapter always sees the same instance.
     */
    private List<ConsTemplateModel> templateModels;

    /**
     * Backing list of hisAdapter; loadHisTemplates clears and refills it in place, which keeps
     * positions from item clicks valid.
     */
    private List<ConsTemplateModel> hisModels;
    private ConsHisTemplateAdapter hisAdapter;

    /**
     * Trimmed search text from the bottom sheet; empty means list every template. Reset to empty
     * each time a sheet opens.
     */
    private String key;

    @ViewInject(R.id.act_cons_date)
    TextView txtDate;

    @ViewInject(R.id.act_cons_date_arrow)
    ImageView imgDateArrow;

    @ViewInject(R.id.act_cons_wbs)
    TextView txtWbs;

    @ViewInject(R.id.act_cons_wbs_arrow)
    ImageView imgWbsArrow;

    @ViewInject(R.id.act_cons_template_container)
    View viewContainer;

    @ViewInject(R.id.act_cons_his_list)
    RecyclerView lstHis;

    /**
     * True when the intent supplied a WBS; taps on the date and WBS labels are then ignored and
     * their arrows are hidden.
     */
    private boolean hasInit;

    private String date;

    /**
     * Value from the intent, passed through to ConsRecordActivity without being read here.
     */
    private String checkId;

    /**
     * Selected WBS node, null until chosen; it drives template filtering and is sent as JSON to
     * the record screen.
     */
    private WbsModel choosedWBS;

    /**
     * Request code that matches the WBS picker result in onActivityResult.
     */
    final int REQUEST_SELECT_WBS = 0x3d7;

    /**
     * Sent to the record screen as epoch millis; it defaults to the current time when the intent
     * gives no date.
     */
    private Date choosedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        source = getIntent().getIntExtra("source", 0);

        checkId = getIntent().getStringExtra("checkId");

        date = getIntent().getStringExtra("date");
        // A missing or empty date extra falls back to now; otherwise the extra is parsed with
        // formatDate.
        if (TextUtils.isEmpty(date)) {
            choosedDate = Calendar.getInstance().getTime();
        } else {
            try {
                choosedDate = formatDate.parse(date);
            } catch (Exception e) {

            }
        }

        txtDate.setText(formatDate.format(choosedDate));

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });
        setTitle("施工记录");

        // init must run before the WBS branch below, because showChoosedWbs calls
        // loadHisTemplates, which fills hisModels and notifies the hisAdapter created in init.
        init();

        // A WBS passed as JSON locks the screen to that node, shows the template container and
        // opens the template sheet right away.
        final String wbs = getIntent().getStringExtra("wbs");
        if (!TextUtils.isEmpty(wbs)) {
            hasInit = true;
            viewContainer.setVisibility(View.VISIBLE);
            choosedWBS = new Gson().fromJson(wbs, WbsModel.class);
            showChoosedWbs();
        }

        if (hasInit) {
            imgDateArrow.setVisibility(View.GONE);
            imgWbsArrow.setVisibility(View.GONE);
            showBottomDialog();
        } else {
            imgDateArrow.setVisibility(View.VISIBLE);
            imgWbsArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads history each time the screen becomes visible, so the list reflects history rows
        // added since it was last shown.
        loadHisTemplates();
    }

    @Event(R.id.act_cons_date)
    private void chooseDate(View view) {
        // The date can only be changed when the screen was not opened with a fixed WBS.
        if (!hasInit) {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are 0-based, the same as Calendar.MONTH, so month is set
                    // without adjustment.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    cal.set(Calendar.HOUR, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    Calendar calCur = Calendar.getInstance();
                    calCur.set(Calendar.HOUR, 0);
                    calCur.set(Calendar.MINUTE, 0);
                    calCur.set(Calendar.SECOND, 0);
                    calCur.set(Calendar.MILLISECOND, 0);

                    choosedDate = cal.getTime();

                    txtDate.setText(formatDate.format(choosedDate));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dateDialog.show();
        }
    }

    @Event(R.id.act_cons_wbs)
    private void chooseWbs(View view) {
        if (!hasInit) {
            // Opens the WBS picker with the current selection as JSON, or an empty string when
            // none is chosen; the result returns under REQUEST_SELECT_WBS.
            WbsWrapActivity.open(this,
                    1,
                    3,
                    "", (choosedWBS == null ? "" : new Gson().toJson(choosedWBS)),
                    "",
                    "",
                    false,
                    REQUEST_SELECT_WBS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful WBS pick is handled: the node arrives as JSON in the "data" extra,
        // history is refiltered for it, and the template sheet opens directly.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_WBS) {
            viewContainer.setVisibility(View.VISIBLE);

            choosedWBS = new Gson().fromJson(data.getStringExtra("data"), WbsModel.class);
            showChoosedWbs();
            showBottomDialog();
        }
    }

    private void showChoosedWbs() {
        String path = "";
        // If the name lookup throws, the label is set to an empty string instead of aborting.
        try {
            path = new WbsModelHelper().retriveWbsName(choosedWBS.getId());
        } catch (Exception ex) {

        }

        txtWbs.setText(path);
        // History is filtered by the chosen WBS through retriveOkTemplates, so it has to be
        // reloaded after every WBS change.
        loadHisTemplates();
    }

    private View getEmptyView() {
        return getLayoutInflater().inflate(R.layout.empty_view2, null);
    }

    private void init() {
        hisModels = new ArrayList<>();
        hisAdapter = new ConsHisTemplateAdapter(R.layout.item_cons_template, hisModels);
        lstHis.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        lstHis.setAdapter(hisAdapter);
        hisAdapter.setEmptyView(getEmptyView());
        hisAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToRecord(hisModels.get(position));
            }
        });
    }

    private void loadHisTemplates() {
        hisModels.clear();
        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<ConsTemplateHistoryModel> historyModels = new ArrayList<>();
            // Reads the five history rows with the highest id whose template still exists in
            // tbl_cons_template; only the TemplateId and TemplateName columns are used.
            String sql = "select * from tbl_cons_template_history where templateid in (select uuid from tbl_cons_template) order by id desc limit 5";
            Cursor cursor = db.execQuery(sql);
            try {
                while (cursor.moveToNext()) {
                    ConsTemplateHistoryModel model = new ConsTemplateHistoryModel();
                    String templateId = cursor.getString(cursor.getColumnIndex("TemplateId"));
                    String templateName = cursor.getString(cursor.getColumnIndex("TemplateName"));
                    model.setTemplateId(templateId);
                    model.setTemplateName(templateName);
                    historyModels.add(model);
                }
            } finally {
                cursor.close();
            }

            List<ConsTemplateModel> templateModels = new ArrayList<>();
            for (ConsTemplateHistoryModel history : historyModels) {
                // Each history row is resolved to its full template by UUID, and rows with no
                // match are dropped, so fewer than five may remain.
                ConsTemplateModel model = db.selector(ConsTemplateModel.class).where("UUID", "=", history.getTemplateId()).findFirst();
                if (model != null) {
                    templateModels.add(model);
                }
            }

            // Editable templates that do not apply to the chosen WBS are removed here. Because
            // addAll is the last step, an exception anywhere above leaves hisModels empty, and the
            // adapter is still notified.
            hisModels.addAll(retriveOkTemplates(templateModels));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        hisAdapter.notifyDataSetChanged();
    }

    private void loadAllTemplates(ImageView imgClear) {
        // The clear icon is visible only while there is search text.
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }

        templateModels.clear();
        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<ConsTemplateModel> models = new ArrayList<>();
            if (TextUtils.isEmpty(key)) {
                List<ConsTemplateModel> nameTemplates = db.selector(ConsTemplateModel.class).orderBy("Name").findAll();
                if (nameTemplates != null) {
                    models.addAll(nameTemplates);
                }
            } else {
                // The key is matched as a substring of Name; for example, key "slab" matches
                // "Floor slab A". Both branches sort by Name.
                List<ConsTemplateModel> nameTemplates = db.selector(ConsTemplateModel.class).where("Name", "LIKE", "%" + key + "%").orderBy("Name").findAll();
                if (nameTemplates != null) {
                    models.addAll(nameTemplates);
                }
            }

            templateModels.addAll(retriveOkTemplates(models));
        } catch (Exception ex) {

        }
        // Notifies even after a failure, so a cleared list shows the empty view rather than stale
        // rows.
        templateAdapter.notifyDataSetChanged();
    }

    // Editable templates are kept only when their range is empty or contains the chosen WBS or one of its parents
    private List<ConsTemplateModel> retriveOkTemplates(List<ConsTemplateModel> models) throws Exception {
        // Returns a new list that keeps the input order; the input list itself is not changed.
        List<ConsTemplateModel> templateModels = new ArrayList<>();
        for (ConsTemplateModel model : models) {
            // A range that is empty or null in the JSON makes fromJson return null, which is
            // treated the same as an empty range.
            String rangeIds = model.getStrRangeIds();
            List<String> wbsIds = new Gson().fromJson(rangeIds, new TypeToken<List<String>>() {
            }.getType());

            // Example: if retriveParentIds gives [A, B], a range of ["B"] makes isValid true and a
            // range of ["C"] leaves it false. With no WBS chosen, parentIds is empty, so any
            // non-empty range is invalid.
            boolean isValid = false;
            List<String> parentIds = new ArrayList<>();
            if (choosedWBS != null) {
                parentIds = new WbsModelHelper().retriveParentIds(choosedWBS.getId());
            }

            if (wbsIds == null || wbsIds.size() == 0) {
                isValid = true;
            } else {
                for (String wbsId : wbsIds) {
                    for (String parentId : parentIds) {
                        if (TextUtils.equals(wbsId, parentId)) {
                            isValid = true;
                        }
                    }
                }
            }

            // Templates that are not editable are kept whatever their range; only editable ones
            // must pass the WBS check.
            if (model.isCanEdit()) {
                if (isValid) {
                    templateModels.add(model);
                }
            } else {
                templateModels.add(model);
            }
        }
        return templateModels;
    }

    @Event(R.id.act_cons_add)
    private void chooseTemplate(View view) {
        // Without a WBS the sheet is not shown; a toast is displayed and the method returns.
        if (choosedWBS == null) {
            ToastUtil.info("请选择工程名称");
            return;
        } else {
            showBottomDialog();
        }
    }

    private void showBottomDialog() {
        // The sheet is at least 80% of the screen height minus 120 px; on a 2000 px screen that is
        // 2000 * 0.8 - 120 = 1480 px.
        double height = ScreenUtils.getScreenHeight(this) * 0.8 - 120;

        // Each sheet starts with no search. templateModels and templateAdapter are recreated
        // below, so loadAllTemplates always refills the adapter that is on screen.
        key = "";

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.act_cons_template_choose, null);
        view.setMinimumHeight((int) height);

        RecyclerView lstTemplate = (RecyclerView) view.findViewById(R.id.act_cons_template_choose_list);
        TextView txtClose = (TextView) view.findViewById(R.id.act_cons_template_choose_close);
        final EditText edtKey = (EditText) view.findViewById(R.id.act_cons_template_choose_search);
        final ImageView imgClear = (ImageView) view.findViewById(R.id.act_cons_template_choose_search_clear);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reloads from the database using the trimmed text.
                key = s.toString().trim();
                loadAllTemplates(imgClear);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        templateModels = new ArrayList<>();
        templateAdapter = new ConsTemplateAdapter(R.layout.item_cons_template, templateModels);
        templateAdapter.setEmptyView(getEmptyView());
        lstTemplate.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        lstTemplate.setAdapter(templateAdapter);
        // The first fill uses the empty key, so it lists every template that passes
        // retriveOkTemplates.
        loadAllTemplates(imgClear);
        templateAdapter.notifyDataSetChanged();
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
                moveToRecord(templateModels.get(position));
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        edtKey.addTextChangedListener(textWatcher);

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the watcher stops setText("") from starting a reload; the key is reset
                // and one explicit reload follows.
                edtKey.removeTextChangedListener(textWatcher);
                edtKey.setText("");
                key = "";
                edtKey.addTextChangedListener(textWatcher);
                loadAllTemplates(imgClear);
            }
        });

        dialog.setContentView(view);
        // The parent exists only after setContentView, so the background is cleared here; a
        // failure is only logged.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.show();
    }

    private void moveToRecord(ConsTemplateModel model) {
        // Proceeds when either a WBS object or some WBS label text is present.
        if (choosedWBS == null && TextUtils.isEmpty(txtWbs.getText().toString())) {
            ToastUtil.info("请选择或填写工程名称");
            return;
        }
        // Writes the history row before leaving, so the template is listed among recent ones next
        // time.
        addToHistory(model);
        Intent intent = new Intent(getApplicationContext(), ConsRecordActivity.class);
        intent.putExtra("template", new Gson().toJson(model));
        intent.putExtra("wbs", new Gson().toJson(choosedWBS));
        // The date is sent as epoch millis, and the template and WBS as JSON. hasInit is always
        // true, and this screen finishes after starting the record screen.
        intent.putExtra("date", choosedDate.getTime());
        intent.putExtra("source", source);
        intent.putExtra("checkId", checkId);
        intent.putExtra("hasInit", true);
        startActivity(intent);
        finish();
    }

    private void addToHistory(ConsTemplateModel model) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                // Deletes any earlier rows for this template before saving a new one, so each
                // template appears in history at most once. On a DbException the error is only
                // logged and navigation still goes ahead.
                List<ConsTemplateHistoryModel> models = db.selector(ConsTemplateHistoryModel.class).where("TemplateId", "=", model.getId()).findAll();
                if (models != null && models.size() > 0) {
                    for (ConsTemplateHistoryModel historyModel : models) {
                        db.delete(historyModel);
                    }
                }

                ConsTemplateHistoryModel historyModel = new ConsTemplateHistoryModel();
                historyModel.setTemplateId(model.getId());
                historyModel.setTemplateName(model.getName());
                db.save(historyModel);

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
