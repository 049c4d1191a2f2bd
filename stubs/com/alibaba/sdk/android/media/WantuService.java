// Stand-in for the Wantu media upload service: upload() hands the bytes to the stand-in server
// (system property "tsf.server", default http://127.0.0.1:8086/), which stores them and answers
// {"code":200,"resultCode":"<url>"} with the URL it serves them at. The upload runs on the
// calling thread and reports through the listener on the main thread, as the service does (its
// callers start requests and touch views from the callbacks).
package com.alibaba.sdk.android.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class WantuService {

    static final String PROPERTY_SERVER = "tsf.server";
    static final String DEFAULT_SERVER = "http://127.0.0.1:8086/";

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    private static WantuService instance;

    private WantuService() {
    }

    public static synchronized WantuService getInstance() {
        if (instance == null) {
            instance = new WantuService();
        }
        return instance;
    }

    /**
     * Uploads data under options' file name: onUploading, then onUploadComplete with
     * task.getResult().url set, or onUploadFailed. Blocks until the server has answered, so call it
     * off the main thread. The server files the bytes under namespace; the token is not checked.
     */
    public void upload(byte[] data, String namespace, UploadOptions options, UploadListener listener, String token) {
        UploadTask task = new UploadTask(UUID.randomUUID().toString());
        if (listener == null) {
            listener = NO_LISTENER;
        }
        listener = onMainThread(listener);
        String name = options == null ? null : options.getName();
        if (data == null || name == null || name.length() == 0) {
            listener.onUploadFailed(task, new FailReason(-1, data == null ? "no data to upload" : "no file name"));
            return;
        }
        listener.onUploading(task);

        HttpURLConnection conn = null;
        String body;
        int status;
        try {
            String server = System.getProperty(PROPERTY_SERVER, DEFAULT_SERVER);
            if (!server.endsWith("/")) {
                server = server + "/";
            }
            URL url = new URL(server + "upload?name=" + URLEncoder.encode(name, "UTF-8")
                    + "&namespace=" + URLEncoder.encode(namespace == null ? "" : namespace, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(data.length);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            body = in == null ? "" : readAll(in);
        } catch (IOException e) {
            listener.onUploadFailed(task, new FailReason(-1, "upload server not reachable: " + e));
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (status != HttpURLConnection.HTTP_OK) {
            listener.onUploadFailed(task, new FailReason(status, "upload server answered HTTP " + status + ": " + body));
            return;
        }
        try {
            JSONObject reply = new JSONObject(body);
            int code = reply.optInt("code", -1);
            String served = reply.optString("resultCode", "");
            if (code != 200) {
                listener.onUploadFailed(task, new FailReason(code, reply.optString("msg", "upload refused")));
                return;
            }
            if (served.length() == 0) {
                listener.onUploadFailed(task, new FailReason(-1, "upload reply has no url: " + body));
                return;
            }
            task.getResult().url = served;
        } catch (JSONException e) {
            listener.onUploadFailed(task, new FailReason(-1, "upload reply is not JSON: " + body));
            return;
        }
        listener.onUploadComplete(task);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** listener, called on the main thread (at once when already there). */
    private static UploadListener onMainThread(final UploadListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return listener;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        return new UploadListener() {
            @Override
            public void onUploading(final UploadTask task) {
                main.post(new Runnable() { public void run() { listener.onUploading(task); } });
            }

            @Override
            public void onUploadComplete(final UploadTask task) {
                main.post(new Runnable() { public void run() { listener.onUploadComplete(task); } });
            }

            @Override
            public void onUploadFailed(final UploadTask task, final FailReason reason) {
                main.post(new Runnable() { public void run() { listener.onUploadFailed(task, reason); } });
            }

            @Override
            public void onUploadCancelled(final UploadTask task) {
                main.post(new Runnable() { public void run() { listener.onUploadCancelled(task); } });
            }
        };
    }

    // 调用方未给监听时使用
    private static final UploadListener NO_LISTENER = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };
}
