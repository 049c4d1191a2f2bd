/*
 * Volley's timeout, wrapped; NetRequest allows 15 seconds and no retry.
 */
package com.privavo.tsf.common.data.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
