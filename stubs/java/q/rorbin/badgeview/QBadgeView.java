// Stand-in for BadgeView by qstumn (not served by any registry): a red count bubble drawn in the overlay of the view it is bound to, at that view's top-right corner.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class QBadgeView extends AppCompatTextView {
    private View target;
    private ViewGroup host;
    private int number;
    private final View.OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> place();

    public QBadgeView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
        setMinWidth((int) (16 * dp));
        setMinHeight((int) (16 * dp));
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.RED);
        bubble.setCornerRadius(8 * dp);
        setBackground(bubble);
        setVisibility(GONE);
    }

    /** Draws the badge over target: in its own overlay when it is a ViewGroup, else in its parent's. */
    public QBadgeView bindTarget(View target) {
        if (this.target != null) this.target.removeOnLayoutChangeListener(relayout);
        if (host != null) host.getOverlay().remove(this);
        this.target = target;
        host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        target.addOnLayoutChangeListener(relayout);
        // A group without a background of its own skips draw(), and with it its overlay, when drawn in software.
        host.setWillNotDraw(false);
        host.getOverlay().add(this);
        place();
        return this;
    }

    /** Shows the number; 0 or less hides the badge. */
    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        setText(String.valueOf(number));
        setVisibility(number > 0 ? VISIBLE : GONE);
        place();
        return this;
    }

    public void hide(boolean hide) {
        setVisibility(!hide && number > 0 ? VISIBLE : GONE);
    }

    private void place() {
        if (target == null) return;
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Rect box = host == target ? new Rect(0, 0, target.getWidth(), target.getHeight())
                : new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        Rect out = new Rect();
        Gravity.apply(Gravity.TOP | Gravity.END, getMeasuredWidth(), getMeasuredHeight(), box, out, target.getLayoutDirection());
        layout(out.left, out.top, out.right, out.bottom);
        host.invalidate();
    }
}
