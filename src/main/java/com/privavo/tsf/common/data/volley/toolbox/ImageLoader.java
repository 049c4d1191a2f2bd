package com.privavo.tsf.common.data.volley.toolbox;

public class ImageLoader {
    /**
     * The served Volley's image cache: getBitmap(url) and putBitmap(url, bitmap).
     */
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }
}
