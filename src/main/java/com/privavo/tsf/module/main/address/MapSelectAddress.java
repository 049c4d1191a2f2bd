/*
 * Lets the user choose a spot by panning a map and typing an address, then returns both to the
 * calling activity. onCreate sets up the map view and, on first creation, centres the camera on
 * the app's stored position or on Constants. onClick checks the typed text, reads the camera's
 * current centre and returns both in a PassAddressBean under "bean" with RESULT_OK. The activity
 * passes onCreate, onSaveInstanceState and onDestroy on to the map view, which relies on those
 * calls to keep its state and free its resources.
 */
package com.privavo.tsf.module.main.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.Constants;
import com.privavo.tsf.common.utils.T;

/**
 * 地图选地址：地图从当前定位处开始，地址在输入框里填写，确定后以 RESULT_OK 返回
 * PassAddressBean "bean"（title = 填写的地址，坐标取地图中心）。
 */
public class MapSelectAddress extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private TextureMapView mMapView;
    private AMap aMap;
    private EditText et_address;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_select_address);
        setTitleImg(0, "选择地址", 0);

        mMapView = (TextureMapView) findViewById(R.id.map_view);
        // 地图视图要先收到 onCreate 才能取 getMap
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // The camera is only moved on first creation, so a recreated activity keeps the camera
        // that the map view restored from the bundle instead of jumping back to the stored
        // position.
        if (savedInstanceState == null) {
            // Each coordinate falls back on its own: an empty stored lat with a valid stored lng
            // gives (Constants.LAT, stored lng).
            CameraPosition position = new CameraPosition.Builder()
                    .target(new LatLng(parse(App.getInstance().getLat(), Constants.LAT),
                            parse(App.getInstance().getLng(), Constants.LNG)))
                    .zoom(17)
                    .build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);

        et_address = (EditText) findViewById(R.id.et_address);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    /**
     * 定位没有给出坐标时用店铺坐标（Constants），都没有时为 0。
     */
    private static double parse(String value, String fallback) {
        // A non-empty value that fails to parse, such as "abc", returns 0 at once and never tries
        // the fallback.
        try {
            if (!TextUtils.isEmpty(value)) {
                return Double.parseDouble(value);
            }
            return Double.parseDouble(fallback);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Trimming means input made only of spaces counts as empty and shows the prompt.
                String address = et_address.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    T.showShort(this, "请输入详细地址");
                    return;
                }
                // 坐标为地图当前的中心
                LatLng target = aMap.getCameraPosition().target;
                // name is empty, so title + name gives just the typed address.
                PassAddressBean bean = new PassAddressBean(address, "", target.latitude, target.longitude);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // The result is set before finish so that the caller's onActivityResult receives
                // the bean.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
