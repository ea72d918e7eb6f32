/*
 * Acts as the hub for one project's information. Each of the five info rows opens its own screen:
 * basic info, project manager, construction project info, contract info, or the invite screen. A
 * company-link row opens a dialog, and an add-company row opens the link-code screen.
 */
package com.lordetor.builder.ui_v4.guanlian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.act_guanlian_info)
public class ProjectInfoActivity extends BaseActivity {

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
        setTitle("项目信息");
    }

    @Event(R.id.act_g_info1)
    private void editInfo1(View view){
        startActivity(new Intent(getApplicationContext(), BasicInfoActivity.class));
    }

    @Event(R.id.act_g_info2)
    private void editInfo2(View view){
        startActivity(new Intent(getApplicationContext(), ProjectManagerActivity.class));
    }

    @Event(R.id.act_g_info3)
    private void editInfo3(View view){
        startActivity(new Intent(getApplicationContext(), BuildProjectInfoActivity.class));
    }

    @Event(R.id.act_g_info4)
    private void editInfo4(View view){
        startActivity(new Intent(getApplicationContext(), BidContractInfoActivity.class));
    }

    @Event(R.id.act_g_info5)
    private void qrInfo(View view){
        startActivity(new Intent(getApplicationContext(), InviteActivity.class));
    }

    @Event(R.id.act_g_info_company_guanlian)
    private void connInfo(View view){
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_guanlian_guanlian, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectInfoActivity.this);
        AlertDialog alertDialog = builder.setView(view1).show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    @Event(R.id.act_g_info_company_add)
    private void companyAdd(View view){
        startActivity(new Intent(getApplicationContext(), CompanyActivity.class));
    }
}
