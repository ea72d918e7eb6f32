/*
 * Form for adding a material supply record for one supplier, whose id arrives as an intent extra.
 * The category and the material name or transport mode are picked in ChooseTypeActivity and
 * ChooseNameActivity, whose results come back as EventBus events that fill the form. Saving takes
 * one or two server calls. If the fields still match a material picked from the list, only the
 * supplier/price record is posted. Otherwise the material is first created with MaterialAdd, and
 * its returned id is used for the MaterialSupplierPriceAdd call. Success is broadcast as an
 * AddMaterEvent.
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
import com.lordetor.builder.event.ChooseNameEvent;
import com.lordetor.builder.event.ChooseTypeEvent;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.DotTextWatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_add_material)
public class AddMaterialActivity extends BaseActivity {
    @ViewInject(R.id.transport_tv)
    TextView transportTv;
    @ViewInject(R.id.time_tv)
    TextView timeTv;
    @ViewInject(R.id.capacity_et)
    EditText capacityEt;
    @ViewInject(R.id.daily_output_et)
    EditText dailyOutputEt;
    @ViewInject(R.id.stock_et)
    EditText stockEt;
    @ViewInject(R.id.distance_et)
    EditText distanceEt;
    @ViewInject(R.id.fare_et)
    EditText fareEt;
    @ViewInject(R.id.factory_price_et)
    EditText factoryPriceEt;
    @ViewInject(R.id.price_et)
    EditText priceEt;
    @ViewInject(R.id.type_tv)
    TextView typeTv;
    @ViewInject(R.id.name_et)
    EditText nameEt;
    @ViewInject(R.id.model_et)
    EditText modelEt;
    @ViewInject(R.id.unit_et)
    EditText unitEt;
    @ViewInject(R.id.noteTaker_et)
    EditText noteTakerEt;
    /**
     * Category path last chosen, root first; its last element is the category that new materials
     * are filed under.
     */
    private List<MaterialModel> checkList = new ArrayList<>();
    /**
     * Taken from the start() extra and sent in both requests.
     */
    private String supplierId;
    /**
     * Id of the deepest chosen category, used as the parent of a newly created material.
     */
    private String ParentId;
    /**
     * Material last picked from the list; null until one is picked.
     */
    private MaterialModel materialModel;
    /**
     * Id the supply record is attached to. It is set from a picked material or from MaterialAdd's
     * response, and cleared when the category changes.
     */
    private String materialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseType(ChooseTypeEvent event) {
        // Replaces the held path with the event's list and joins the non-empty names with ">". For
        // example, names A and B build ">A>B", and substring(1) drops the leading ">" to show
        // "A>B". Name, specification, unit and materialId are then cleared, so a material must be
        // picked or typed again for the new category.
        checkList.clear();
        checkList.addAll(event.getList());
        StringBuilder typeString = new StringBuilder();
        for (MaterialModel model : checkList) {
            if (!TextUtils.isEmpty(model.getName())) {
                typeString.append(">").append(model.getName());
            }
        }
        ParentId = checkList.get(checkList.size() - 1).getId();
        typeTv.setText(typeString.substring(1));
        nameEt.setText("");
        modelEt.setText("");
        unitEt.setText("");
        materialId = "";
        materialModel = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseNameEvent(ChooseNameEvent event) {
        // When flag is true, the event carries a transport mode. Otherwise it carries a material
        // whose name, specification, unit and id fill the form.
        if (event.isFlag()) {
            transportTv.setText(event.getMaterialModel().getName());
        } else {
            materialModel = event.getMaterialModel();
            nameEt.setText(materialModel.getName());
            modelEt.setText(materialModel.getSpecifications());
            unitEt.setText(materialModel.getUnit());
            materialId = materialModel.getId();
        }
    }

    private void initView() {
        // All seven numeric fields share the same DotTextWatch(-1, 2) settings.
        capacityEt.addTextChangedListener(new DotTextWatch(-1, 2));
        stockEt.addTextChangedListener(new DotTextWatch(-1, 2));
        dailyOutputEt.addTextChangedListener(new DotTextWatch(-1, 2));
        distanceEt.addTextChangedListener(new DotTextWatch(-1, 2));
        fareEt.addTextChangedListener(new DotTextWatch(-1, 2));
        factoryPriceEt.addTextChangedListener(new DotTextWatch(-1, 2));
        priceEt.addTextChangedListener(new DotTextWatch(-1, 2));
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                KeyBoardUtil.hintKeyBoard(AddMaterialActivity.this);
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right://保存
                        // A new material is created first when none was picked, or when name,
                        // specification or unit was edited away from the picked one. Only an
                        // unchanged pick goes straight to save() with its existing id.
                        if (materialModel == null) {
                            addMaterial();
                            return;
                        }
                        if (materialModel.getName().equals(nameEt.getText().toString().trim()) &&
                                materialModel.getSpecifications().equals(modelEt.getText().toString().trim()) &&
                                materialModel.getUnit().equals(unitEt.getText().toString().trim())) {
                            save();
                        } else addMaterial();
                        break;

                }
            }
        });
        setTitle("新增材料");
        supplierId = getIntent().getStringExtra("supplierId");

    }

    /**
     * Value of the "MaterialSupplier" entry in the MaterialSupplierPriceAdd request, filled from
     * the form in save().
     */
    class MaterialSupplier {
        //材料供货id
        String MCSId;
        //材料id
        String ClassId;
        //供应商id
        String SupplierId;
        //运输方式
        String ShippingMode;
        //装卸距离
        String LoadDistance;
        //年供应量
        String YearCapacity;
        //日供应量
        String DayCapacity;
        //满仓库存
        String FullLoadInventory;
    }

    /**
     * Value of the "MaterialPrice" entry in the same request. It shares ClassId and SupplierId
     * with MaterialSupplier but gets its own random MCSId.
     */
    class SupplierPrice {
        //材料供货id
        String MCSId;
        //材料id
        String ClassId;
        //供应商id
        String SupplierId;
        //运费
        String Carriage;
        //出厂价
        String ExFactoryPrice;
        //综合单价
        String ComprehensivePrice;
        //记录时间
        String RecordTime;
        //记录人
        String NoteTaker;
    }


    /**
     * Checks category, name, specification, unit and the supply-specific required fields, then asks the server to create the material
     * under ParentId with a client-made UUID. The response's id becomes materialId and save() is
     * chained, so the supply record is posted only after the material exists.
     */
    private void addMaterial() {
        if (TextUtils.isEmpty(typeTv.getText().toString())) {
            ToastUtil.info("请选择材料分类");
            return;
        }
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            ToastUtil.info("请填写或选择材料名称");
            return;
        }
        if (TextUtils.isEmpty(modelEt.getText().toString().trim())) {
            ToastUtil.info("请填写规格型号");
            return;
        }
        if (TextUtils.isEmpty(unitEt.getText().toString().trim())) {
            ToastUtil.info("请填写单位");
            return;
        }
        if (!supplyFilled()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("Id", UUID.randomUUID().toString());
        map.put("ParentId", ParentId);
        map.put("Name", nameEt.getText().toString().trim());
        map.put("Unit", unitEt.getText().toString().trim());
        map.put("SupplierId", supplierId);
        map.put("Specifications", modelEt.getText().toString().trim());

        BuildApiCaller caller = new BuildApiCaller("/Api/MarketResearch/MaterialMobile/MaterialAdd", new TypeToken<ReponseModel<MaterialModel>>() {
        }.getType());
        caller.call(map, new ApiCallback<MaterialModel>() {
            @Override
            public void onSuccess(MaterialModel data) {
                materialId = data.getId();
                save();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * The supply-specific required fields: transport, ex-factory price, composite price and record
     * time. The first one left empty is named in a toast.
     */
    private boolean supplyFilled() {
        if (TextUtils.isEmpty(transportTv.getText().toString())) {
            ToastUtil.info("请选择运输方式");
            return false;
        }
        if (TextUtils.isEmpty(factoryPriceEt.getText().toString())) {
            ToastUtil.info("请填写出厂价");
            return false;
        }
        if (TextUtils.isEmpty(priceEt.getText().toString())) {
            ToastUtil.info("请填写综合单价");
            return false;
        }
        if (TextUtils.isEmpty(timeTv.getText().toString())) {
            ToastUtil.info("请选择记录时间");
            return false;
        }
        return true;
    }

    /**
     * Re-checks category and name, then the supply-specific required fields: transport, ex-factory
     * price, composite price and record time. Distance, capacities, stock, carriage and note-taker
     * may be left empty and are sent as empty strings.
     */
    private void save() {
        if (TextUtils.isEmpty(typeTv.getText().toString())) {
            ToastUtil.info("请选择材料分类");
            return;
        }
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            ToastUtil.info("请填写或选择材料名称");
            return;
        }
        if (!supplyFilled()) {
            return;
        }
        // The progress dialog is shown only after validation passes and is dismissed in both
        // callbacks.
        showPgDialog("加载中...");
        MaterialSupplier materialSupplier = new MaterialSupplier();
        materialSupplier.MCSId = UUID.randomUUID().toString();
        materialSupplier.ClassId = materialId;
        materialSupplier.SupplierId = supplierId;
        materialSupplier.ShippingMode = transportTv.getText().toString().trim();
        materialSupplier.LoadDistance = distanceEt.getText().toString().trim();
        materialSupplier.YearCapacity = capacityEt.getText().toString().trim();
        materialSupplier.DayCapacity = dailyOutputEt.getText().toString().trim();
        materialSupplier.FullLoadInventory = stockEt.getText().toString().trim();

        SupplierPrice supplierPrice = new SupplierPrice();
        supplierPrice.MCSId = UUID.randomUUID().toString();
        supplierPrice.ClassId = materialId;
        supplierPrice.SupplierId = supplierId;
        supplierPrice.Carriage = fareEt.getText().toString().trim();
        supplierPrice.ExFactoryPrice = factoryPriceEt.getText().toString().trim();
        supplierPrice.ComprehensivePrice = priceEt.getText().toString().trim();
        supplierPrice.RecordTime = timeTv.getText().toString().trim();
        supplierPrice.NoteTaker = noteTakerEt.getText().toString().trim();

        Map<String, Object> map = new HashMap<>();
        map.put("MaterialSupplier", materialSupplier);
        map.put("MaterialPrice", supplierPrice);

        BuildApiCaller caller = new BuildApiCaller("/Api/MarketResearch/MaterialMobile/MaterialSupplierPriceAdd", new TypeToken<ReponseModel<MaterialDetailModel>>() {
        }.getType());
        caller.call(map, new ApiCallback<MaterialDetailModel>() {
            @Override
            public void onSuccess(MaterialDetailModel data) {
                // The form stays open after success; subscribers to AddMaterEvent learn that a
                // record was added.
                ToastUtil.info("添加成功");
                EventBus.getDefault().post(new AddMaterEvent());
                dismissPgDialog();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dismissPgDialog();
            }
        });
    }


    @Event(R.id.type_tv)
    private void type(View v) {
        ChooseTypeActivity.start(this, checkList);
    }

    @Event(R.id.time_tv)
    private void time(View v) {
        chooseDate();
    }

    @Event(R.id.transport_tv)
    private void transport(View v) {
        // Passes an empty category id, unlike name(), which passes the deepest chosen category.
        ChooseNameActivity.start(this, "");
    }


    /**
     * Opens the picker on the date already shown, or on today when the box is empty or its text
     * does not parse as yyyy-MM-dd. The chosen day is written back in that format, so the time
     * fields set in the listener never appear.
     */
    private void chooseDate() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timeTv.getText().toString())) {
            try {
                calendar.setTime(format.parse(timeTv.getText().toString()));
            } catch (Exception e) {
            }
        }
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                timeTv.setText(format.format(cal.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    @Event(R.id.name_et)
    private void name(View v) {
        if (TextUtils.isEmpty(typeTv.getText().toString().trim())) {
            ToastUtil.info("请先选择材料分类");
        } else {
            ChooseNameActivity.start(this, checkList.get(checkList.size() - 1).getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Callers must pass the supplier id; initView reads it and it is attached to every request.
     */
    public static void start(Activity activity, String supplierId) {
        Intent intent=new Intent(activity,AddMaterialActivity.class);
        intent.putExtra("supplierId",supplierId);
        activity.startActivity(intent);
    }

    private void priceAdd(MaterialModel data) {
    }
}
