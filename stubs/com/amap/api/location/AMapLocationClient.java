// Stand-in for the AMap location SDK (a device): a location client whose receiver reports the
// fix given by the system property "tsf.location" ("lat,lng,city,address"; the address may hold
// commas). Without the property, or with one that does not parse, the device answers with a
// failure (non-zero error code and its info). Answers reach the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** System property holding the device's fix. */
    static final String PROPERTY_LOCATION = "tsf.location";

    // 失败时的错误码
    private static final int ERROR_NO_FIX = 12;
    private static final int ERROR_BAD_FIX = 13;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started = false;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation(option.isNeedAddress());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                // 连续定位：按间隔再次回调，直到 stopLocation
                mainHandler.postDelayed(this, Math.max(option.getInterval(), 1000));
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    /** The device needs nothing from the context. */
    public AMapLocationClient(Context context) {
    }

    /** The option is copied by reference; it is read at each answer. */
    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts locating; the first answer is posted to the main looper. A running client restarts. */
    public void startLocation() {
        mainHandler.removeCallbacks(answer);
        started = true;
        mainHandler.post(answer);
    }

    /** Stops locating: answers not yet delivered are dropped. */
    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(answer);
    }

    /** Stops locating and forgets the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readLocation(boolean needAddress) {
        String value = System.getProperty(PROPERTY_LOCATION);
        if (value == null || value.trim().length() == 0) {
            return new AMapLocation(ERROR_NO_FIX, "no location fix: " + PROPERTY_LOCATION + " is not set");
        }
        String[] parts = value.split(",", 4);
        if (parts.length < 4) {
            return new AMapLocation(ERROR_BAD_FIX, "bad location fix \"" + value + "\": expected lat,lng,city,address");
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return new AMapLocation(ERROR_BAD_FIX, "bad location fix \"" + value + "\": " + e.getMessage());
        }
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return new AMapLocation(ERROR_BAD_FIX, "bad location fix \"" + value + "\": out of range");
        }
        if (!needAddress) {
            return new AMapLocation(lat, lng, null, null);
        }
        return new AMapLocation(lat, lng, parts[2].trim(), parts[3].trim());
    }
}
