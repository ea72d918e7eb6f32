// Stand-in for RapidFloatingActionButton (not served by any registry): the action list, one row per item (label and round icon), reporting label and icon clicks.
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RapidFloatingActionContentLabelList extends LinearLayout {
    public interface OnRapidFloatingActionContentLabelListListener {
        void onRFACItemLabelClick(int position, RFACLabelItem item);

        void onRFACItemIconClick(int position, RFACLabelItem item);
    }

    private final List<RFACLabelItem> items = new ArrayList<>();
    private OnRapidFloatingActionContentLabelListListener listener;
    private int shadowRadius;

    public RapidFloatingActionContentLabelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    public void setOnRapidFloatingActionContentLabelListListener(OnRapidFloatingActionContentLabelListListener listener) {
        this.listener = listener;
    }

    public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
        this.items.clear();
        this.items.addAll(items);
        rebuild();
        return this;
    }

    /** Raises the icons by the shadow radius. */
    public RapidFloatingActionContentLabelList setIconShadowRadius(int radius) {
        shadowRadius = radius;
        rebuild();
        return this;
    }

    /** Accepted for the callers; the platform draws the elevation shadow in its own colour. */
    public RapidFloatingActionContentLabelList setIconShadowColor(int color) {
        return this;
    }

    /** Accepted for the callers; the platform places the elevation shadow itself. */
    public RapidFloatingActionContentLabelList setIconShadowDy(int dy) {
        return this;
    }

    private void rebuild() {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final RFACLabelItem item = items.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            row.setPadding(0, (int) (6 * dp), 0, (int) (6 * dp));

            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTextColor(item.labelColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.labelSizeSp);
            label.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
            label.setBackground(shape(GradientDrawable.RECTANGLE, Color.WHITE, 4 * dp));
            label.setOnClickListener(v -> {
                if (listener != null) listener.onRFACItemLabelClick(position, item);
            });
            row.addView(label);

            ImageView icon = new ImageView(getContext());
            if (item.resId != 0) icon.setImageResource(item.resId);
            icon.setContentDescription(item.label);
            icon.setPadding((int) (10 * dp), (int) (10 * dp), (int) (10 * dp), (int) (10 * dp));
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape(GradientDrawable.OVAL, item.iconPressedColor, 0));
            states.addState(new int[0], shape(GradientDrawable.OVAL, item.iconNormalColor, 0));
            icon.setBackground(states);
            icon.setElevation(shadowRadius);
            icon.setOnClickListener(v -> {
                if (listener != null) listener.onRFACItemIconClick(position, item);
            });
            LayoutParams iconLp = new LayoutParams((int) (44 * dp), (int) (44 * dp));
            iconLp.setMargins((int) (12 * dp), 0, (int) (6 * dp), 0);
            row.addView(icon, iconLp);
            addView(row);
        }
    }

    private static GradientDrawable shape(int kind, int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(kind);
        d.setColor(color);
        if (radius > 0) d.setCornerRadius(radius);
        return d;
    }
}
