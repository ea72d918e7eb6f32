// Stand-in for RapidFloatingActionButton (not served by any registry): the round "+" button that opens and closes the action list (RapidFloatingActionHelper wires its click).
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class RapidFloatingActionButton extends AppCompatTextView {
    public RapidFloatingActionButton(Context context) {
        this(context, null);
    }

    public RapidFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(getText())) setText("+");
        if (getContentDescription() == null) setContentDescription("新建");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (56 * dp));
        setMinHeight((int) (56 * dp));
        if (getBackground() == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF409EFF);
            setBackground(circle);
        }
        setElevation(6 * dp);
    }
}
