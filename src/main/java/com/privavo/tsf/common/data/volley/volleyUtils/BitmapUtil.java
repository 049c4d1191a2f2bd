/*
 * Encodes a bitmap as PNG for a disk image cache. PNG ignores the quality value of 100, so the
 * bytes decode back without loss.
 */
package com.privavo.tsf.common.data.volley.volleyUtils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片磁盘缓存用的 Bitmap 编码
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /** PNG 无损编码，可由 BitmapFactory.decodeByteArray 还原 */
    public static byte[] convertBitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
