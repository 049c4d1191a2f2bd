// Stand-in for the Umeng share and sign-in service: an image to share, from a drawable
// resource or from encoded image bytes, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resourceId;
    private final byte[] bytes;
    private UMImage thumb;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
        this.bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        this.resourceId = 0;
        this.bytes = bytes;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
