/*
 * Binds each question type to a row with its name and a checkbox that is always made visible. The
 * checkbox's state comes only from the item's check flag, so a new choice shows once the model
 * changes and the row is rebound.
 */
package com.lordetor.builder.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.QuestionTypeItemModel;

import java.util.List;

public class QuestionTypeAdapter extends BaseQuickAdapter<QuestionTypeItemModel, BaseViewHolder> {
    public QuestionTypeAdapter(int layoutResId, @Nullable List<QuestionTypeItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionTypeItemModel item) {
        helper.setText(R.id.item_user_name, item.getName());
        helper.setGone(R.id.item_user_check, true);
        helper.setChecked(R.id.item_user_check, item.isCheck());
    }
}
