/*
 * Shows and edits one material of a supplier: the entry at index pos in both the material list and
 * the material-supplier list of the SupplierDetailModel passed in the fragment arguments. On view
 * creation it fills the name, specification, unit and supply fields from those lists. It then
 * loads the price records for that material and supplier and shows the first one. ChooseNameEvent
 * results update either the transport field or the chosen material and its class ids. Saving
 * copies the edited fields into the material-supplier entry and posts it with the first price
 * record; deleting asks for confirmation first, and both post AddMaterEvent on success.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.AddMaterEvent;
import com.lordetor.builder.event.ChooseNameEvent;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.model.MaterialSupplierModel;
import com.lordetor.builder.model.SupplierDetailModel;
import com.lordetor.builder.model.SupplierModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.DotTextWatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the layout from ContentView and binds each ViewInject field below by its id;
 * every field is used from onViewCreated onward, so the binding must be done by then.
 */
@ContentView(R.layout.frag_material_detail)
public class MaterialDetailFrag extends BaseFragment {
    @ViewInject(R.id.name_tv)
    TextView nameTv;
    @ViewInject(R.id.model_tv)
    TextView modelTv;
    @ViewInject(R.id.unit_tv)
    TextView unitTv;
    @ViewInject(R.id.capacity_et)
    EditText capacityEt;
    @ViewInject(R.id.stock_et)
    EditText stockEt;
    @ViewInject(R.id.daily_output_et)
    EditText dailyOutputEt;
    @ViewInject(R.id.distance_et)
    EditText distanceEt;
    @ViewInject(R.id.transport_tv)
    TextView transportTv;
    @ViewInject(R.id.fare_tv)
    TextView fareTv;
    @ViewInject(R.id.factory_price_tv)
    TextView factoryPriceTv;
    @ViewInject(R.id.price_tv)
    TextView priceTv;
    @ViewInject(R.id.time_tv)
    TextView timeTv;
    @ViewInject(R.id.noteTaker_tv)
    TextView noteTakerTv;

    /**
     * Taken from the arguments in onViewCreated; this fragment changes its material and
     * material-supplier lists in place at index pos.
     */
    private SupplierDetailModel supplierDetailModel;

    /**
     * One index used in both getMaterialList() and getMaterialSupplier(), so the code relies on
     * the two lists being aligned, with the same position meaning the same material.
     */
    private int pos;

    /**
     * Filled by getData with the price records for this material and supplier; only index 0 is
     * shown, given a new classId on a name change, and sent by saveMaterial.
     */
    private List<MaterialPriceModel> modelList;

    private SimpleDateFormat format;

    public MaterialDetailFrag() {
        modelList = new ArrayList<>();
    }

    /**
     * Puts the model and index into the argument bundle so they are available when onViewCreated
     * reads them back under the same keys.
     */
    public static Fragment getInstance(SupplierDetailModel supplierDetailModel, int pos) {
        MaterialDetailFrag mMaterialDetailFrag = new MaterialDetailFrag();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("supplierDetailModel", supplierDetailModel);
        mBundle.putInt("pos", pos);
        mMaterialDetailFrag.setArguments(mBundle);
        return mMaterialDetailFrag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so ChooseNameEvent is received
        // only between those two calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Arguments must have been set through getInstance; the keys read here match the ones
        // written there.
        supplierDetailModel = (SupplierDetailModel) getArguments().getSerializable("supplierDetailModel");
        pos = getArguments().getInt("pos");
        initView();
    }

    /**
     * Runs on the main thread so the TextView updates are allowed. When the flag is set, only the
     * transport text takes the chosen name. Otherwise the chosen material replaces the entry at
     * pos, the header texts are redrawn, and both the supply link and the first price record get
     * its id as classId, so the next save posts the new class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseNameEvent(ChooseNameEvent chooseNameEvent) {
        if (chooseNameEvent.isFlag()) {
            transportTv.setText(chooseNameEvent.getMaterialModel().getName());
        } else {
            supplierDetailModel.getMaterialList().set(pos, chooseNameEvent.getMaterialModel());
            // 刷新界面名称，型号等
            nameTv.setText(supplierDetailModel.getMaterialList().get(pos).getName());
            modelTv.setText(supplierDetailModel.getMaterialList().get(pos).getSpecifications());
            unitTv.setText(supplierDetailModel.getMaterialList().get(pos).getUnit());
            // 修改物资供应关联表中的classId
            supplierDetailModel.getMaterialSupplier().get(pos).setClassId(chooseNameEvent.getMaterialModel().getId());
            // 同样修改物资价格表中的classid
            if (!modelList.isEmpty()) {
                modelList.get(0).setClassId(chooseNameEvent.getMaterialModel().getId());
            }
        }

    }

    // 初始化视图和事件
    private void initView() {
        // The watchers are attached before the stored values are set below, so the initial setText
        // calls also pass through them.
        capacityEt.addTextChangedListener(new DotTextWatch(-1, 2));
        stockEt.addTextChangedListener(new DotTextWatch(-1, 2));
        dailyOutputEt.addTextChangedListener(new DotTextWatch(-1, 2));
        distanceEt.addTextChangedListener(new DotTextWatch(-1, 2));
        // Day-level pattern with a four-digit year; used by getData's callback to show RecordTime.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // 初始化名称，型号，单位
        nameTv.setText(supplierDetailModel.getMaterialList().get(pos).getName());
        modelTv.setText(supplierDetailModel.getMaterialList().get(pos).getSpecifications());
        unitTv.setText(supplierDetailModel.getMaterialList().get(pos).getUnit());
        // 初始化物资供应关联表数据
        capacityEt.setText(supplierDetailModel.getMaterialSupplier().get(pos).getYearCapacity());
        stockEt.setText(supplierDetailModel.getMaterialSupplier().get(pos).getFullLoadInventory());
        dailyOutputEt.setText(supplierDetailModel.getMaterialSupplier().get(pos).getDayCapacity());
        distanceEt.setText(supplierDetailModel.getMaterialSupplier().get(pos).getLoadDistance());
        transportTv.setText(supplierDetailModel.getMaterialSupplier().get(pos).getShippingMode());
        // Prices are requested only after the other fields are filled; the callback fills the
        // remaining price views.
        getData();
    }

    // 获取物资价格表数据
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        // Id is the material id and PId the supplier id, the same pair that PriceActivity sends to
        // this endpoint.
        map.put("Id", supplierDetailModel.getMaterialList().get(pos).getId());
        map.put("PId", supplierDetailModel.getSupplier().getSupplierId());
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierPriceList",
                new TypeToken<ReponseModel<List<MaterialPriceModel>>>() {
                }.getType()).call(map, new ApiCallback<List<MaterialPriceModel>>() {
            @Override
            public void onSuccess(List<MaterialPriceModel> results) {
                // A null or empty result leaves the price views and modelList unchanged. Otherwise
                // all records are appended, and only the first one is displayed.
                if (results != null && results.size() > 0) {
                    modelList.addAll(results);
                    fareTv.setText(results.get(0).getCarriage());
                    factoryPriceTv.setText(results.get(0).getExFactoryPrice());
                    priceTv.setText(results.get(0).getComprehensivePrice());
                    timeTv.setText(format.format(results.get(0).getRecordTime()));
                    noteTakerTv.setText(results.get(0).getNoteTaker());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }

    // 价格列表
    @Event(R.id.price_btn)
    private void price(View view) {
        // Opens the full price list for the same material id and supplier id that getData uses.
        PriceActivity.start(getActivity(), supplierDetailModel.getMaterialList().get(pos).getId(), supplierDetailModel.getSupplier().getSupplierId());
    }

    // 保存物资
    @Event(R.id.save_btn)
    private void save(View view) {
        saveMaterial();
    }

    // 选择运输方式
    @Event(R.id.transport_tv)
    private void transport(View view) {
        // Passes an empty parent id when choosing the transport mode, while name() passes the
        // current material's parent id.
        ChooseNameActivity.start(getActivity(), "");
    }

    // 选择物资名称
    @Event({R.id.name_btn, R.id.arrow_img, R.id.arrow_img2})
    private void name(View view) {
        ChooseNameActivity.start(getActivity(), supplierDetailModel.getMaterialList().get(pos).getParentId());
    }

    /**
     * Writes the edited fields into the shared material-supplier entry before sending, so the
     * in-memory model holds the new values whatever the request returns. The numeric texts are
     * trimmed, and the transport text is taken exactly as shown.
     */
    private void saveMaterial() {
        MaterialSupplierModel materialSupplierModel = supplierDetailModel.getMaterialSupplier().get(pos);
        materialSupplierModel.setYearCapacity(capacityEt.getText().toString().trim());
        materialSupplierModel.setFullLoadInventory(stockEt.getText().toString().trim());
        materialSupplierModel.setDayCapacity(dailyOutputEt.getText().toString().trim());
        materialSupplierModel.setLoadDistance(distanceEt.getText().toString().trim());
        materialSupplierModel.setShippingMode(transportTv.getText().toString());
        Map<String, Object> map = new HashMap<>();
        map.put("MaterialSupplier", materialSupplierModel);
        // Only the first price record goes with the supply link in the request.
        if (!modelList.isEmpty()) {
            map.put("MaterialPrice", modelList.get(0));
        }
        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/MaterialSupplierPriceAdd",
                new TypeToken<ReponseModel<MaterialDetailModel>>() {
                }.getType()).call(map, new ApiCallback<MaterialDetailModel>() {
            @Override
            public void onSuccess(MaterialDetailModel results) {
                ToastUtil.info("修改成功");
                // AddMaterEvent tells subscribed screens to reload after the change.
                EventBus.getDefault().post(new AddMaterEvent());
                dismissPgDialog();
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dismissPgDialog();
            }
        });
    }

    // 删除物资
    @Event(R.id.del_btn)
    private void del(View view) {
        // Uses the current material name in the message, so the user sees which entry will be
        // removed before materialDel runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定删除" + supplierDetailModel.getMaterialList().get(pos).getName() + "?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                materialDel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void materialDel() {
        // The progress dialog is dismissed in both callbacks below.
        showPgDialog("正在删除...");
        Map<String, Object> map = new HashMap<>();
        // The same Id and PId pair as getData identifies the material to detach from the supplier.
        map.put("Id", supplierDetailModel.getMaterialList().get(pos).getId());
        map.put("PId", supplierDetailModel.getSupplier().getSupplierId());

        new BuildApiCaller("/Api/MarketResearch/MaterialMobile/SupplierMaterialDel",
                new TypeToken<ReponseModel<SupplierModel>>() {
                }.getType()).call(map, new ApiCallback<SupplierModel>() {
            @Override
            public void onSuccess(SupplierModel results) {
                dismissPgDialog();
                // Posting AddMaterEvent lets subscribed screens reload once the material is gone.
                EventBus.getDefault().post(new AddMaterEvent());
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                dismissPgDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
