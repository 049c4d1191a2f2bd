/*
 * Stores the login in a private settings file so it survives restarts. save writes it, Load reads
 * it back, and execute clears the file when asked and then reports to the handler. Settings are
 * opened through App.getInstance(), so the Application must already be created.
 */
package com.privavo.tsf.common.data.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;

/**
 * The saved login (name, picture, token), kept in the app's settings so it outlives a restart.
 * execute(CLEAR) forgets it and then tells the handler.
 */
public class UserPrivacyHougeModule {
    public static final int CLEAR = 258;
    private static final String PREFS = "user_privacy";

    private Handler handler;

    public UserPrivacyHougeModule(Handler handler) {
        this.handler = handler;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(String name, String pic, String token) {
        // commit writes synchronously, so the values are on disk when save returns.
        prefs().edit().putString("name", name).putString("pic", pic).putString("token", token).commit();
    }

    public UserHougePrivacy Load() {
        SharedPreferences preferences = prefs();
        UserHougePrivacy privacy = new UserHougePrivacy();
        privacy.setName(preferences.getString("name", ""));
        privacy.setPic(preferences.getString("pic", ""));
        // Only these three fields are filled; the rest of the object stays null.
        privacy.setToken(preferences.getString("token", ""));
        return privacy;
    }

    public void execute(int what) {
        if (what == CLEAR) {
            prefs().edit().clear().commit();
        }
        // Sent for any what, not only CLEAR, and only after the clear has been committed.
        handler.sendEmptyMessage(what);
    }
}
