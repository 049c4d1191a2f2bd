// Stand-in for the Wantu media upload service: why an upload failed. The code is the server's
// reply code, the HTTP status, or -1 when the server could not be reached or its reply read.
package com.alibaba.sdk.android.media.utils;

public class FailReason {

    private final int code;
    private final String message;

    public FailReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FailReason{code=" + code + ", message=" + message + "}";
    }
}
