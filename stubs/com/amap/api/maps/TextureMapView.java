// Stand-in for the AMap map SDK (a renderer): the map view. A plain FrameLayout showing a flat
// placeholder colour; its AMap keeps camera and markers. Layouts can declare it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class TextureMapView extends FrameLayout {

    // 占位底色
    private static final int PLACEHOLDER_COLOR = 0xFFE8E8E8;

    private static final String KEY_CAMERA = "com.amap.api.maps.TextureMapView.camera";

    private final AMap map = new AMap();

    public TextureMapView(Context context) {
        super(context);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    /** Restores the camera saved by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        double[] saved = savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (saved != null && saved.length == 5) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(saved[0], saved[1]), (float) saved[2], (float) saved[3], (float) saved[4])));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude,
                camera.zoom, camera.tilt, camera.bearing});
    }

    /** Nothing is rendered, so there is nothing to start. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to stop. */
    public void onPause() {
    }

    /** Takes every marker off the map. */
    public void onDestroy() {
        map.clear();
    }

    public AMap getMap() {
        return map;
    }
}
