// Stand-in for the Umeng share and sign-in service: one share. share() completes on the main
// thread: onStart then onResult(platform) once both media and platform are set, else onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private Object media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    /** Nothing is opened, so the activity is not needed. */
    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.media = min;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Without a callback nothing happens, whereas Umeng still shares; success is reported though
     * no platform is reached.
     */
    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final boolean complete = media != null && target != null;
        if (listener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!complete) {
                    listener.onError(target, new IllegalStateException(
                            target == null ? "no platform to share to" : "nothing to share"));
                    return;
                }
                listener.onStart(target);
            }
        });
        if (complete) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(target);
                }
            });
        }
    }
}
