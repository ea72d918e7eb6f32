/*
 * Collects a project's name, type, contract code, enterprise name and address, then submits them
 * to EditProjectById. onCreate starts loading the project types into dics, and chooseType offers
 * their names in a dialog, so no type can be picked before that load succeeds. chooseAddress uses
 * JDCityPicker to fill mAddr and mAddrCode and to remember the chosen province, city and district
 * beans. createProject checks the name and type, builds the request map from the fields, shows a
 * progress dialog and closes the screen on success. getProjectList fetches the project list,
 * stores it in the saved login token and then closes the screen.
 */
package com.lordetor.builder.ui_v4.project;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.CodeNameModel;
import com.lordetor.builder.model.DicItemModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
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

@ContentView(R.layout.act_project_create)
public class CreateProjectActivity extends BaseActivity {

    @ViewInject(R.id.act_create_project_type)
    TextView txtType;

    @ViewInject(R.id.act_create_project_name)
    EditText edtName;

    @ViewInject(R.id.act_create_project_code)
    EditText edtCode;

    @ViewInject(R.id.act_create_project_ename)
    EditText edtEName;

    @ViewInject(R.id.act_create_project_addr)
    TextView txtAddr;

    @ViewInject(R.id.act_create_project_addr_detail)
    EditText edtAddrDetail;

    /**
     * Filled by loadProjectType; the dialog's item index in chooseType maps straight to a position
     * in this list.
     */
    private List<DicItemModel> dics;

    /**
     * Null until a type is picked; createProject requires it and sends its code as Type.
     */
    private DicItemModel choosedType;

    /**
     * Holds the province, the city when it has a real name, and the district as code-name pairs;
     * it is sent as JSON in BelongAddress.
     */
    private List<CodeNameModel> mAddr;
    /**
     * The district id of the last address chosen; it stays null until then and is put in the map
     * as Code either way.
     */
    private String mAddrCode;

    /**
     * The last chosen beans, passed to setDefault so the picker reopens at the previous choice;
     * all are null the first time.
     */
    ProvinceBean mProvince;
    CityBean mCity;
    DistrictBean mDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dics = new ArrayList<>();

        final View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                }
            }
        };
        setCustomActionBar(R.drawable.header_icon_back_white, -1, backListener);
        setTitle("创建项目");

        loadProjectType();
    }


    /**
     * 选择项目类型
     */
    @Event(R.id.act_create_project_type_lay)
    private void chooseType(View view) {
        // Types arrive asynchronously, so a tap before the load finishes, or after it fails, shows
        // a message instead of an empty dialog.
        if (dics == null || dics.size() == 0) {
            ToastUtil.info("暂无项目类型");
            return;
        }
        // Names are copied in list order so that the dialog's which index matches; for example,
        // tapping the third name selects dics.get(2).
        String[] types = new String[dics.size()];
        for (int i = 0; i < dics.size(); i++) {
            types[i] = dics.get(i).getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择项目类型");

        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choosedType = dics.get(which);
                txtType.setText(choosedType.getName());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * 加载项目类型
     */
    private void loadProjectType() {
        // Cleared first because the success handler only appends, so a repeat call would otherwise
        // duplicate the entries.
        dics.clear();
        Map<String, Object> map = new HashMap<>();
        // The dictionary code tells the server which dictionary's items to return.
        map.put("Id", "BuilderProjectType");

        TypeToken<ReponseModel<List<DicItemModel>>> token = new TypeToken<ReponseModel<List<DicItemModel>>>() {
        };

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/BaseInfo/Dic/GetDicItemByDicCode", token.getType());

        apiCaller.call(map, new ApiCallback<List<DicItemModel>>() {
            @Override
            public void onSuccess(List<DicItemModel> dicItemModels) {
                dics.addAll(dicItemModels);
            }

            @Override
            public void onFailure(String error) {
                // After a failure dics stays empty, so chooseType keeps reporting that there are
                // no types.
                super.onFailure(error);
            }
        });
    }


    /**
     * 选择省市区
     */
    @Event(R.id.act_create_project_addr_lay)
    private void chooseAddress(View view) {
        JDCityPicker cityPicker = new JDCityPicker();

        JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
        // PRO_CITY_DIS asks for all three levels, which onSelected relies on when it reads the
        // city and the district.
        jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);

        cityPicker.init(this);
        cityPicker.setConfig(jdCityConfig);

        cityPicker.setDefault(mProvince, mCity, mDistrict);

        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String cityName = city.getName();
                // This city name stands for counties administered directly by a province. It is
                // blanked so the label reads province plus district, and the city pair is left out
                // of mAddr.
                if (TextUtils.equals("省直辖县级行政单位", cityName)) {
                    cityName = "";
                }
                txtAddr.setText(province.getName() + cityName + district.getName());

                mAddr = new ArrayList<>();
                mAddr.add(new CodeNameModel(province.getId(), province.getName()));
                if (!TextUtils.isEmpty(cityName)) {
                    mAddr.add(new CodeNameModel(city.getId(), cityName));
                }
                mAddr.add(new CodeNameModel(district.getId(), district.getName()));

                // The district id is the most specific code and is the only one sent as Code.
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


    @Event(R.id.act_create_project_create)
    private void createProject(View view) {
        String name = edtName.getText().toString();
        String detail = edtAddrDetail.getText().toString();
        // The name is checked before the type, so if both are missing only the name message
        // appears.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.info("请填写项目名称");
            return;
        }

        if (choosedType == null) {
            ToastUtil.info("请选择项目类型");
            return;
        }
        String code = choosedType.getCode();

        Map<String, Object> map = new HashMap<>();
        map.put("Type", code);
        map.put("Name", name);
        // Contract code and enterprise name are not checked and may be sent as empty strings.
        map.put("ContractCode", edtCode.getText().toString());
        map.put("EnterpriseName", edtEName.getText().toString());
        // BelongAddress is left out of the map when no address was chosen.
        if (null != mAddr && mAddr.size() > 0) {
            map.put("BelongAddress", new Gson().toJson(mAddr));
        }
        map.put("Code", mAddrCode);
        map.put("Address", detail);

        // The dialog is dismissed in both the success and the failure callback.
        showPgDialog("正在创建项目，请等待...");
        TypeToken<ReponseModel<String>> token = new TypeToken<ReponseModel<String>>() {
        };

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/BaseInfo/ProjectInfo/EditProjectById", token.getType());

        apiCaller.call(map, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.info("创建成功");
                dismissPgDialog();
                finish();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                dismissPgDialog();
            }
        });
    }


    private void getProjectList() {

        HashMap<String, Object> map = new HashMap<>();

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/BaseInfo/ProjectInfo/GetProjectList", new TypeToken<ReponseModel<List<ProjectItemModel>>>() {
        }.getType());

        apiCaller.call(map, new ApiCallback<List<ProjectItemModel>>() {
            @Override
            public void onSuccess(List<ProjectItemModel> projectItemModelList) {

                // Reads the saved login token, replaces its project list with the fetched one and
                // writes it back as JSON under "user".
                LoginToken token = SpUtil.getInstance().getToken();
                token.setProjects(projectItemModelList);
                SpUtil.getInstance().saveString("user", new Gson().toJson(token));
                finish();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // The error text is shown as well as whatever the base onFailure does.
                ToastUtil.info(error);
            }
        });
    }

}
