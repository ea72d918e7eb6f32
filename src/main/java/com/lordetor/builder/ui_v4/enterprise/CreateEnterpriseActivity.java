/*
 * Collects the details for registering a new enterprise and submits them. The user picks a
 * province, city and district in a three-level city picker, which fills the address label and
 * stores the chosen beans and codes in fields. The submit handler then builds a parameter map from
 * the form and the saved login token and posts it to the create endpoint. On success it opens the
 * shared success screen with type 1. A 301 failure instead offers a dialog that looks the
 * enterprise up by the typed name and hands it to the retrieve screen.
 */
package com.lordetor.builder.ui_v4.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.CodeNameModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.enterprise.EnterpriseItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.SubmitSuccessActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建企业
 */

@ContentView(R.layout.act_enterprise_create)
public class CreateEnterpriseActivity extends BaseActivity {

    @ViewInject(R.id.act_e_create_address)
    TextView edtAddr;
    @ViewInject(R.id.act_e_create_address_detail)
    EditText edtAddrDetail;
    @ViewInject(R.id.act_e_create_name)
    EditText edtName;
    @ViewInject(R.id.act_e_create_department)
    EditText edtDepartment;
    @ViewInject(R.id.act_e_create_duty)
    EditText edtDuty;
    @ViewInject(R.id.act_e_create_num)
    EditText edtNum;
    @ViewInject(R.id.act_e_create_submit)
    TextView txtSubmit;

    /**
     * Holds the province, city and district code-name pairs in that order. It stays null until the
     * first picker selection, and submit uses that to decide whether any address fields are sent.
     */
    private List<CodeNameModel>   mAddr;
    /**
     * Keeps the last picker selection, which is passed back as the picker default so reopening
     * starts at the previous choice; all three are null on the first open.
     */
    ProvinceBean                  mProvince;
    CityBean                      mCity;
    DistrictBean                  mDistrict;
    /**
     * Holds only the district id, the most specific code of the selection; it stays empty until a
     * selection is made.
     */
    private String mAddrCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener checks for the left action-bar view, so only the back icon closes the
        // screen.
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });

        setTitle("创建企业");
    }

    @Event(R.id.act_e_create_address)
    private void chooseAddress(View v) {
        // A new picker is built on every tap and set to show all three levels: province, city and
        // district.
        JDCityPicker cityPicker = new JDCityPicker();
        JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
        jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
        cityPicker.init(this);
        cityPicker.setConfig(jdCityConfig);
        cityPicker.setDefault(mProvince, mCity, mDistrict);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String cName = city.getName();
                // When the city name equals this fixed label, it is blanked. The shown address
                // then joins only province and district, e.g. "A" + "" + "B" gives "AB", and the
                // city entry in mAddr keeps its id with an empty name.
                if (TextUtils.equals("省直辖县级行政单位", cName)) {
                    cName = "";
                }

                edtAddr.setText(province.getName() + cName + district.getName());
                // The list is rebuilt rather than appended to, so a second selection replaces the
                // first instead of adding three more entries.
                mAddr = new ArrayList<>();
                mAddr.add(new CodeNameModel(province.getId(), province.getName()));
                mAddr.add(new CodeNameModel(city.getId(), cName));
                mAddr.add(new CodeNameModel(district.getId(), district.getName()));

                mAddrCode = district.getId();

                mProvince = province;
                mCity = city;
                mDistrict = district;
            }

            @Override
            public void onCancel() {

            }
        });
        cityPicker.showCityPicker();
    }

    @Event(R.id.act_e_create_submit)
    private void createEnterprise(View v) {
        // Only the name is required. The other fields are sent as whatever they hold, including
        // empty strings.
        String name = edtName.getText().toString();
        String addr = edtAddrDetail.getText().toString();
        String department = edtDepartment.getText().toString();
        String duty = edtDuty.getText().toString();
        String num = edtNum.getText().toString();


        if (TextUtils.isEmpty(name)) {
            ToastUtil.info("请填写企业名称");
            return;
        }

        // The UserId comes from the login token saved in shared preferences, not from the form.
        LoginToken token = SpUtil.getInstance().getToken();
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", token.getID());
        params.put("EnterpriseName", name);
        // The address keys are included only after a picker selection. BelongAddress is a JSON
        // array of the three code-name objects, and BelongAddressCode is the district id.
        if (mAddr != null && mAddr.size() > 0) {
            params.put("BelongAddress", new Gson().toJson(mAddr));
            params.put("BelongAddressCode", mAddrCode);
        }
        params.put("RegisterDepartment", department);
        params.put("RegisterJobs", duty);
        params.put("RegisterWorkNum", num);

        // The response is typed as a LoginToken, but the success path ignores the value and only
        // moves on.
        new BuildApiCaller<LoginToken>(
                "/Api/BaseInfo/EnterpriseInfo/CreateEnterprise",
                new TypeToken<ReponseModel<LoginToken>>() {
                }.getType()).call(params, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken loginToken) {
                moveToSuccess();
            }

            @Override
            public void onFailure(int code, String failureMsg) {
                // Only code 301 adds the retrieve dialog on top of the base failure handling;
                // every other code gets only the base handling.
                super.onFailure(code, failureMsg);
                /**
                 * 返回301时提示用户找回企业
                 */
                if (code == 301) {
                    showRetrieveDialog();
                }
            }

            @Override
            public void onFailure(String failureMsg) {
                super.onFailure(failureMsg);
            }
        });
    }

    private void moveToSuccess() {
        // The type extra 1 marks the creation flow to the shared success screen; the join screen
        // passes 2. Finishing keeps the back key from returning to the filled-in form.
        Intent intent = new Intent(getApplicationContext(), SubmitSuccessActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    private void showRetrieveDialog() {
        // The dialog uses a custom layout and its own two buttons. Taps outside it do not close
        // it.
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_retrieve_enterprise, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        dialog.setCanceledOnTouchOutside(false);

        Button btnRetrieve = (Button) dialogView.findViewById(R.id.dlg_retrieve_retrieve);
        Button btnBack = (Button) dialogView.findViewById(R.id.dlg_retrieve_back);
        btnRetrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the lookup starts, so it is gone whatever the
                // lookup returns.
                dialog.dismiss();
                getEnterpriseByName();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void getEnterpriseByName() {

        Map<String, Object> params = new HashMap<>();
        // The lookup sends the name currently in the field under the key "Id". If the field was
        // edited after the failed submit, the edited text is what gets searched.
        params.put("Id", edtName.getText().toString());
        new BuildApiCaller<EnterpriseItemModel>(
                "/Api/BaseInfo/EnterpriseInfo/GetEnterpriseByName",
                new TypeToken<ReponseModel<EnterpriseItemModel>>() {
                }.getType()).call(params, new ApiCallback<EnterpriseItemModel>() {
            @Override
            public void onSuccess(EnterpriseItemModel model) {
                // The found enterprise is passed on as a JSON string in the "enterprise" extra,
                // and this screen closes.
                Intent intent = new Intent(getApplicationContext(), RetrieveEnterpriseActivity.class);
                intent.putExtra("enterprise", new Gson().toJson(model));
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String failureMsg) {
                super.onFailure(failureMsg);
            }
        });

    }
}
