/*
 * Collects a material price (freight, ex-factory price, comprehensive unit price, record date and
 * note-taker) and submits it to the MaterialPriceAdd endpoint. start() puts a class id, a supplier
 * id and an optional existing price model into the intent, and initView reads them back. An empty
 * class id switches the screen to edit mode and fills the form from the model. The save icon in
 * the action bar runs save(), which checks the required fields, sends the request, broadcasts
 * AddMaterEvent over EventBus on success and closes the screen. The record date is picked through
 * a date dialog opened from the time row.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.AddMaterEvent;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.DotTextWatch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_add_price)
public class AddPriceActivity extends BaseActivity {

    @ViewInject(R.id.fare_et)
    EditText fareEt;/*运费*/
    @ViewInject(R.id.factory_price_et)
    EditText factoryPriceEt;/*出厂价*/
    @ViewInject(R.id.price_et)
    EditText priceEt;/*综合单价*/
    @ViewInject(R.id.noteTaker_et)
    EditText noteTakerEt;/*记录人*/
    /**
     * Holds the record date as yyyy-MM-dd text: save() sends this text as RecordTime, and
     * chooseDate parses it back to open the picker on that day.
     */
    @ViewInject(R.id.time_tv)
    TextView timeTv;

    /**
     * A non-empty value means a new price under this class; an empty value means edit mode, where
     * the ids come from materialPriceModel instead.
     */
    private String classId;
    private String supplierId;
    /**
     * The price being edited; it is only read when classId is empty.
     */
    private MaterialPriceModel materialPriceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        classId = getIntent().getStringExtra("classId");
        supplierId = getIntent().getStringExtra("supplierId");
        materialPriceModel = (MaterialPriceModel) getIntent().getSerializableExtra("materialPriceModel");
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before either back or save, so it does not stay open over the
                // next screen or the progress dialog.
                KeyBoardUtil.hintKeyBoard(AddPriceActivity.this);
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        save();
                        break;
                }
            }
        });
        // no classId means an existing price is being edited
        setTitle(TextUtils.isEmpty(classId)?"编辑价格":"新增价格");

        fareEt.addTextChangedListener(new DotTextWatch(-1, 2));
        factoryPriceEt.addTextChangedListener(new DotTextWatch(-1, 2));
        priceEt.addTextChangedListener(new DotTextWatch(-1, 2));

        // The edit-mode prefill needs materialPriceModel to be present, and getRecordTime must
        // return a value SimpleDateFormat.format accepts, such as a Date or a Number.
        if (TextUtils.isEmpty(classId)){
            fareEt.setText(materialPriceModel.getCarriage());
            factoryPriceEt.setText(materialPriceModel.getExFactoryPrice());
            priceEt.setText(materialPriceModel.getComprehensivePrice());
            // Uses the same yyyy-MM-dd pattern that chooseDate parses, so the picker opens on the
            // stored date.
            timeTv.setText(new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(materialPriceModel.getRecordTime()));
            noteTakerEt.setText(materialPriceModel.getNoteTaker());
        }
    }

    private void save() {
        // Checks run in form order, and the first empty field shows its toast and stops the save
        // before any dialog or request. The note-taker field is not required.
        if (TextUtils.isEmpty(fareEt.getText().toString())) {
            ToastUtil.info("请填写运费");
            return;
        }
        if (TextUtils.isEmpty(factoryPriceEt.getText().toString())) {
            ToastUtil.info("请填写出厂价");
            return;
        }
        if (TextUtils.isEmpty(priceEt.getText().toString())) {
            ToastUtil.info("请填写综合单价");
            return;
        }
        if (TextUtils.isEmpty(timeTv.getText().toString())) {
            ToastUtil.info("请选择记录时间");
            return;
        }
        // Shown only after validation passes; both callbacks below dismiss it.
        showPgDialog("保存中...");
        Map<String, Object> params = new HashMap<>();
        // Edit mode reuses the model's MCSId, while a new price gets a random UUID made on the
        // device. Both cases call the same add endpoint.
        params.put("MCSId",TextUtils.isEmpty(classId)?materialPriceModel.getMCSId(): UUID.randomUUID().toString());
        // Edit mode takes ClassId and SupplierId from the model; a new price takes them from the
        // intent extras.
        params.put("ClassId", TextUtils.isEmpty(classId) ? materialPriceModel.getClassId():classId);
        params.put("SupplierId", TextUtils.isEmpty(classId) ? materialPriceModel.getSupplierId():supplierId);
        params.put("Carriage", fareEt.getText().toString().trim());
        params.put("ExFactoryPrice", factoryPriceEt.getText().toString().trim());
        params.put("ComprehensivePrice", priceEt.getText().toString().trim());
        params.put("RecordTime", timeTv.getText().toString().trim());
        params.put("NoteTaker", noteTakerEt.getText().toString().trim());
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/MaterialPriceAdd", new TypeToken<ReponseModel<MaterialPriceModel>>() {
        }.getType()).call(params, new ApiCallback<MaterialPriceModel>() {
            @Override
            public void onSuccess(MaterialPriceModel obj) {
                ToastUtil.info("保存成功");
                // Posted before finish() so that open screens subscribed to AddMaterEvent can
                // reload. The event carries no data.
                EventBus.getDefault().post(new AddMaterEvent());
                dismissPgDialog();
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Runs ApiCallback's default failure handling first, then closes the progress
                // dialog. The form stays open so the user can retry.
                super.onFailure(errorMsg);
                dismissPgDialog();
            }
        });
    }

    /**
     * xUtils binds clicks on the time_rl row to this method through the annotation.
     */
    @Event(R.id.time_rl)
    private void time(View v) {
        chooseDate();
    }

    private void chooseDate() {
        // No locale is given, so the default locale is used. The variable is final because the
        // picker listener below captures it.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // The picker starts at today's date unless timeTv holds a date that parses. Text that does
        // not parse is ignored, and today is kept.
        if (!TextUtils.isEmpty(timeTv.getText().toString())) {
            try {
                calendar.setTime(format.parse(timeTv.getText().toString()));
            } catch (Exception ex) {
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            // The picker's month is zero-based like Calendar.MONTH, so it is passed straight
            // through. For example, month index 2 is formatted as "03".
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Clears the time fields; only the date part reaches the text view through the
                // yyyy-MM-dd pattern.
                c.set(Calendar.HOUR, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                timeTv.setText(format.format(c.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * For a new price, pass classId and supplierId with a null model. For an edit, pass an empty
     * or null classId with the model.
     */
    public static void start(Activity context, String classId,String supplierId, MaterialPriceModel materialPriceModel) {
        Intent starter = new Intent(context, AddPriceActivity.class);
        starter.putExtra("classId", classId);
        starter.putExtra("supplierId", supplierId);
        starter.putExtra("materialPriceModel", materialPriceModel);
        context.startActivity(starter);
    }
}
