// Stand-in for the Umeng share and sign-in service: sign-in. getPlatformInfo signs in as the
// WeChat user whose openid is the system property "tsf.wx.openid" (name: "tsf.wx.name", else the
// openid); without that property the user cancels. Answers come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    // getPlatformInfo 回调中的 action
    static final int ACTION_GET_PROFILE = 2;

    static final String PROPERTY_OPENID = "tsf.wx.openid";
    static final String PROPERTY_NAME = "tsf.wx.name";

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Signs in on platform and reads the user's profile: onStart, then onComplete with
     * "openid", "uid", "name" and "iconurl", or onCancel when no WeChat user is signed in.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final String openId = System.getProperty(PROPERTY_OPENID);
        final String name = System.getProperty(PROPERTY_NAME);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openId == null || openId.length() == 0) {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("openid", openId);
                data.put("uid", openId);
                data.put("name", name != null && name.length() > 0 ? name : openId);
                data.put("iconurl", "");
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * Sign-in here does not go through another activity, so no result ever comes back this way;
     * results of other requests are none of this service's business.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
