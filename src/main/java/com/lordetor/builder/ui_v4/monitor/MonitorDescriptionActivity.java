/*
 * Static screen with a back button and a title that explains the monitor configuration.
 */
package com.lordetor.builder.ui_v4.monitor;

import android.os.Bundle;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_monitor_description)
public class MonitorDescriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("配置说明");
    }
}
