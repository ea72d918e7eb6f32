/*
 * Password change screen. The save button trims the three fields and requires all of them to be
 * non-empty and the two new entries to match. It then posts the old and new password to the update
 * endpoint and closes on success. Each validation message comes from a string resource.
 */
package com.lordetor.builder.ui_old;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.net.BuildApiCaller;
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

@ContentView(R.layout.act_modify_pwd)
public class ModifyPwdActivity extends BaseActivity {

    @ViewInject(R.id.modify_pwd_old)
    private EditText edtOld;
    @ViewInject(R.id.modify_pwd_new1)
    private EditText edtNew1;
    @ViewInject(R.id.modify_pwd_new2)
    private EditText edtNew2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left action-bar button is the only one handled, and it simply closes the screen.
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
        setTitle("修改密码");
    }

    @Event(R.id.modify_pwd_save)
    private void modify(View view) {
        // Trimming drops leading and trailing spaces from each password before checking and
        // sending, so a field of only spaces counts as empty.
        String old = edtOld.getText().toString().trim();
        String new1 = edtNew1.getText().toString().trim();
        String new2 = edtNew2.getText().toString().trim();
        if (TextUtils.isEmpty(old)) {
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

        // Only new1 is sent, because the check above has already made it equal to new2.
        Map<String, Object> param = new HashMap<>();
        param.put("OldPwd", old);
        param.put("NewPwd", new1);
        // The response is parsed as ProjectUserItemModel, but onSuccess does not use the data.
        Type type = new TypeToken<ReponseModel<ProjectUserItemModel>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/UpdatePassWord", type);
        caller.call(param, new ApiCallback<ProjectUserItemModel>() {
            @Override
            public void onSuccess(ProjectUserItemModel data) {
                ToastUtil.info("修改密码成功");
                finish();
            }

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
            }
        });
    }
}
