/*
 * Lets the user set an account name. The save icon validates the text and sends it to the server.
 * On success the screen writes the name into the stored login token and closes. PInfoActivity
 * rereads that token in onResume, so the new account appears there once this screen finishes.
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

@ContentView(R.layout.act_pinfo_account)
public class PInfoAccountActivity extends BaseActivity {

    @ViewInject(R.id.act_pinfo_account)
    EditText edtAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

        setTitle("账号");
    }

    private void submit() {
        final String account = edtAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.info("请填写账号");
            return;
        }
        // The minimum length is 3, and the same 3 fills the info_account_short format so the
        // message matches the check. For example, "ab" stops here and "abc" is sent.
        if (account.length() < 3) {
            ToastUtil.info(String.format(getString(R.string.info_account_short), 3));
            return;
        }


        Map<String, Object> map = new HashMap<>();
        // The account text is sent under the key Id.
        map.put("Id", account);
        new BuildApiCaller("/Api/BaseInfo/PersonalCenter/SetAccountName", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                ToastUtil.info("设置成功");

                // The local token changes only after the server accepts the name: the account is
                // set on the token object, and its JSON is saved back under "user".
                LoginToken token = SpUtil.getInstance().getToken();
                token.setAccount(account);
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
