/*
 * LAT and LNG are mutable strings that start at "0". The share page is the server base address
 * plus share.html. The WeChat id and secret come from system properties, read once when the class
 * loads.
 */
package com.privavo.tsf.common.base;

import com.privavo.tsf.common.data.mode.NetworkConstants;

public class Constants {
    //店铺位置，登录后由用户信息填入
    public static String LAT = "0";
    public static String LNG = "0";
    //分享
    public static final String SHARE_CONTENT = "分享店铺";
    public static final String TWO_DIMENSION_CODE_ADDRESS = NetworkConstants.HOUGE_URL + "share.html";
    //微信开放平台，未配置时为空
    public static final String SHARE_WX_APP_ID = System.getProperty("tsf.wx.appid", "");
    public static final String SHARE_WX_APP_SECRET = System.getProperty("tsf.wx.secret", "");
}
