// Stand-in for the AMap map SDK (a renderer): makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        if (position == null || position.target == null) {
            throw new IllegalArgumentException("camera position needs a target");
        }
        return new CameraUpdate(position);
    }
}
