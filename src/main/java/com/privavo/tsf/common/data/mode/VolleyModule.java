package com.privavo.tsf.common.data.mode;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.privavo.tsf.common.base.App;

/**
 * Base of the request modules; holds the one request queue of the app.
 */
public class VolleyModule {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(App.getInstance().getApplicationContext());
        }
        return requestQueue;
    }
}
