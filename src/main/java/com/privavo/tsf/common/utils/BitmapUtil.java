/*
 * Prepares local photos for upload. getSmallBitmapBytes decodes the file twice: first for its size
 * alone, to choose a power-of-two sample with calculateInSampleSize, then for its pixels. It turns
 * the pixels upright by the EXIF angle from readPictureDegree and returns JPEG bytes.
 * getBitmapDegree exposes the same angle for album files. Each bitmap made along the way is
 * recycled before the bytes are returned.
 */
package com.privavo.tsf.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.privavo.tsf.common.widgets.album.LocalImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩（上传前）与旋转角度
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * 读取本地图片，按采样缩到不超过 reqWidth x reqHeight 的量级，按 EXIF 方向转正，
     * 再以 quality 压成 JPEG。文件不存在或无法解码时返回 null。
     */
    public static byte[] getSmallBitmapBytes(String filePath, int reqWidth, int reqHeight, int quality) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // For a missing or undecodable file, the bounds pass gives no size and the sample stays 1;
        // the pixel decode below then returns null.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(filePath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the same object when nothing changes, and recycling it then
            // would destroy the bitmap still in use.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** 照片的旋转角度（0/90/180/270），取自其 EXIF */
    public static int getBitmapDegree(LocalImageHelper.LocalFile localFile) {
        if (localFile == null) {
            return 0;
        }
        return readPictureDegree(localFile.getPath());
    }

    private static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block counts as upright rather than failing the decode.
            return 0;
        }
    }

    /** 2 的幂次采样，使解码后的宽高都不小于要求的一半以上 */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative target turns sampling off, and the image decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: 4000x3000 asked as 800x600 has halves of 2000x1500. The test passes at 1
            // and at 2, so the sample doubles to 4; it fails at 4 (375 < 600), and the image
            // decodes to 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
