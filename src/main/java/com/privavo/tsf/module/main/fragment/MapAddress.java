/*
 * Shows a fixed, non-interactive map centred on the coordinates in Constants.LAT and
 * Constants.LNG, with a round picture from the "pic" intent extra. onCreate loads the picture,
 * stretches the map view to the display height, creates the map, moves the camera to the default
 * position, adds a plain marker and turns off all gestures. The TextureMapView follows the
 * activity because each lifecycle call is forwarded to it. Tapping the location text closes the
 * screen. ViewPoiOverlay turns a picture path into a circular marker icon, using the same
 * relative-path rule as the header image.
 */
package com.privavo.tsf.module.main.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.Constants;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.widgets.view.CircleImageView;

public class MapAddress extends BaseAppCompatTimeActivity implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
    /**
     * Set in onCreate, giving other code a static handle to the current instance.
     */
    public static MapAddress instance;
    private CircleImageView civ_image;
    TextureMapView mMapView = null;
    private int i = 0;
    private LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(Constants.LAT),Double.parseDouble(Constants.LNG));//起点
    /**
     * Marker position, with the same coordinates as the camera target. Both are parsed from the
     * string constants, so a non-numeric constant makes construction throw NumberFormatException.
     */
    private LatLng markPoint = new LatLng(Double.parseDouble(Constants.LAT),Double.parseDouble(Constants.LNG));

    /**
     * Camera state built in onCreate and again in initFirst: zoom 17, bearing 7 degrees and no
     * tilt.
     */
    private CameraPosition defaultPosition;
    AMap aMap;
    private UiSettings mUiSettings;
    private ViewPoiOverlay poiOverlay;
    private TextView tv_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance= this;
        setContentView(R.layout.map);
        civ_image = (CircleImageView) findViewById(R.id.civ_image);
        civ_image.setIsCircle(true);
        // The caller must supply a "pic" string extra. A value not starting with "http" is treated
        // as a relative path and prefixed with NetworkConstants.IMG_SERVE; a full URL is loaded as
        // it is.
        if (!getIntent().getStringExtra("pic").startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+getIntent().getStringExtra("pic"),civ_image,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .displayer(new SimpleBitmapDisplayer())
                            .build());
        } else {
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pic"),civ_image,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .displayer(new SimpleBitmapDisplayer())
                            .build());
        }
        mMapView = (TextureMapView)findViewById(R.id.map_view);


        // The cast requires the map view to sit in a RelativeLayout; its height is set to the
        // display height reported by App.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mMapView.getLayoutParams();
        layoutParams.height = App.getInstance().getDisplayHeight();
        mMapView.setLayoutParams(layoutParams);

        // The map view has to receive onCreate before getMap is called. onResume, onPause,
        // onSaveInstanceState and onDestroy are forwarded further down.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();


        tv_location= (TextView) findViewById(R.id.tv_location);

        defaultPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(Constants.LAT), Double.parseDouble(Constants.LNG)))
                .zoom(17)
                .bearing(7)
                .tilt(0)
                .build();
        AMapOptions aMapOptions = new AMapOptions();

        aMapOptions.zoomGesturesEnabled(false);
        aMapOptions.scrollGesturesEnabled(false);
        aMapOptions.tiltGesturesEnabled(false);
        aMapOptions.camera(defaultPosition);

        // The marker sits at markPoint with an empty title and snippet, and it cannot be dragged.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(markPoint);
        markerOption.title("").snippet("");
        markerOption.draggable(false);

        markerOption.icon(BitmapDescriptorFactory.fromResource(R.color.transparent));

        // moveCamera jumps straight to the default position, without animation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(defaultPosition));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.addMarker(markerOption);

        // Together with the hidden zoom buttons, this switches off every gesture, so the user
        // cannot pan, zoom, tilt or rotate; setAllGesturesEnabled(false) also covers the zoom
        // setting just before it.
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomGesturesEnabled(false);
        mUiSettings.setAllGesturesEnabled(false);
        tv_location.setOnClickListener(this);
    }


    /**
     * Puts the camera back on the default position, rebuilding it with the same values as onCreate
     * and moving the map there.
     */
    private void initFirst(){
        defaultPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(Constants.LAT), Double.parseDouble(Constants.LNG)))
                .zoom(17)
                .bearing(7)
                .tilt(0)
                .build();
        AMapOptions aMapOptions = new AMapOptions();

        aMapOptions.zoomGesturesEnabled(false);
        aMapOptions.scrollGesturesEnabled(false);
        aMapOptions.tiltGesturesEnabled(false);
        aMapOptions.camera(defaultPosition);

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(defaultPosition));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so that the map view resumes together with the activity.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so that the map view pauses together with the activity.
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle that onCreate later hands back
        // to it.
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null supplies no custom contents view for the info window.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the map view together with the activity that owns it.
        mMapView.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }


    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null supplies no custom info window frame.
        return null;
    }


    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    @Override
    public void onMapLoaded() {

    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true reports the marker click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_location:
                // Tapping the location text closes the map and returns to the previous screen.
                finish();
                break;
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * Marker overlay whose icons come from a layout holding a round picture rather than a stock
     * image.
     */
    public class ViewPoiOverlay extends PoiOverlayAmap {
        public ViewPoiOverlay(AMap amap, LatLng latLng) {
            super(amap, latLng);
        }

        @Override
        protected BitmapDescriptor getBitmapDescriptor(String path) {
            View view = View.inflate(MapAddress.this,
                    R.layout.amap_store_item, null);
            CircleImageView circleImageView= (CircleImageView) view.findViewById(R.id.title);
            circleImageView.setIsCircle(true);
            if (!path.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+path,circleImageView,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .displayer(new SimpleBitmapDisplayer())
                                .build());
            } else {
                ImageLoader.getInstance().displayImage(path,circleImageView,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .displayer(new SimpleBitmapDisplayer())
                                .build());
            }
            return BitmapDescriptorFactory.fromView(view);
        }
    }


}
