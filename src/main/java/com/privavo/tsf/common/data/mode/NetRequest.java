/*
 * get puts the parameters in the query string, and post sends them as a form body. Both go through
 * send, which builds the request, fixes its charset, cache and retry behaviour, and adds it to the
 * shared queue. Every outcome reaches the caller as a Handler message, never as a return value or
 * a thrown exception.
 */
package com.privavo.tsf.common.data.mode;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.privavo.tsf.common.data.volley.NetworkError;
import com.privavo.tsf.common.data.volley.ParseError;
import com.privavo.tsf.common.data.volley.ServerError;
import com.privavo.tsf.common.data.volley.TimeoutError;
import com.privavo.tsf.common.data.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the server. The reply is a JSON object {"code", "msg", "resultCode"}: code 200
 * hands the object to the callback and sends its return value to the handler as successWhat;
 * any other code, or a failure of the connection or of the reply, sends a VolleyError as
 * failedWhat.
 */
public class NetRequest {
    public static final int CODE_OK = 200;

    private Handler handler;
    private String url;
    private HashMap<String, String> params;
    private int successWhat;
    private int failedWhat;

    public interface NetCallBack {
        Object onSuccess(JSONObject jsonObject) throws JSONException;
    }

    /**
     * handler and params must not be null: get and the request body iterate over params, and every
     * outcome is posted to handler.
     */
    public NetRequest(Handler handler, String url, HashMap<String, String> params, int successWhat, int failedWhat) {
        this.handler = handler;
        this.url = url;
        this.params = params;
        this.successWhat = successWhat;
        this.failedWhat = failedWhat;
    }

    public void get(NetCallBack callBack) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out of the query.
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(Request.Method.GET, builder.build().toString(), callBack);
    }

    public void post(NetCallBack callBack) {
        // Parameters travel in the form body built by getParams, not in the address.
        send(Request.Method.POST, url, callBack);
    }

    private void send(final int method, String address, final NetCallBack callBack) {
        StringRequest request = new StringRequest(method, address, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a code reads as 0, so it fails with code 0; if msg is
                    // missing too, the message is empty.
                    int code = jsonObject.optInt("code");
                    if (code != CODE_OK) {
                        sendFailed(new VolleyError(code, jsonObject.optString("msg")));
                        return;
                    }
                    // Runs on the thread this queue delivers responses on, the main thread. A
                    // JSONException thrown by the callback becomes a ParseError below.
                    handler.sendMessage(Message.obtain(handler, successWhat, callBack.onSuccess(jsonObject)));
                } catch (JSONException e) {
                    sendFailed(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Timeout is tested first. Anything that is not a timeout, connection or parse
                // failure, such as an HTTP error status, is reported as ServerError.
                if (error instanceof com.android.volley.TimeoutError) {
                    sendFailed(new TimeoutError(error));
                } else if (error instanceof NoConnectionError || error instanceof com.android.volley.NetworkError) {
                    sendFailed(new NetworkError(error));
                } else if (error instanceof com.android.volley.ParseError) {
                    sendFailed(new ParseError(error));
                } else {
                    sendFailed(new ServerError(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built fresh on each call, and leaves out null values as get does.
                HashMap<String, String> body = new HashMap<>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        body.put(entry.getKey(), entry.getValue());
                    }
                }
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body as UTF-8 whatever charset the headers name, so non-ASCII text
                // is read correctly.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        // A 15000 ms timeout with 0 retries means one attempt, which fails as TimeoutError after
        // about 15 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        VolleyModule.getRequestQueue().add(request);
    }

    private void sendFailed(VolleyError error) {
        handler.sendMessage(Message.obtain(handler, failedWhat, error));
    }
}
