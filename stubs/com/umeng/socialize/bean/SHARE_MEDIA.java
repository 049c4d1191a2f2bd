// Stand-in for the Umeng share and sign-in service: the platforms the app shares to or signs in
// with (WeChat chat and WeChat moments).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
