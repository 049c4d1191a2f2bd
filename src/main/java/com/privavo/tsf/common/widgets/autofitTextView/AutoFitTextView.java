/*
 * Measures trial sizes with a private Paint copy so the view's own paint is never touched, and
 * applies only the final size. It refits on every text change and every width change, always
 * starting again from the layout size, so shorter text grows back.
 */
package com.privavo.tsf.common.widgets.autofitTextView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自动缩小字号的 TextView: its text is drawn at the size set in the layout, shrunk (down to
 * MIN_TEXT_SIZE_SP) when needed so that it fits the view's width on one line.
 */
public class AutoFitTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8;

    private Paint testPaint;
    /**
     * Text size in px, read once from the layout; every fit starts from it.
     */
    private float maxTextSize;
    private float minTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        testPaint = new Paint();
        testPaint.set(getPaint());
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }

    private void refitText(String text, int viewWidth) {
        // 构造函数里 setText 时还没有初始化
        if (testPaint == null || text == null || viewWidth <= 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        float size = maxTextSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        // Steps down 1 px at a time: with 280 px available after padding, a 48 px start stops at
        // the first size whose measured width fits, or at minTextSize.
        while (size > minTextSize && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        if (size < minTextSize) {
            size = minTextSize;
        }
        // Skipping an unchanged size avoids a needless relayout.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
