/*
 * Binds a new phone number: a code is requested for the new number, then the number and the code
 * are sent. The checks are those of the old bind screen, with the token's phone as the current
 * number; on success the stored token takes the new phone.
 */
package com.lordetor.builder.ui_v4.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_bindmobile)
public class PInfoPhoneActivity extends BaseActivity {

    @ViewInject(R.id.act_bm_mobile)
    EditText edtMobile;
    @ViewInject(R.id.act_bm_code)
    EditText edtCode;
    @ViewInject(R.id.act_bm_getcode)
    TextView txtGetCode;

    private LoginToken loginToken;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginToken = SpUtil.getInstance().getToken();
        setAsBack();
        setTitle("修改手机号");
    }

    /**
     * Returns the message of the first failed check, or null when the number can be used.
     */
    private String checkMobile(String mobile) {
        if (mobile.length() != 11) {
            return "请填写正确的手机号";
        }
        if (TextUtils.equals(loginToken.getPhone(), mobile)) {
            return "请填写不同的手机号";
        }
        return null;
    }

    @Event(R.id.act_bm_getcode)
    private void getCode(View view) {
        String mobile = edtMobile.getText().toString();
        String error = checkMobile(mobile);
        if (error != null) {
            ToastUtil.info(error);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("Phone", mobile);
        new BuildApiCaller("/Api/Auth/Account/GetPhoneCode", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(param, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                ToastUtil.info("验证码发送成功");
                // The number stays locked while the code is valid, so the code sent matches the
                // number that is saved.
                edtMobile.setEnabled(false);
                txtGetCode.setEnabled(false);
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        txtGetCode.setText((millisUntilFinished / 1000) + "s后重新获取");
                    }

                    @Override
                    public void onFinish() {
                        txtGetCode.setText("获取验证码");
                        txtGetCode.setEnabled(true);
                        edtMobile.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
            }
        });
    }

    @Event(R.id.act_bm_save)
    private void bind(View view) {
        final String mobile = edtMobile.getText().toString();
        String code = edtCode.getText().toString();
        String error = checkMobile(mobile);
        if (error == null && code.length() == 0) {
            error = "请填写验证码";
        }
        if (error != null) {
            ToastUtil.info(error);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("UserName", loginToken.getAccount());
        param.put("Phone", mobile);
        param.put("Code", code);
        new BuildApiCaller("/Api/BaseInfo/PersonalCenter/UpdatePhone", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(param, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                ToastUtil.info("绑定成功");
                loginToken.setPhone(mobile);
                SpUtil.getInstance().saveString("user", new Gson().toJson(loginToken));
                finish();
            }

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
