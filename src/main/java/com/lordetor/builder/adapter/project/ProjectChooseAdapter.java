/*
 * Binds a list of ProjectItemModel to a RecyclerView, with BaseQuickAdapter inflating the layout
 * passed to the constructor for every row and reusing view holders as rows scroll.
 */
package com.lordetor.builder.adapter.project;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.model.enterprise.ProjectItemModel;

import java.util.List;

public class ProjectChooseAdapter extends BaseQuickAdapter<ProjectItemModel, BaseViewHolder> {
   public ProjectChooseAdapter(int layoutResId, @Nullable List<ProjectItemModel> data) {
      super(layoutResId, data);
   }

   @Override
   protected void convert(BaseViewHolder helper, ProjectItemModel item) {

   }
}
