// Stand-in for the AMap map SDK (a renderer): makes marker icons. Nothing is decoded, so any
// resource id (a colour as well as a drawable) is accepted.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, null);
    }

    /** The file must be readable, else IllegalArgumentException. */
    public static BitmapDescriptor fromPath(String path) {
        if (path == null || !new File(path).canRead()) {
            throw new IllegalArgumentException("cannot read icon file: " + path);
        }
        return new BitmapDescriptor(0, path, null);
    }

    /** Draws the view, as it stands now, at its measured size (at least 1x1 pixel). */
    public static BitmapDescriptor fromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(0, null, bitmap);
    }
}
