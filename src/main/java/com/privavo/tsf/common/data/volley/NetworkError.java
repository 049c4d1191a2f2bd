/*
 * Connection failure: NetRequest wraps Volley's no-connection and network errors in it.
 */
package com.privavo.tsf.common.data.volley;

public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
