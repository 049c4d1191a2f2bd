package com.privavo.tsf.common.data.volley;

/**
 * A failed request. The served Volley's error types are turned into the four subclasses here;
 * a reply the server refuses carries the server's code (60000 business error, 70000 not logged
 * in, 80000 session dropped) and message.
 */
public class VolleyError extends com.android.volley.VolleyError {
    private int code;

    public VolleyError() {
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    public VolleyError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
