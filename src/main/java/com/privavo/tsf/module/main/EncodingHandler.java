/*
 * Turns a string into a square QR code bitmap: ZXing's QRCodeWriter encodes it as UTF-8 with a
 * margin of 1, and each set cell of the resulting matrix becomes an opaque black pixel while every
 * other cell becomes opaque white.
 */
package com.privavo.tsf.module.main;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class EncodingHandler {

    /**
     * ARGB ints with alpha FF, so both colours are fully opaque.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * 把 content 编成 size x size 像素的二维码图片（UTF-8，黑码白底）
     *
     * @throws WriterException              内容无法编码（例如为空）时
     * @throws UnsupportedEncodingException 运行环境不支持 UTF-8 时
     */
    public static Bitmap create2Code(String content, int size) throws WriterException, UnsupportedEncodingException {
        // Fails early with the checked exception the signature declares.
        if (!java.nio.charset.Charset.isSupported("UTF-8")) {
            throw new UnsupportedEncodingException("UTF-8");
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // The bitmap takes the matrix's own width and height, not the requested size.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major layout: pixel (x, y) is at y * width + x, which matches the stride width
            // passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
