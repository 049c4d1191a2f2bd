// Stand-in for the Wantu media upload service: one upload. Its result carries the request id
// from the start and the served URL once the upload is complete.
package com.alibaba.sdk.android.media.upload;

public class UploadTask {

    public static class Result {
        /** Identifies the upload; set from the start. */
        public String requestId;
        /** Where the stored file is served; null until the upload is complete. */
        public String url;
    }

    private final Result result = new Result();

    public UploadTask(String requestId) {
        result.requestId = requestId;
    }

    public Result getResult() {
        return result;
    }
}
