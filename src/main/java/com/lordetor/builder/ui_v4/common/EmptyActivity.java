/*
 * Shows the act_empty layout under the title "详情" with a back action. start launches it from any
 * activity.
 */
package com.lordetor.builder.ui_v4.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_empty)
public class EmptyActivity extends BaseActivity {
    public static void start(Activity mContext) {
        mContext.startActivity(new Intent(mContext, EmptyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAsBack();
        setTitle("详情");
    }
}
