package com.privavo.tsf.common.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPagerCompat for the home page: with a wrap_content height (e.g. inside a scrolling page) it
 * takes the height of its tallest page (within the room it is given); with any other height it
 * behaves like ViewPagerCompat.
 */
public class ViewPagerCompatTwo extends ViewPagerCompat {

    public ViewPagerCompatTwo(Context context) {
        super(context);
    }

    public ViewPagerCompatTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
