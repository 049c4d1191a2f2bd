/*
 * Shows short or long toasts through one private helper that skips a null context and displays a
 * null message as empty text.
 */
package com.privavo.tsf.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class T {

    private T() {
    }

    /** 长时间提示；context 为空（如 fragment 已脱离）时不提示 */
    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /** 短时间提示 */
    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        // Replacing a null message with "" keeps makeText from being handed null; the duration is
        // one of the two Toast constants passed by the public methods.
        Toast.makeText(context, message == null ? "" : message, duration).show();
    }
}
