/*
 * Scans QR codes through a camera view once camera permission is granted, then routes each result
 * by its content. checkQRCode turns the text into a map. URLs containing the download-page path
 * yield their query parameters plus a QRCODE_TYPE of "1" or "2", chosen by the first parameter's
 * name. Other http(s) links become TYPE_WEB, and anything else becomes TYPE_TEXT.
 * onScanQRCodeSuccess then opens QRLoginActivity, WorkListActivity, a web view or a copy dialog.
 * Recognition is paused on every hit and restarted only for codes judged invalid. The camera is
 * stopped in onStop and restarted in onRestart.
 */
package com.lordetor.builder.ui_v4.qrcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.WorkItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.CommonX5WebViewActivity;
import com.lordetor.builder.ui_v4.worktask.WorkListActivity;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ClipboardHelper;
import com.lordetor.common.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_scan)
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate,View.OnClickListener {
    @ViewInject(R.id.zxingview)
    ZXingView mZXingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.black));
        setCustomActionBar();
        mZXingView.setDelegate(this);
        // The camera and recognition start only inside the grant callback; if permission is denied
        // the preview simply stays off.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        mZXingView.startCamera();
                        mZXingView.startSpotAndShowRect();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .start();
    }

    /**
     * Replaces the action bar's contents with the scan header layout, whose cancel view closes the
     * screen. It also hides the default home icon and title, makes the bar transparent and removes
     * the toolbar's side insets.
     */
    protected void setCustomActionBar(){
        new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.view_actionbar_scan, null);

        mCustomView.findViewById(R.id.view_actionbar_scan_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar supportActionBar = getSupportActionBar();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        layout.gravity=Gravity.CENTER_HORIZONTAL;
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setDisplayShowCustomEnabled(true);
        // 一定要关闭ActionBar默认的打开应用的图标
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setCustomView(mCustomView,layout);

        supportActionBar.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        //去除默认Toolbar间距
        Toolbar parent = (Toolbar)mCustomView.getParent();
        // The cast works only because setCustomView has already attached the view to the support
        // toolbar; calling this earlier would leave the parent null.
        parent.setContentInsetsAbsolute(0,0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_actionbar_left){
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped the camera, and the grant callback from onCreate does not run again, so
        // the permission is checked here before restarting the preview.
        if (AndPermission.hasPermissions(this, Permission.Group.CAMERA)){
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        // The camera is released before the superclass stop, so it is not held while the screen is
        // in the background.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds; only login codes trigger it.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Pauses recognition so no new result arrives while this one is handled. Only the
        // invalid-code branch below turns it back on.
        mZXingView.stopSpot();
        // the scanned content may carry a login key, so it is not logged
        Log.v("onScanQRCodeSuccess", "scan result received");
        Map<String,String> map = checkQRCode(result);
        // A map without QRCODE_TYPE comes from a plain link, plain text, a parse failure, or a
        // download URL whose first parameter is neither login nor Key. For example,
        // "...index.html?epid=7" keeps epid but has no TYPE_WEB or TYPE_TEXT, so it ends in the
        // invalid-code toast.
        if (!map.containsKey("QRCODE_TYPE")){
            if (map.containsKey("TYPE_WEB")){
                CommonX5WebViewActivity.open(this,map.get("TYPE_WEB"),true,false,true);
                finish();
            }
            else if (map.containsKey("TYPE_TEXT")){
                showConfimDialog(map.get("TYPE_TEXT"));
            }
            else {
                ToastUtil.info("无效二维码，请重新扫描");
                mZXingView.startSpot();
            }
        }
        else {
            String qrcode_type = map.get("QRCODE_TYPE");
            if (TextUtils.equals("1",qrcode_type)){
                vibrate();
                // Passes the value of the BuliderQrCodeLogin parameter, which QRLoginActivity
                // reads back as its "key" extra.
                moveToQRLogin(map.get("BuliderQrCodeLogin"));
                finish();
            }
            else if (TextUtils.equals("2",qrcode_type)){
                Intent intent = new Intent(this, WorkListActivity.class);
                // The whole map is sent as JSON, including QRCODE_TYPE and every query parameter.
                intent.putExtra("map",new Gson().toJson(map));
                startActivity(intent);
                finish();
            }
            else {
                ToastUtil.info("暂未开放此业务");
            }
        }
    }

    private void getList(Map<String,String> map){
        Map<String,Object> params = new HashMap<>();
        params.put("EPId", map.get("epid"));
        params.put("TemplateId", map.get("tid"));
        params.put("PageSize", "10");
        params.put("PageIndex", "1");
        params.put("SiteType", map.get("SiteType"));

        List<Map<String,Object>> mList = new ArrayList<>();
        params.put("SearchInfo", mList);

        BuildApiCaller api = new BuildApiCaller("/Api/Work/WorkTaskApp/GetQCWorkList",new TypeToken<ReponseModel<List<WorkItemModel>>>(){}.getType());
        api.call(params, new ApiCallback<List<WorkItemModel>>() {
            @Override
            public void onSuccess(List<WorkItemModel> models) {
                if (models!=null){
                    models.size();
                }

                finish();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                ToastUtil.info(error);
            }
        });
    }

    private void copy(String code){
        ClipboardHelper.getInstance(this).copyText("",code);
        ToastUtil.info("复制成功");
    }

    /**
     * Both buttons close the scanner, so a text result never returns to scanning; copy puts the
     * text on the clipboard first.
     */
    private void showConfimDialog(String code){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测到以下文本");
        builder.setMessage(code);
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copy(code);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * True whenever the text contains the download-page path followed by "?", at any position, so
     * a longer string that wraps such a URL also matches. Null or empty text gives false.
     */
    private boolean isJztDownloadPage(String code){
        if (TextUtils.isEmpty(code)){
            return false;
        }
        if (code.contains("download.example/static/AppDownload/index.html?") || code.startsWith("https://download.example/static/AppDownload/index.html?")){
            return true;
        }
        return false;
    }

    private Map<String,String> checkQRCode(String code){
        Map<String,String> result = new HashMap<>();
        try {
            if (isJztDownloadPage(code)){
                // Everything after the first "?" is treated as the query string.
                String URL_Params = code.substring(code.indexOf("?")+1);
                String[] list = URL_Params.split("&");
                if (list!=null && list.length>0){
                    for (int i=0;i<list.length;i++){
                        // The limit of 2 keeps any further "=" inside the value, so "Key=a=b"
                        // gives key "Key" and value "a=b". A pair with no "=" has no arr[1], and
                        // the resulting exception clears the whole map.
                        String[] arr = list[i].split("=", 2);//arr[0] key,arr[1] value
                        // Only the first parameter decides the type. For example, "?Key=42&epid=7"
                        // gives QRCODE_TYPE "2", Key "42" and epid "7".
                        if (i==0){
                            if ("BuliderQrCodeLogin".equalsIgnoreCase(arr[0])){
                                result.put("QRCODE_TYPE","1");
                            } else if ("Key".equalsIgnoreCase(arr[0])){
                                result.put("QRCODE_TYPE","2");
                            }
                        }
                        // A repeated parameter name keeps its last value.
                        result.put(arr[0],arr[1]);
                    }
                }
            }
            else {
                if (code.startsWith("http://") || code.startsWith("https://")){
                    result.put("TYPE_WEB",code);
                }
                else {
                    result.put("TYPE_TEXT",code);
                }
            }
        }
        catch (Exception ex){
            // Any failure, including a null result reaching startsWith, returns an empty map,
            // which the caller treats as an invalid code.
            result.clear();
        }

        return result;
    }

    private void moveToQRLogin(String key){
        Intent intent = new Intent(getApplicationContext(),QRLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key",key);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        //环境明暗回调
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera error is only logged; the screen stays open with no preview.
        Log.e("", "打开相机出错");
    }
}
