/*
 * Records where each gesture goes down. On each move it declines to intercept once the finger has
 * gone further sideways than vertically, past the touch slop. Every other case falls through to
 * the ScrollView's own interception.
 */
package com.privavo.tsf.common.widgets.wzRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView holding RecyclerViews: it takes over a drag only when the drag is mostly vertical,
 * so horizontal lists inside it keep their own swipes.
 */
public class RSVScrollView extends ScrollView {
    private final int touchSlop;
    private float downX;
    private float downY;

    public RSVScrollView(Context context) {
        this(context, null);
    }

    public RSVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            // Distances are measured from the down point, not the last move, so a slow diagonal
            // drift still adds up.
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // 横向滑动交给子控件
                if (dx > touchSlop && dx > dy) {
                    // Returning false without calling super lets the child keep this move.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
