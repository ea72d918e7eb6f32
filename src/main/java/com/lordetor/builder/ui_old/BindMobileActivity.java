/*
 * Lets a signed-in user replace their phone number. The current number comes from the intent's
 * "mobile" extra and the account from the stored login token. getCode asks the server to send a
 * verification code to a new 11-character number, and bind submits the account, the number and the
 * code. A successful code request starts a one-minute countdown that locks the number field and
 * the request button until it finishes. onDestroy cancels that countdown, and the screen closes
 * after a successful bind.
 */
package com.lordetor.builder.ui_old;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定手机号
 */
@ContentView(R.layout.act_bindmobile)
public class BindMobileActivity extends BaseActivity {

    @ViewInject(R.id.act_bm_mobile)
    private EditText edtMobile;
    @ViewInject(R.id.act_bm_code)
    private EditText edtCode;
    @ViewInject(R.id.act_bm_getcode)
    private TextView txtGetCode;

    /**
     * Stays null until a code request succeeds, and is set back to null in onDestroy.
     */
    private MyCountDownTimer timer;
    private LoginToken loginToken;

    private String oldMobile;//原手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes "" so the field always holds a string; an 11-character input can
        // then never match it.
        oldMobile = getIntent().getStringExtra("mobile");
        if (oldMobile == null)
            oldMobile = "";
        // Read once here; bind sends this token's account as UserName.
        loginToken = SpUtil.getInstance().getToken();
        setCustomActionBar(R.drawable.header_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                }
            }
        });
        setTitle("绑定手机");

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls that would update views after the
        // screen is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


    @Event(R.id.act_bm_getcode)
    private void getCode(View view) {
        final String mobile = edtMobile.getText().toString();
        // Only the length is checked here: exactly 11 characters are needed, whatever they are.
        if (mobile.length() != 11) {
            ToastUtil.info("请填写正确的手机号");
            return;
        }
        // Re-binding the number the user already has is refused before any request is sent.
        if (TextUtils.equals(oldMobile, mobile)) {
            ToastUtil.info("请填写不同的手机号");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("Phone", mobile);
        Type type = new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/GetPhoneCode", type);
        caller.call(param, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                ToastUtil.info("验证码发送成功");
                // 60000 ms in 1000 ms steps: the label counts down in whole seconds, and onFinish
                // re-enables the button after about a minute.
                timer = new MyCountDownTimer(60000, 1000);
                timer.start();
            }

            @Override
            public void onFailure(String result) {
                // Failure is left to the base callback, and no countdown starts, so the button
                // stays usable for another try.
                super.onFailure(result);
            }
        });
    }


    @Event(R.id.act_bm_save)
    private void bind(View view) {
        String mobile = edtMobile.getText().toString();
        String code = edtCode.getText().toString();
        // The checks from getCode are repeated because the save button can be tapped without a
        // code ever being requested; the code only has to be non-empty.
        if (mobile.length() != 11) {
            ToastUtil.info("请填写正确的手机号");
            return;
        }
        if (TextUtils.equals(oldMobile, mobile)) {
            ToastUtil.info("请填写不同的手机号");
            return;
        }
        if (code.length() == 0) {
            ToastUtil.info("请填写验证码");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("UserName", loginToken.getAccount());
        param.put("Phone", mobile);
        param.put("Code", code);
        Type type = new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/UpdatePhone", type);
        caller.call(param, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                ToastUtil.info("绑定成功");
                finish();
            }

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
            }
        });
    }


    /**
     * While it runs, each tick greys and disables the request button and locks the number field,
     * and onFinish restores the colour, text and enabled state.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {
            txtGetCode.setTextColor(getResources().getColor(R.color.colorText999));
            txtGetCode.setEnabled(false);
            // Integer division truncates, so 45999 ms left shows "45s后重新获取".
            txtGetCode.setText((millisUntilFinished / 1000) + "s后重新获取");
            edtMobile.setEnabled(false);
        }

        @Override
        public void onFinish() {
            txtGetCode.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtGetCode.setText("获取验证码");
            txtGetCode.setEnabled(true);
            edtMobile.setEnabled(true);
        }
    }
}
