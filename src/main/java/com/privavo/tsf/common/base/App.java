/*
 * Keeps process-wide state that other code reaches through the static instance: the session token,
 * the last known city, coordinates and address, and the screen size. onCreate sets the instance
 * first. It then records the screen size, initializes the image loader and upload service
 * singletons, and reads the saved token back from settings, so a login stored earlier is in effect
 * from the first screen. The location values start empty and change only through their setters.
 */
package com.privavo.tsf.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.alibaba.sdk.android.media.WantuService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the session token (starting from the saved login), the location Welcome
 * found, the display size, and the image loader and upload service set up once.
 */
public class App extends Application {
    /**
     * Null until onCreate runs.
     */
    private static App instance;
    public static WantuService wantuService;

    private static int displayWidth;
    private static int displayHeight;
    /**
     * Starts as the saved token and is replaced through setToken; nothing here writes it back to
     * settings.
     */
    private String token;
    private String city = "";
    private String lat = "";
    private String lng = "";
    private String locationAddress = "";
    private List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the Load call below, which opens settings through App.getInstance().
        instance = this;
        // Taken once at start-up, in the orientation the device has then.
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        wantuService = WantuService.getInstance();
        // The Handler is only handed to the module; Load reads settings synchronously and sends no
        // message.
        token = new UserPrivacyHougeModule(new Handler()).Load().getToken();
    }

    /**
     * 图片查看页，记下以便一起关闭
     */
    public void pushOneActivity(Activity activity) {
        activities.add(activity);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int width) {
        displayWidth = width;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int height) {
        displayHeight = height;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }
}
