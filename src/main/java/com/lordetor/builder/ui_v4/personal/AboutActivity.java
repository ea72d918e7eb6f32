/*
 * Shows the About screen with the installed version name, tappable service and privacy texts, and
 * entries to the PC, version-list and invite-download screens. The update check takes two server
 * calls. checkVersion asks for the newest version number. Only when that number is larger than the
 * installed version code does downloadFromOss fetch temporary storage credentials, sign a download
 * URL for the file named in the version record, and hand it to the version-checker library. The
 * library's update dialog is built by createCustomDialogOne, and the builder field holds the last
 * mission set up this way.
 */
package com.lordetor.builder.ui_v4.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.DownloadMsgBean;
import com.lordetor.builder.model.VersionNumModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.base.BaseDialog;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.AppUtil;
import com.lordetor.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.act_about_version)
    TextView txtVersion;

    @ViewInject(R.id.act_about_service)
    TextView txtService;

    @ViewInject(R.id.act_about_privacy)
    TextView txtPrivacy;

    /**
     * Assigned only inside downloadFromOss, after a URL has been signed; each successful check
     * replaces the previous mission.
     */
    private DownloadBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Shows the version name here, while the update check below compares against the integer
        // version code.
        txtVersion.setText(AppUtil.getVersionName(getApplicationContext()));

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    AboutActivity.this.finish();
                }
            }
        });

        setTitle("关于");

        // LinkMovementMethod lets link spans inside these texts respond to taps; without it the
        // links would render but do nothing.
        txtService.setMovementMethod(LinkMovementMethod.getInstance());
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Event(R.id.act_about_pc_container)
    private void openPcActivity(View view) {
        startActivity(new Intent(this, PCActivity.class));
    }

    @Event(R.id.act_about_show_version)
    private void showVersion(View view) {
        VersionsActivity.open(this);
    }

    @Event(R.id.act_about_down)
    private void down(View view) {
        startActivity(new Intent(this, AppDownActivity.class));
    }

    @Event(R.id.act_about_check_version)
    private void checkVersion(View view) {

        Map<String, Object> map = new HashMap<>();
        map.put("Id", "1");
        new BuildApiCaller("/Api/Auth/Account/GetVersionNum", new TypeToken<ReponseModel<VersionNumModel>>() {
        }.getType()).call(map, new ApiCallback<VersionNumModel>() {
            @Override
            public void onSuccess(final VersionNumModel versionNumModel) {

                // An update is offered only when Num is non-empty and, parsed as an integer, is
                // larger than the installed version code. For example, Num "42" with installed
                // code 40 goes on to download, while "40" or an empty Num shows the already-latest
                // toast.
                if (!TextUtils.isEmpty(versionNumModel.getNum())
                        && Integer.parseInt(versionNumModel.getNum()) > AppUtil.getVersionCode(getApplicationContext())) {

                    downloadFromOss(versionNumModel);

                } else {
                    ToastUtil.info("已是最新版本");
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure handling is left to the ApiCallback default behaviour.
                super.onFailure(message);
            }
        });
    }

    private void downloadFromOss(final VersionNumModel versionNumModel) {
        HashMap<String, Object> map = new HashMap<>();

        // Sent with an empty parameter map; the reply supplies the key id, key secret, security
        // token and bucket used below.
        new BuildApiCaller("/Api/Doc/File/GetSTSOssClient", new TypeToken<ReponseModel<DownloadMsgBean>>() {
        }.getType()).call(map, new ApiCallback<DownloadMsgBean>() {
            @Override
            public void onSuccess(DownloadMsgBean msg) {

                // The three STS values from the reply are the only credentials this client signs
                // with.
                OSSStsTokenCredentialProvider credentialProvider =
                        new OSSStsTokenCredentialProvider(msg.getAccessKeyId(),
                                msg.getAccessKeySecret(),
                                msg.getSecurityToken());

                // Timeouts are in milliseconds, so 30 * 1000 gives 30 seconds for both connecting
                // and socket reads.
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(30 * 1000); // 连接超时
                conf.setSocketTimeout(30 * 1000); // socket超时
                conf.setMaxConcurrentRequest(20); // 最大并发请求数
                conf.setMaxErrorRetry(5); // 失败后最大重试次数

                OSS oss = new OSSClient(getApplicationContext(), com.lordetor.common.net.ServerSetting.apply("https://oss-cn-beijing.aliyuncs.com"), credentialProvider, conf);
                try {
                    // Signs the object key taken from the version record inside the returned
                    // bucket; the URL expires 3600 seconds (one hour) after signing.
                    String url = oss.presignConstrainedObjectURL(msg.getBucket(), versionNumModel.getUrl(), 3600);
                    OSSLog.enableLog();
                    // downloadOnly starts from an already-known download URL, because the version
                    // comparison was done above. The title is "V" plus the version name, e.g. name
                    // 2.1.0 gives "V2.1.0".
                    builder = AllenVersionChecker
                            .getInstance()
                            .downloadOnly(
                                    UIData.create()
                                            .setTitle("V" + versionNumModel.getNumName())
                                            .setContent(versionNumModel.getContent())
                                            .setDownloadUrl(url)
                            );
                    // The newest version code is the same Num that checkVersion compared, and
                    // forced redownload makes the library fetch the file again even if a copy
                    // exists.
                    builder.setNewestVersionCode(Integer.parseInt(versionNumModel.getNum()));
                    builder.setForceRedownload(true);
                    builder.setCustomVersionDialogListener(createCustomDialogOne());
                    // Starts the library flow, which shows the dialog supplied by
                    // createCustomDialogOne.
                    builder.executeMission(getApplicationContext());
                } catch (Exception e) {
                    ToastUtil.info("检查更新失败");

                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * The library calls this listener with its own context and a bundle carrying the title and
     * content set on UIData. The returned dlg_update dialog fills in just those two texts.
     */
    private CustomVersionDialogListener createCustomDialogOne() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.dlg_update);

            TextView textView = baseDialog.findViewById(R.id.dlg_update_version);
            TextView contentTv = baseDialog.findViewById(R.id.dlg_update_content);
            textView.setText(versionBundle.getTitle());
            contentTv.setText(versionBundle.getContent());
            return baseDialog;
        };
    }
}
