package com.lordetor.builder.ui_v4.section;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid evenly: gapHorizontalDp between columns, gapVerticalDp between rows,
 * edgeHorizontalDp at the left and right and edgeVerticalDp at the top and bottom. Every column
 * gives up the same width, so the cells stay equally wide. Any other layout manager counts as one
 * column.
 */
public class GridAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float gapH, gapV, edgeH, edgeV;

    public GridAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp, float edgeHorizontalDp, float edgeVerticalDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        gapH = gapHorizontalDp * density;
        gapV = gapVerticalDp * density;
        edgeH = edgeHorizontalDp * density;
        edgeV = edgeVerticalDp * density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = 1, column = 0, row = position, lastRow = state.getItemCount() - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        }
        // Width every cell gives up; column c then starts edgeH + c * (gapH - each) in, so the
        // gaps between neighbours add up to gapH and the last column ends edgeH from the border.
        float each = (2 * edgeH + (spanCount - 1) * gapH) / spanCount;
        float left = edgeH + column * (gapH - each);
        outRect.left = Math.round(left);
        outRect.right = Math.round(each - left);
        outRect.top = Math.round(row == 0 ? edgeV : gapV);
        outRect.bottom = Math.round(row == lastRow ? edgeV : 0);
    }
}
