/*
 * Runs the splash screen. On each resume it checks the network and the static permissionNum, then
 * either shows a panel saying what is missing or starts an AMap location request. When the
 * location callback fires, whether the fix succeeded or not, it schedules a move 200 ms later to
 * the main screen if a token is stored, or to the login screen otherwise. The field locationFailed
 * records which panel is showing, so the two panel buttons act on that case. The location client
 * is rebuilt on each start and released in onDestroy.
 */
package com.privavo.tsf.module.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.utils.NetworkUtil;
import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.Main;

public class Welcome extends CheckPermissionsActivity {

    /**
     * Points to the most recently created instance; it is set first thing in onCreate.
     */
    public static Welcome instance;

    private LinearLayout ll_set_network;

    private TextView tv_message;

    private Button open_network;

    private Button again_refresh;

    private ImageView	iv_null;

    private LinearLayout ll_location_again;

    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * Created together with the activity on the main thread, so handleMessage runs there; message
     * 1 is the only one it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                toMain();
            }
        }
    };


    /**
     * 0 while the no-network panel is showing, 1 while the location-off panel is showing; both
     * button listeners branch on it.
     */
    private int locationFailed = 0;

    public static final int SUCCESS = 2;
    public static final int FAILED = 3;


    /**
     * Static and starting at -1, which matches neither branch in onResume, so no location request
     * starts until it becomes 1.
     */
    public static int permissionNum = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.splash_welcome);

        ll_set_network = (LinearLayout) findViewById(R.id.ll_set_network);
        open_network = (Button) findViewById(R.id.open_network);
        again_refresh = (Button) findViewById(R.id.again_refresh);
        tv_message = (TextView) findViewById(R.id.tv_message);
        iv_null = (ImageView) findViewById(R.id.iv_null);
        ll_location_again = (LinearLayout) findViewById(R.id.ll_location_again);

        ll_location_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets permissionNum to 1 and calls onResume directly, which reruns the checks and
                // starts location if the network is up.
                permissionNum = 1;
                isNeedCheck = true;
              onResume();
            }
        });

        open_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button does different things per panel: it opens network settings for
                // 0, this app's settings page for 1, and starts a fresh location attempt for 2.
                if(locationFailed == 0){
                    NetworkUtil.setNetworkMethod(Welcome.this);
                }else if(locationFailed == 1){
                    isNeedCheck = true;
                    startAppSettings();
                }else if(locationFailed == 2){
                    ll_set_network.setVisibility(View.GONE);
                    initLocation();
                    startLocation();
                }
            }
        });

        again_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the no-network panel this repeats onResume's checks; on the location panels
                // the button instead goes to manual address selection.
                if(locationFailed == 0) {
                    if (NetworkUtil.isNetworkAvailable(Welcome.this)) {
                        ll_set_network.setVisibility(View.GONE);
                        if (permissionNum == 0) {

                            ll_set_network.setVisibility(View.VISIBLE);
                            tv_message.setText("定位服务未打开~");
                            open_network.setVisibility(View.VISIBLE);
                            ll_location_again.setVisibility(View.VISIBLE);
                            open_network.setText("去  设  置");
                            again_refresh.setText("手动选择");
                            iv_null.setImageResource(R.drawable.project_no_network);
                            again_refresh.setVisibility(View.GONE);
                            locationFailed = 1;

                        } else if (permissionNum == 1) {

                            initLocation();
                            startLocation();

                        }
                    } else {

                        ll_set_network.setVisibility(View.VISIBLE);
                        tv_message.setText("网络未连接~请联网使用~");
                        open_network.setText("去  设  置");
                        ll_location_again.setVisibility(View.GONE);
                        open_network.setVisibility(View.VISIBLE);
                        iv_null.setImageResource(R.drawable.project_no_network);
                        again_refresh.setVisibility(View.VISIBLE);
                        again_refresh.setText("重新加载");
                        locationFailed = 0;
                    }
                }else if(locationFailed == 1 || locationFailed == 2){
                    toSelectAddress();
                }
            }
        });

    }

    private void toMain(){

        // A null token and an empty token both lead to login; overridePendingTransition(0, 0)
        // turns off the switch animation.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            startActivity(new Intent(Welcome.this, Main.class));
            Welcome.this.overridePendingTransition(0, 0);
        } else {
            startActivity(new Intent(Welcome.this, HouGeLogin.class));
            Welcome.this.overridePendingTransition(0, 0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, including coming back from the settings pages the
        // buttons open, so a change made there is picked up here.
        if (NetworkUtil.isNetworkAvailable(Welcome.this)) {

            ll_set_network.setVisibility(View.GONE);
            if (permissionNum == 0) {

                ll_set_network.setVisibility(View.VISIBLE);
                tv_message.setText("定位服务未打开~");
                ll_location_again.setVisibility(View.VISIBLE);
                open_network.setVisibility(View.VISIBLE);
                open_network.setText("去  设  置");
                again_refresh.setText("手动选择");
                iv_null.setImageResource(R.drawable.project_no_network);
                again_refresh.setVisibility(View.GONE);
                locationFailed = 1;
            } else if (permissionNum == 1) {

                initLocation();
                startLocation();

            }
        } else {
            ll_set_network.setVisibility(View.VISIBLE);
            tv_message.setText("网络未连接~请联网使用~");
            ll_location_again.setVisibility(View.GONE);
            open_network.setText("去  设  置");
            open_network.setVisibility(View.VISIBLE);
            iv_null.setImageResource(R.drawable.project_no_network);
            again_refresh.setVisibility(View.VISIBLE);
            again_refresh.setText("重新加载");
            locationFailed = 0;
        }

    }


    public void refresh() {
        onCreate(null);
    }

    private void init() {
        // After a 200 ms delay, message 1 is sent through the handler, so toMain runs on the main
        // thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client that initLocation created.
        destroyLocation();
    }

    private void toSelectAddress(){
    }


    /**
     * 地理位置信息
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (location != null) {

                StringBuffer sb = new StringBuffer();
                // Error code 0 means a valid fix: its coordinates, city and description are stored
                // on App. Every other outcome, including a null location, still reaches init, so
                // startup continues either way.
                if (location.getErrorCode() == 0) {

                    // Coordinates are stored as strings made by String.valueOf, for example 31.2
                    // becomes "31.2".
                    App.getInstance().setLat(String.valueOf(location.getLatitude()));
                    App.getInstance().setLng(String.valueOf(location.getLongitude()));
                    App.getInstance().setCity(location.getCity());

                    App.getInstance().setLocationAddress(location.getDescription());

                    init();

                }else{
                    init();
                }
            } else {
                init();
            }
        }
    };


    private void initLocation() {
        // A client from an earlier resume is stopped and let go before its replacement.
        destroyLocation();
        locationClient = new AMapLocationClient(this.getApplicationContext());

        locationOption = getDefaultOption();

        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(locationListener);
    }


    private AMapLocationClientOption getDefaultOption() {

            AMapLocationClientOption mOption = new AMapLocationClientOption();

            // These defaults ask for an address, a 30000 ms HTTP timeout and repeated updates
            // every 2000 ms; startLocation overrides several of them through resetOption before
            // each start.
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mOption.setGpsFirst(false);
            mOption.setHttpTimeOut(30000);
            mOption.setInterval(2000);
            mOption.setNeedAddress(true);
            mOption.setOnceLocation(false);
            mOption.setOnceLocationLatest(false);

            // This is a static call, so it sets the protocol for the whole client class, not only
            // for mOption.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

            mOption.setSensorEnable(false);
            mOption.setWifiScan(true);
            mOption.setLocationCacheEnable(true);
        return mOption;
    }

    private void resetOption() {
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        locationOption.setLocationCacheEnable(true);
        // Unlike the defaults, this asks for a single fix and cuts the HTTP timeout from 30000 to
        // 3000 ms. Because startLocation applies these values on every start, they are the ones in
        // effect.
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(false);
        locationOption.setSensorEnable(false);
        locationOption.setHttpTimeOut(3000);
        locationOption.setInterval(2000);

    }

    //开始定位
    private void startLocation() {
        // initLocation must have run first: destroyLocation leaves locationOption and
        // locationClient null, and both are used here.
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }
    //停止定位
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }
    //销毁定位
    private void destroyLocation() {
        // A second call finds the client already null and does nothing.
        if (null != locationClient) {

            locationClient.onDestroy();

            locationClient = null;
            locationOption = null;
        }
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with this app's name opens the app's own details page in system
        // settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

}
