package com.lordetor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lordetor.builder.R;

/**
 * A round direction pad of four quarters (up, right, down, left). Pressing a quarter reports its
 * direction with type 0, letting go reports it again with type 1.
 */
public class PieView extends View {
    /**
     * The quarters clockwise from the one centred on the right, as drawArc counts angles.
     */
    private static final String[] DIRECTIONS = {"right", "down", "left", "up"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();
    private OnListener listener;
    private int pressed = -1;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < DIRECTIONS.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == pressed ? R.color.common_primary : R.color.common_pad));
            canvas.drawArc(oval, i * 90 - 45 + 1, 88, true, paint);
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.common_white));
        canvas.drawCircle(cx, cy, radius / 3, paint);
        // One arrow in the middle of each quarter, pointing outwards.
        float size = radius / 8;
        float distance = radius * 2 / 3;
        for (int i = 0; i < DIRECTIONS.length; i++) {
            canvas.save();
            canvas.rotate(i * 90, cx, cy);
            arrow.reset();
            arrow.moveTo(cx + distance + size, cy);
            arrow.lineTo(cx + distance - size, cy - size);
            arrow.lineTo(cx + distance - size, cy + size);
            arrow.close();
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = quarterAt(event.getX(), event.getY());
                if (pressed >= 0) {
                    report(0);
                    invalidate();
                }
                return pressed >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed >= 0) {
                    report(1);
                    pressed = -1;
                    invalidate();
                }
                return true;
            default:
                return pressed >= 0;
        }
    }

    /**
     * The quarter under the point, or -1 in the centre or outside the pad.
     */
    private int quarterAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (distance > radius || distance < radius / 3) {
            return -1;
        }
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 45;
        if (degrees < 0) {
            degrees += 360;
        }
        return (int) (degrees / 90) % 4;
    }

    private void report(int type) {
        if (listener != null) {
            listener.value(DIRECTIONS[pressed], type);
        }
    }

    public interface OnListener {
        void value(String value, int type);
    }
}
