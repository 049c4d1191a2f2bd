/*
 * Reserves size pixels after each item in getItemOffsets and paints a rectangle into that space in
 * onDraw, which runs beneath the items.
 */
package com.privavo.tsf.common.widgets.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线 of DIVIDER_DP in a colour resource: orientation LinearLayoutManager.VERTICAL (1) puts one
 * below every item, HORIZONTAL (0) one to the right of every item; use both on a grid.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_DP = 12;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int colorResId) {
        // Any value other than 0 or 1 is rejected at construction.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation " + orientation);
        }
        this.orientation = orientation;
        // Converts dp to px, rounded to nearest: at density 1.5, 12 × 1.5 = 18 px; at 1.33, 15.96
        // + 0.5 truncates to 16.
        this.size = (int) (DIVIDER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(ContextCompat.getColor(context, colorResId));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, the last one included.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are painted, so dividers follow the items currently on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                // The rectangle runs size past the child's bottom, so on a grid with both
                // decorations the corner where the two dividers meet is filled.
                c.drawRect(left, child.getTop(), left + size, child.getBottom() + size, paint);
            }
        }
    }
}
