package com.privavo.tsf.common.data.mode;

/**
 * Addresses of the app's server. A setting points them at a machine: the system property
 * tsf.server, a base address ending in "/" (default this machine, port 8086).
 */
public class NetworkConstants {
    public static final String HOUGE_URL = System.getProperty("tsf.server", "http://127.0.0.1:8086/");
    public static final String REFUND_URL = HOUGE_URL;
    //图片服务器，拼接相对路径
    public static final String IMG_SERVE = HOUGE_URL;
    //本地图片路径开头
    public static final String PATH = "/";
    //缩略图
    public static final String PIC_SMALL = "?size=small";
}
