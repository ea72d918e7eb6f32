/*
 * Shows filter groups, each a field name above tag chips laid out in a FlexboxLayout. Selection
 * lives in the WorkFilterBean flags: each chip's flag marks it as checked, and the group's flag is
 * true while any of its chips is checked. Saved search values preselect chips the first time a
 * group object is bound. An identity set remembers which groups have been bound, so later rebinds
 * show the user's current choices instead of reapplying the saved ones. Tapping a chip toggles its
 * flag and recomputes the group flag.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.SearchInfosBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class WorkFilterAdapter extends BaseQuickAdapter<WorkFilterBean, BaseViewHolder> {

    /**
     * Saved criteria matched against groups by template field id. The list passed in is held, not
     * copied here.
     */
    private List<SearchInfosBean> searchInfosBeans;

    /**
     * Compares by object identity, so only the exact group instance counts as already applied.
     * Nothing in this class removes entries, so saved values apply at most once per group object
     * for the adapter's life.
     */
    private final Set<WorkFilterBean> appliedItems =
            Collections.newSetFromMap(new IdentityHashMap<WorkFilterBean, Boolean>());

    public WorkFilterAdapter(int resId, List<WorkFilterBean> list, List<SearchInfosBean> searchInfosBeans) {
        super(resId, list);
        this.searchInfosBeans = searchInfosBeans;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkFilterBean item) {
        helper.setText(R.id.name_tv, item.getTemplateFieldName());
        final FlexboxLayout flexboxLayout = (FlexboxLayout) helper.getView(R.id.fl);
        final List<TextView> childList = new ArrayList<>();
        if (flexboxLayout != null) {
            flexboxLayout.removeAllViews();
            childList.clear();
        }

        // Set.add returns true only the first time this group object is seen, which limits the
        // saved-value marking below to that first bind.
        final boolean applySaved = appliedItems.add(item);
        for (final WorkFilterBean tag : item.getValues()) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_check, null);
            final TextView tv = (TextView) itemView.findViewById(R.id.item_tag_check);
            tv.setText(tag.getValuesName());
            // The chip's tag holds its name so the click handler can find the matching option.
            tv.setTag(tag.getValuesName());

            if (searchInfosBeans != null && searchInfosBeans.size() > 0) {
                for (SearchInfosBean searchInfosBean : searchInfosBeans) {
                    // Matching is by template field id. On an item's first bind a match marks the
                    // whole field as active, and each tag is checked if any saved value equals its
                    // name. Tags of fields with no saved values keep the background from the
                    // inflated layout unless selected.
                    if (searchInfosBean.getTemplateFieldId().equals(item.getTemplateFieldId())) {
                        if (applySaved) {
                            item.setFlag(true);
                        }
                        for (String s : searchInfosBean.getValues()) {
                            if (TextUtils.equals(tag.getValuesName(), s)) {
                                if (applySaved) {
                                    tag.setFlag(true);
                                }
                                break;
                            }
                        }
                        // Within a matching saved entry, the background follows the option's
                        // current flag. On a rebind, that flag is the user's latest choice.
                        tv.setBackgroundResource(tag.isFlag() ? R.drawable.bg_tag_checked : R.drawable.bg_tag_unchecked);
                    }
                }
            }
            // This check also covers chips the user selected in fields that have no saved entry.
            if (tag.isFlag()) {
                tv.setBackgroundResource(R.drawable.bg_tag_checked);
            }

            childList.add(tv);

            // Finds the tapped option by the name stored in the chip's tag, flips its flag and
            // repaints this chip.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = v.getTag().toString();
                    for (WorkFilterBean filterBean : item.getValues()) {
                        if (tag.equals(filterBean.getValuesName())) {
                            filterBean.setFlag(!filterBean.isFlag());
                            if (filterBean.isFlag()) {
                                tv.setBackgroundResource(R.drawable.bg_tag_checked);
                            } else {
                                tv.setBackgroundResource(R.drawable.bg_tag_unchecked);
                            }
                        }
                    }
                    // Recomputes the group flag from its options. For flags [false, true, false],
                    // the first pass sets false and the second sets true and stops, so the group
                    // ends true. If no option is checked, it ends false.
                    for (WorkFilterBean filterBean : item.getValues()) {
                        if (filterBean.isFlag()) {
                            item.setFlag(true);
                            break;
                        } else {
                            item.setFlag(false);
                        }
                    }
                }
            });

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);

            // Layout margins are in pixels, so the 20 is not scaled by screen density.
            params.leftMargin = 20;
            params.topMargin = 20;

            itemView.setLayoutParams(params);
            flexboxLayout.addView(itemView);
        }
    }
}
