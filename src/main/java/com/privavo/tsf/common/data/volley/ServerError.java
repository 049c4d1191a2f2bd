/*
 * Any Volley failure that NetRequest does not class as a timeout, network or parse error.
 */
package com.privavo.tsf.common.data.volley;

public class ServerError extends VolleyError {
    public ServerError(Throwable cause) {
        super(cause);
    }
}
