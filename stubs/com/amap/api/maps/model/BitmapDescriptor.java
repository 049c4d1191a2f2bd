// Stand-in for the AMap map SDK (a renderer): a marker icon. The renderer draws no icons, so a
// descriptor only records where its image comes from (a resource id, a file path or a bitmap
// drawn from a view).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final String path;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, String path, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.path = path;
        this.bitmap = bitmap;
    }

    /** 0 unless made by fromResource. */
    public int getResourceId() {
        return resourceId;
    }

    /** null unless made by fromPath. */
    public String getPath() {
        return path;
    }

    /** null unless made by fromView. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
