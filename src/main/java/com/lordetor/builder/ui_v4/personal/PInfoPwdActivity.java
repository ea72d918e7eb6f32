/*
 * Sets a first password (extra "type" 1) or changes the current one (type 2). The fields are
 * checked as the old password screen checks them; on success the stored token is marked as having
 * a password, so PInfoActivity shows "修改密码" once this screen finishes.
 */
package com.lordetor.builder.ui_v4.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_pinfo_pwd)
public class PInfoPwdActivity extends BaseActivity {

    @ViewInject(R.id.modify_pwd_old)
    EditText edtOld;
    @ViewInject(R.id.modify_pwd_new1)
    EditText edtNew1;
    @ViewInject(R.id.modify_pwd_new2)
    EditText edtNew2;

    // 1 设置密码，2 修改密码
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);

        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        submit();
                        break;
                }
            }
        });
        // Only a change needs the old password.
        edtOld.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        setTitle(type == 2 ? "修改密码" : "设置密码");
    }

    private void submit() {
        String old = edtOld.getText().toString().trim();
        String new1 = edtNew1.getText().toString().trim();
        String new2 = edtNew2.getText().toString().trim();
        if (type == 2 && TextUtils.isEmpty(old)) {
            ToastUtil.info(getString(R.string.info_password_old));
            return;
        }
        if (TextUtils.isEmpty(new1)) {
            ToastUtil.info(getString(R.string.info_password_new1));
            return;
        }
        if (TextUtils.isEmpty(new2)) {
            ToastUtil.info(getString(R.string.info_password_new2));
            return;
        }
        if (!TextUtils.equals(new1, new2)) {
            ToastUtil.info(getString(R.string.info_password_noequal));
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("NewPwd", new1);
        String api = "/Api/BaseInfo/PersonalCenter/SetPassWord";
        if (type == 2) {
            map.put("OldPwd", old);
            api = "/Api/Auth/Account/UpdatePwd";
        }
        new BuildApiCaller(api, new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                ToastUtil.info("修改密码成功");
                LoginToken token = SpUtil.getInstance().getToken();
                token.setSetPassword(true);
                SpUtil.getInstance().saveString("user", new Gson().toJson(token));
                finish();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }
}
