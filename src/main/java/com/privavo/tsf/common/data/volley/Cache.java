package com.privavo.tsf.common.data.volley;

/**
 * The served Volley's cache under this package's name; Cache.Entry is its entry.
 */
public interface Cache extends com.android.volley.Cache {
}
