package com.lordetor.builder.ui_old;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws dividerPx-wide lines of one colour between the cells of a grid: right of every cell but
 * the last column, and below every cell but the last row.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int divider;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int dividerPx, int color) {
        this.divider = dividerPx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int count) {
        return position / spanCount == (count - 1) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = spanCount(parent);
        outRect.set(0, 0, isLastColumn(position, spanCount) ? 0 : divider,
                isLastRow(position, spanCount, state.getItemCount()) ? 0 : divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            int right = isLastColumn(position, spanCount) ? 0 : divider;
            int bottom = isLastRow(position, spanCount, count) ? 0 : divider;
            // The right line also covers the corner where it meets the line below.
            if (right > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + right,
                        child.getBottom() + bottom, paint);
            }
            if (bottom > 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + bottom, paint);
            }
        }
    }
}
