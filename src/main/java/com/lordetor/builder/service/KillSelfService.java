package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import org.xutils.x;

public class KillSelfService extends Service {

    /**
     * This field is static, so every instance of the service shares the last delay it received. It
     * defaults to 1000 ms when the intent carries no "Delayed" extra.
     */
    private static long stopDelayed = 1000;
    private Handler handler = new Handler();
    private String PackageName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopDelayed = intent.getLongExtra("Delayed", 1000L);
        PackageName = intent.getStringExtra("PackageName");

        // After the delay, the app shows a re-login notice and relaunches the package's launch
        // activity. NEW_TASK is required to start an activity from a service, and CLEAR_TASK drops
        // the existing back stack. The service then stops itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(x.app(), "您的账户已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                // A package with no launcher activity gives null here, and addFlags would then
                // throw.
                Intent intent = getPackageManager().getLaunchIntentForPackage(PackageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                stopSelf();
            }
        },stopDelayed);
        return super.onStartCommand(intent, flags, startId);
    }
}
