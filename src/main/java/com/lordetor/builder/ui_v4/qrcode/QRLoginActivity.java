/*
 * Confirms a QR-code login from the phone. It takes the scanned value that ScanActivity passes in
 * the "key" extra and sends it, together with the stored mobile token, to the LoginBuilderQrcode
 * endpoint. On success the screen closes. On failure it swaps the submit and cancel controls for a
 * rescan button and a failure image. Rescan opens a fresh ScanActivity and finishes this screen,
 * so the two screens replace each other rather than stack.
 */
package com.lordetor.builder.ui_v4.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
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

@ContentView(R.layout.act_qrlogin)
public class QRLoginActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.act_qrlogin_cancel)
    private TextView txtCancel;
    @ViewInject(R.id.act_qrlogin_submit)
    private Button btnSubmit;
    @ViewInject(R.id.act_qrlogin_rescan)
    private Button btnRescan;
    @ViewInject(R.id.act_qrlogin_img)
    private ImageView img;

    /**
     * Set once in onCreate and sent unchanged as QrCodeString; it is null if the extra was not
     * supplied.
     */
    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.grey));
        // Rescan stays hidden until a login attempt fails; onFailure is the only place that shows
        // it.
        btnRescan.setVisibility(View.GONE);
        getSupportActionBar().hide();

        key = getIntent().getStringExtra("key");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_actionbar_left){
            finish();
        }
    }

    /**
     * Both listed views just close the screen without contacting the server.
     */
    @Event({2131362265, 2131362264})
    private void close(View view){
        finish();
    }

    @Event(R.id.act_qrlogin_submit)
    private void login(View view){
        Map<String,Object> map = new HashMap<>();
        map.put("QrCodeString",key);
        LoginToken token = SpUtil.getInstance().getToken();
        // Without a stored token nothing is sent and no progress dialog is opened, so there is
        // nothing to dismiss on this early return.
        if (token!=null){
            map.put("TenantMobileToken",token.getToken());
        }
        else {
            ToastUtil.info("尚未登录");
            return;
        }
        // The dialog is dismissed in both callbacks, so every sent request ends with it closed.
        showPgDialog("正在扫码登录，请等待");
        BuildApiCaller<EmptyModel> api = new BuildApiCaller<>("/Api/Auth/Account/Mobile/LoginBuilderQrcode",new TypeToken<ReponseModel<EmptyModel>>(){}.getType());
        api.call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                dismissPgDialog();
                finish();
            }

            @Override
            public void onFailure(String error) {
                dismissPgDialog();
                // After a failure the same key cannot be resubmitted from this screen; the only
                // way forward is rescan or leaving.
                btnSubmit.setVisibility(View.GONE);
                txtCancel.setVisibility(View.GONE);
                btnRescan.setVisibility(View.VISIBLE);

                img.setImageResource(R.drawable.code_login_fail_icon);
            }
        });
    }

    @Event(R.id.act_qrlogin_rescan)
    private void rescan(View view){
        Intent intent = new Intent(getApplicationContext(),ScanActivity.class);
        startActivity(intent);
        finish();
    }
}
