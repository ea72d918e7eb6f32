/*
 * Binds each MainMenuModel to a main menu grid cell with its title, icon resource and two optional
 * badges. One badge shows the count of items waiting for the user to process and the other the
 * count waiting for the user to verify. A negative count hides its badge.
 */
package com.lordetor.builder.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MainMenuModel;

import java.util.List;

public class MainMenuGridAdapter extends BaseQuickAdapter<MainMenuModel, BaseViewHolder> {
    public MainMenuGridAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MainMenuModel item) {
        holder.setText(R.id.item_main_grid_title,item.getTitle());
        holder.setImageResource(R.id.item_main_grid_icon,item.getIconRes());

        // Only a negative count hides the badge; 0 still shows it, for example -1 hides it while 0
        // shows the label followed by 0.
        if (item.getProcessNums()<0) {
            holder.setVisible(R.id.item_main_grid_process, false);
        } else {
            holder.setVisible(R.id.item_main_grid_process, true);
            holder.setText(R.id.item_main_grid_process, "待我处理" + item.getProcessNums());
        }

        // The same rule applies to the verify count, on its own: one badge can show while the
        // other is hidden.
        if (item.getValidateNums()<0) {
            holder.setVisible(R.id.item_main_grid_validate, false);
        } else {
            holder.setVisible(R.id.item_main_grid_validate, true);
            holder.setText(R.id.item_main_grid_validate, "待我验证" + item.getValidateNums());
        }
    }

}
