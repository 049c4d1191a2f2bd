/*
 * Holds the thumbnail loading settings: a square thumbnail size taken from one value, the
 * context's resources, and a loading image resource id that stays 0 until setLoadingImage sets it.
 */
package com.privavo.tsf.common.utils.pic;

import android.content.Context;
import android.content.res.Resources;

/**
 * 缩略图加载参数：缩略图边长（像素）与加载中显示的图片。
 */
public class ImageResizer {

    private final Resources mResources;
    /** 缩略图宽高（像素） */
    private final int mImageWidth;
    private final int mImageHeight;
    /** 加载中显示的图片资源，0 表示不显示 */
    private int mLoadingImageResId;

    /**
     * @param imageSize 缩略图的边长（像素），宽高相同
     */
    public ImageResizer(Context context, int imageSize) {
        mResources = context.getResources();
        // Width and height come from the same value, so a size of 100 gives a 100 by 100 pixel
        // thumbnail.
        mImageWidth = imageSize;
        mImageHeight = imageSize;
    }

    /** 设置加载过程中显示的图片 */
    public void setLoadingImage(int resId) {
        mLoadingImageResId = resId;
    }
}
