// Stand-in for RapidFloatingActionButton (not served by any registry): the FrameLayout that holds the button and, when opened, a shade and the action list above the button.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class RapidFloatingActionLayout extends FrameLayout {
    private View shade;
    private View content;
    private View button;

    public RapidFloatingActionLayout(Context context) {
        super(context);
    }

    public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the closed list and its shade; the button stays on top. */
    void attach(View button, View content) {
        this.button = button;
        this.content = content;
        shade = new View(getContext());
        shade.setBackgroundColor(0x66000000);
        shade.setVisibility(GONE);
        shade.setOnClickListener(v -> toggle());
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        if (button.getParent() == this) button.bringToFront();
    }

    void toggle() {
        if (content == null) return;
        boolean open = content.getVisibility() != VISIBLE;
        if (open) {
            // The list sits right above the button, aligned with its right edge (in window
            // coordinates, so the button need not be a child of this layout).
            int[] me = new int[2], fab = new int[2];
            getLocationInWindow(me);
            button.getLocationInWindow(fab);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.bottomMargin = Math.max(0, me[1] + getHeight() - fab[1]);
            lp.rightMargin = Math.max(0, me[0] + getWidth() - fab[0] - button.getWidth());
            content.setLayoutParams(lp);
        }
        shade.setVisibility(open ? VISIBLE : GONE);
        content.setVisibility(open ? VISIBLE : GONE);
        button.setRotation(open ? 45 : 0);
    }
}
