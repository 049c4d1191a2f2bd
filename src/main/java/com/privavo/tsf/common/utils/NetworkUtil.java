/*
 * Holds three static Android helpers: whether any network is connected, opening the system's
 * network settings from an activity, and whether a given activity class sits at the top of the
 * running task. Each reads a system service and returns false (or does nothing) when that service
 * or its data is missing.
 */
package com.privavo.tsf.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * 网络相关
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /** 当前是否有已连接的网络 */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 打开系统的网络设置页 */
    public static void setNetworkMethod(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Not every device has an activity for the wireless settings action, so when none resolves
        // the general settings screen is opened instead of letting startActivity throw.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        activity.startActivity(intent);
    }

    /**
     * 栈顶 Activity 是否为 className（完整类名或简单类名均可）。
     * Reads the top of this app's task; returns false when it cannot be read.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the single top task is asked for, so the check looks at just that task's top
        // activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        if (top == null) {
            return false;
        }
        String name = top.getClassName();
        // The suffix test needs a dot before the simple name: "MainActivity" matches
        // "com.x.MainActivity" but not "com.x.OtherMainActivity", and an exact full class name
        // matches through equals.
        return name.equals(className) || name.endsWith("." + className);
    }
}
