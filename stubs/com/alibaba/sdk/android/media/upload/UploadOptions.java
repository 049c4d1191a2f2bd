// Stand-in for the Wantu media upload service: how one upload is stored (the file name it is
// stored under). Made with new UploadOptions.Builder().name("a.jpg").build().
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {

    private final String name;

    private UploadOptions(Builder builder) {
        this.name = builder.name;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String name;

        /** The file name the upload is stored under, e.g. "android-xxxx-0.jpg". */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
