/*
 * Reports the active connection as a small code: 0 when there is no context, no connectivity
 * service, no active network or it is not connected, otherwise 1 for Wi-Fi, 2 for mobile and 3 for
 * any other type.
 */
package com.privavo.tsf.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0 无网络，1 WIFI，2 移动网络，3 其他已连接网络
 */
public class NetState {

    private static final int NET_NONE = 0;
    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;
    private static final int NET_OTHER = 3;

    private NetState() {
    }

    public static int getNetState(Context context) {
        if (context == null) {
            return NET_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NET_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any type other than Wi-Fi or mobile falls to the default branch; an active Ethernet
        // connection, for example, gives 3.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            default:
                return NET_OTHER;
        }
    }
}
