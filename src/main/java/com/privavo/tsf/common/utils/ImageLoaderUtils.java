/*
 * Builds display options for Universal Image Loader that show one placeholder drawable in every
 * state where no image is loaded.
 */
package com.privavo.tsf.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * universal-image-loader 显示参数
 */
public class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    /** 加载中、地址为空、加载失败都显示 drawableId；内存和磁盘缓存 */
    public static DisplayImageOptions createOptions(int drawableId) {
        // RGB_565 takes 2 bytes per pixel, half of ARGB_8888, and drops transparency;
        // considerExifParams turns photos upright.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableId)
                .showImageForEmptyUri(drawableId)
                .showImageOnFail(drawableId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
