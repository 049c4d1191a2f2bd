/*
 * Unreadable reply: a JSONException from the reply or callback, or Volley's parse error.
 */
package com.privavo.tsf.common.data.volley;

public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
