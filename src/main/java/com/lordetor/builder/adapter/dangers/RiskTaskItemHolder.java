/*
 * Renders rows of a TreeNode tree view where each node wraps either a risk task or a risk source.
 * createNodeView inflates one row per node: source rows show the name and a grade label from
 * DangerUtil and hide the icon, and task rows show the name and the expand icon. Tapping a source
 * row posts a RiskSourceChooseEvent carrying the wrapper on the default EventBus, so subscribers
 * handle the selection. toggle depends on createNodeView having run first, because that is where
 * iconView is set.
 */
package com.lordetor.builder.adapter.dangers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetor.builder.R;
import com.lordetor.builder.event.dangers.RiskSourceChooseEvent;
import com.lordetor.builder.model.dangers.RiskSourceModel;
import com.lordetor.builder.model.dangers.RiskTaskModel;
import com.lordetor.builder.ui_v4.dangers.DangerUtil;
import com.unnamed.b.atv.model.TreeNode;

import org.greenrobot.eventbus.EventBus;

public class RiskTaskItemHolder extends TreeNode.BaseNodeViewHolder<RiskTaskItemHolder.RiskWrapItem> {
    private TextView tvData, tvLevel;
    private ImageView iconView;

    public RiskTaskItemHolder(Context context) {
        super(context);
    }

    /**
     * When source is non-null it decides the row, and task is ignored; when source is null, task
     * must be set, or reading its name fails.
     */
    static public class RiskWrapItem {
        public RiskTaskModel task;

        public RiskSourceModel source;
    }

    @Override
    public View createNodeView(final TreeNode node, final RiskWrapItem value) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_danger_source, null, false);
        tvData = (TextView) convertView.findViewById(R.id.layout_danger_source_data);
        tvLevel = (TextView) convertView.findViewById(R.id.layout_danger_source_level);
        // Nodes at level 1 get fake-bold text to stand apart from deeper levels.
        if (node.getLevel() == 1) {
            tvData.getPaint().setFakeBoldText(true);
        }
        iconView = (ImageView) convertView.findViewById(R.id.layout_danger_source_icon);
        if (value.source != null) {
            tvLevel.setText("隐患级别：" + DangerUtil.getDangerGradeName(value.source.getGrade()));
            tvData.setText(value.source.getName());
            tvData.setVisibility(View.VISIBLE);
            tvLevel.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);
        } else {
            tvData.setText(value.task.getName());
            tvData.setVisibility(View.VISIBLE);
            tvLevel.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        }
        // Only source rows get a click listener; task rows keep the tree's own expand and collapse
        // handling.
        if (value.source != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RiskSourceChooseEvent(value));
                }
            });
        }

        return convertView;
    }

    @Override
    public void toggle(boolean active) {
        if (active) {
            iconView.setImageResource(R.mipmap.home_icons_news_close);
        } else {
            iconView.setImageResource(R.mipmap.home_icons_news_open);
        }
    }
}
