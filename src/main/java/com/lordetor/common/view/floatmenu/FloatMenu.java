package com.lordetor.common.view.floatmenu;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lordetor.builder.R;
import com.lordetor.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup menu shown where the user last touched the screen (raw screen coordinates); a tap
 * on an entry closes it and reports the entry.
 */
public class FloatMenu {
    private final Activity activity;
    private final View anchor;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private OnItemClickListener listener;

    public FloatMenu(Activity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * @param anchor a view of the window the menu shows over
     */
    public FloatMenu(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void items(List<MenuItem> items) {
        menuItems.clear();
        if (items != null) {
            menuItems.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the menu with its top left corner at the point, moved left or up where it would leave
     * the screen.
     */
    public void show(Point point) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.common_float_menu_bg);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = DeviceUtils.dipToPX(activity, 12);
        for (final MenuItem menuItem : menuItems) {
            TextView text = new TextView(activity);
            text.setText(menuItem.getItem());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(menuItem.getTextColor() != 0 ? menuItem.getTextColor()
                    : ContextCompat.getColor(activity, R.color.common_text));
            text.setPadding(padding * 2, padding, padding * 2, padding);
            text.setMinWidth(DeviceUtils.dipToPX(activity, 120));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onClick(menuItem);
                    }
                }
            });
            content.addView(text);
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int x = point.x;
        int y = point.y;
        if (x + content.getMeasuredWidth() > metrics.widthPixels) {
            x = Math.max(0, x - content.getMeasuredWidth());
        }
        if (y + content.getMeasuredHeight() > metrics.heightPixels) {
            y = Math.max(0, y - content.getMeasuredHeight());
        }
        popup.setOutsideTouchable(true);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }

    public interface OnItemClickListener {
        void onClick(MenuItem item);
    }
}
