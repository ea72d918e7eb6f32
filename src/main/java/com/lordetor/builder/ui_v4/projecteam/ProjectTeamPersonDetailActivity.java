/*
 * Shows one team member's contact details, parsed from the "person" JSON extra that
 * ProjectTeamListFrag puts in the intent. onCreate sets a back action bar and the title, then
 * parses the person and calls showData. showData shows everything in full when the person's id
 * equals the stored uid, and masked values otherwise.
 */
package com.lordetor.builder.ui_v4.projecteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_member_detail)
public class ProjectTeamPersonDetailActivity extends BaseActivity {

    /**
     * Parsed once in onCreate; showData reads it without a null check.
     */
    private ProjectTeamItemModel person;
    @ViewInject(R.id.act_mem_detail_name)
    TextView txtName;
    @ViewInject(R.id.act_mem_detail_duty)
    TextView txtDuty;
    @ViewInject(R.id.act_mem_detail_phone)
    TextView txtPhone;
    @ViewInject(R.id.act_mem_detail_company)
    TextView txtCompany;
    @ViewInject(R.id.act_mem_detail_email)
    TextView txtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("联系人详情");
        person = new Gson().fromJson(getIntent().getStringExtra("person"), ProjectTeamItemModel.class);
        showData();
    }

    private void showData() {
        // If the layout views were not bound, nothing is filled in.
        if (txtName == null) {
            return;
        }
        // other people's details are shown masked
        if (person.getId().equals(TokenUtil.getKey("uid"))) {
            txtName.setText(person.getPersonName());
            txtDuty.setText(person.getJob());
            txtPhone.setText(TextUtils.isEmpty(person.getPhone()) ? "无" : person.getPhone());
        } else {
            // Keeps only the first character and appends two asterisks, so "Zhang" becomes "Z**";
            // a one-character name is shown as is.
            txtName.setText(person.getPersonName().length() > 1 ? (person.getPersonName().substring(0, 1) + "**") : person.getPersonName());
            // Only whether a job exists is revealed, as asterisks or as blank.
            txtDuty.setText(TextUtils.isEmpty(person.getJob()) ? "" : "***");
            // Shows characters 0-1 and 9-10, for example 13812345678 becomes 13******78. A phone
            // shorter than 11 characters keeps its last two, and one under four is fully masked.
            txtPhone.setText(TextUtils.isEmpty(person.getPhone()) ? "无" : (person.getPhone().length() < 4 ? "******" : (person.getPhone().substring(0, 2) + "******" + person.getPhone().substring(Math.min(9, person.getPhone().length() - 2), Math.min(11, person.getPhone().length())))));
        }
        // The colour depends only on whether a phone exists, so masked and full numbers look the
        // same.
        txtPhone.setTextColor(TextUtils.isEmpty(person.getPhone()) ? getResources().getColor(R.color.colorTextSub) : getResources().getColor(R.color.colorPrimary));
        txtCompany.setText(person.getPartName());
        // The email is shown unmasked in both branches above.
        if (TextUtils.isEmpty(person.getEmail())) {
            txtEmail.setText("无");
            txtEmail.setTextColor(getResources().getColor(R.color.colorTextSub));
        } else {
            txtEmail.setText(person.getEmail());
            txtEmail.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Event(R.id.act_mem_detail_btn)
    private void dial(View v) {
    }

}
