/*
 * Encodes a bitmap as lossless PNG bytes for sharing. A null bitmap returns null instead of
 * throwing, and the bitmap is not recycled here.
 */
package com.privavo.tsf.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 转字节（分享图片用）
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** PNG 无损编码；bitmap 为空时返回 null */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
