// Stand-in for YCRedDotView (not served by any registry): a red count dot drawn in the overlay of a TabLayout tab, placed by gravity and margins.
package com.ycbjie.ycreddotviewlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;

public class YCRedDotView extends AppCompatTextView {
    private ViewGroup target;
    private int gravity = Gravity.TOP | Gravity.END;
    private final Rect margin = new Rect();

    public YCRedDotView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
        setMinWidth((int) (16 * dp));
        setMinHeight((int) (16 * dp));
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(8 * dp);
        setBackground(dot);
        setVisibility(GONE);
    }

    /** Binds the dot to the tab at index. */
    public void setTargetView(TabLayout tabLayout, int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) return;
        target = tab.view;
        target.getOverlay().add(this);
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        place();
    }

    /** Shows the count; 0 or less hides the dot. */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
        place();
    }

    /** Horizontal gravity within the tab (Gravity.START / END / CENTER_HORIZONTAL); the dot stays at the top unless a vertical gravity is given. */
    public void setRedHotViewGravity(int gravity) {
        this.gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0 ? gravity | Gravity.TOP : gravity;
        place();
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        margin.set(left, top, right, bottom);
        place();
    }

    private void place() {
        if (target == null) return;
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Rect box = new Rect(margin.left, margin.top, target.getWidth() - margin.right, target.getHeight() - margin.bottom);
        Rect out = new Rect();
        Gravity.apply(gravity, getMeasuredWidth(), getMeasuredHeight(), box, out, target.getLayoutDirection());
        layout(out.left, out.top, out.right, out.bottom);
        target.invalidate();
    }
}
