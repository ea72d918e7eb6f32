/*
 * Shows the invite screen, titled for generating a link code, whose SMS control opens a dialog
 * built from an SMS layout. The back icon closes the screen.
 */
package com.lordetor.builder.ui_v4.guanlian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.act_guanlian_invite)
public class InviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.view_actionbar_left){
                    finish();
                }
            }
        });
        setTitle("生成关联码");
    }

    @Event(R.id.act_g_invite_sms)
    private void sendSMS(View view){
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_guanlian_sms, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
        AlertDialog alertDialog = builder.setView(view1).show();
        alertDialog.setCanceledOnTouchOutside(true);
    }
}
