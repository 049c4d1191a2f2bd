/*
 * Converts dp to pixels by screen density, with rounding: 3 dp at density 1.5 is 4.5, which
 * becomes 5.
 */
package com.privavo.tsf.common.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DipToPx {

    private DipToPx() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
