/*
 * Lists join records, showing each project's name and administrator plus a tappable status label.
 * The label's text and color follow the record's numeric status.
 */
package com.lordetor.builder.adapter.project;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.project.ProjectJoinModel;

import java.util.List;

public class ProjectJoinedAdapter extends BaseQuickAdapter<ProjectJoinModel, BaseViewHolder> {


    public ProjectJoinedAdapter(int layoutResId, @Nullable List<ProjectJoinModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectJoinModel item) {
        helper.setText(R.id.item_project_name,item.getPrjName());
        helper.setText(R.id.item_project_desc,"管理员:"+item.getProjectAdministrator());
        // Status 1 shows a review-reminder label in the primary color, 2 a reviewed label in gray,
        // and 3 a refused label in red. Any other value leaves the status view's text and color
        // untouched.
        if(item.getStatus() == 1){
            helper.setText(R.id.item_project_status,"提醒审核");
            helper.setTextColor(R.id.item_project_status,mContext.getResources().getColor(R.color.colorPrimary));
        }else if(item.getStatus() == 2){
            helper.setText(R.id.item_project_status,"已审核");
            helper.setTextColor(R.id.item_project_status,mContext.getResources().getColor(R.color.gray));
        }else if(item.getStatus() == 3){
            helper.setText(R.id.item_project_status,"拒绝加入");
            helper.setTextColor(R.id.item_project_status,mContext.getResources().getColor(R.color.colorRed));
        }
        // The child click is registered whatever the status is, so the host's child-click handler
        // receives taps on reviewed and refused rows too.
        helper.addOnClickListener(R.id.item_project_status);
    }

}
