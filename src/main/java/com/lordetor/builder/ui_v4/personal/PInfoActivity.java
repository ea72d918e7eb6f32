/*
 * Shows the account, password state and phone from the stored login token, and links to the
 * screens that change each one. showData runs in onResume rather than onCreate, so changes made in
 * PInfoAccountActivity and the other child screens appear when the user returns here.
 */
package com.lordetor.builder.ui_v4.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_pinfo)
public class PInfoActivity
        extends BaseActivity {

    @ViewInject(R.id.act_pinfo_account)
    TextView txtAccount;

    @ViewInject(R.id.act_pinfo_pwd)
    TextView txtPwd;

    @ViewInject(R.id.act_pinfo_phone)
    TextView txtPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    PInfoActivity.this.finish();
                }
            }
        });

        setTitle("账户信息");

    }

    @Override
    protected void onResume() {
        super.onResume();
        showData();
    }

    private void showData() {
        LoginToken token = SpUtil.getInstance().getToken();
        // With no account yet, the text stays enabled; once one exists, it is shown and the text
        // is disabled.
        if (TextUtils.isEmpty(token.getAccount())) {
            txtAccount.setEnabled(true);
        } else {
            txtAccount.setEnabled(false);
            txtAccount.setText(token.getAccount());
        }
        // The label switches between the change-password and set-password prompts according to the
        // token's isSetPassword flag.
        if (token.isSetPassword()) {
            txtPwd.setText("修改密码");
        } else {
            txtPwd.setText("请设置密码");
        }

        txtPhone.setText(token.getPhone());
    }

    @Event(R.id.view_pinfo_account)
    private void moveToPAccount(View view) {
        startActivity(new Intent(getApplicationContext(), PInfoAccountActivity.class));
    }

    @Event(R.id.view_pinfo_pwd)
    private void moveToPPwd(View view) {
        LoginToken token = SpUtil.getInstance().getToken();
        Intent intent = new Intent(getApplicationContext(), PInfoPwdActivity.class);
        // type tells PInfoPwdActivity its mode: 2 when a password is already set, 1 when none
        // exists. The token is reread on each click so the mode matches the current state.
        if (token.isSetPassword()) {
            intent.putExtra("type", 2);

        } else {
            intent.putExtra("type", 1);
        }
        startActivity(intent);
    }

    @Event(R.id.view_pinfo_phone)
    private void moveToPPhone(View view) {
        startActivity(new Intent(getApplicationContext(), PInfoPhoneActivity.class));
    }
}
