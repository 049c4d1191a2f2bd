/*
 * Supplies the pieces for uploading pictures and videos: a three-thread pool that the upload work
 * is submitted to, upload options carrying only a file name, and a 16-character random string from
 * a secure generator for building those names.
 */
package com.privavo.tsf.common.utils;

import com.alibaba.sdk.android.media.upload.UploadOptions;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 顽兔图片上传：上传线程池、上传参数、随机文件名
 */
public class WantuPic {

    /**
     * 62 letters and digits; each of the 16 characters is picked independently, giving 62 to the
     * 16th possible strings.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int RANDOM_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 上传在这里执行，不占主线程；守护线程，不阻止进程退出 */
    public static final ExecutorService SERVICE = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // A fixed pool of three threads means at most three uploads run at once and later ones
            // wait in the queue; threads are named wantu-upload-1, -2 and -3.
            Thread t = new Thread(r, "wantu-upload-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private WantuPic() {
    }

    /** 以 name 为文件名上传 */
    public static UploadOptions option(String name) {
        return new UploadOptions.Builder().name(name).build();
    }

    /** 16 位随机串（字母和数字），用于上传文件名 */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            // nextInt(62) gives an index from 0 to 61, so every character of CHARS can be drawn.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
