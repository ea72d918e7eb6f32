package com.lordetor.builder.ui_v4.regist;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.WelcomeActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Account and password login. The last account (KEY_LOGIN_NAME, which the 401 path keeps) is
 * shown again; on success the token is saved under "user" and the user is routed as the launcher
 * routes.
 */
@ContentView(R.layout.act_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.act_login_account)
    EditText edtAccount;
    @ViewInject(R.id.act_login_pwd)
    EditText edtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        edtAccount.setText(SpUtil.getInstance().getString("KEY_LOGIN_NAME"));
    }

    @Event(R.id.act_login_submit)
    private void login(android.view.View view) {
        final String account = edtAccount.getText().toString().trim();
        String pwd = edtPwd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.info("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.info("请输入密码");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("Account", account);
        map.put("Password", pwd);
        showPgDialog("正在登录");
        new BuildApiCaller<LoginToken>("/Api/Auth/Account/Mobile/LoginBuilderMobile", new TypeToken<ReponseModel<LoginToken>>() {
        }.getType(), false).call(map, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken token) {
                dismissPgDialog();
                SpUtil.getInstance().saveString("user", new Gson().toJson(token));
                SpUtil.getInstance().saveString("KEY_LOGIN_NAME", account);
                WelcomeActivity.enter(LoginActivity.this);
                finish();
            }

            @Override
            public void onFailure(String message) {
                dismissPgDialog();
                super.onFailure(message);
            }
        });
    }
}
