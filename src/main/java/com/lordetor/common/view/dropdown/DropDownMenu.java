package com.lordetor.common.view.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lordetor.builder.R;
import com.lordetor.common.utils.DeviceUtils;

import java.util.List;

/**
 * A row of filter tabs over a content view. A tap on a tab opens its choice view over the content
 * (with a dimmed mask); a second tap, a tap on the mask or closeMenu() closes it.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabs;
    private final FrameLayout container;
    private View mask;
    private FrameLayout popups;
    /**
     * Index of the tab whose choice view is open, -1 when none is.
     */
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        tabs.setBackgroundColor(ContextCompat.getColor(context, R.color.common_white));
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dipToPX(context, 44)));
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.common_divider));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * One tab per text, each opening the popup view at the same index.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        Context context = getContext();
        tabs.removeAllViews();
        container.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(ContextCompat.getColor(context, R.color.common_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mask = new View(context);
        mask.setBackgroundColor(ContextCompat.getColor(context, R.color.common_mask));
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        popups = new FrameLayout(context);
        popups.setVisibility(GONE);
        for (View popupView : popupViews) {
            popupView.setVisibility(GONE);
            popups.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.addView(popups, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the text of the open tab (callers set it before closeMenu()).
     */
    public void setTabText(String text) {
        if (current >= 0) {
            forceSetTabText(current, text);
        }
    }

    /**
     * Sets the text of the tab at index, open or not.
     */
    public void forceSetTabText(int index, String text) {
        ((TextView) tabs.getChildAt(index)).setText(text);
    }

    public void closeMenu() {
        if (current < 0) {
            return;
        }
        ((TextView) tabs.getChildAt(current)).setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
        popups.getChildAt(current).setVisibility(GONE);
        popups.setVisibility(GONE);
        mask.setVisibility(GONE);
        current = -1;
    }

    private void openMenu(int index) {
        closeMenu();
        current = index;
        ((TextView) tabs.getChildAt(index)).setTextColor(ContextCompat.getColor(getContext(), R.color.common_primary));
        popups.getChildAt(index).setVisibility(VISIBLE);
        popups.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
    }
}
