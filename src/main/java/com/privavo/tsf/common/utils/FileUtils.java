/*
 * Provides the app's photo folder, created on first use under external app storage (or internal
 * storage when that is missing). It also turns files into Uris that other apps, such as the
 * camera, can open.
 */
package com.privavo.tsf.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.privavo.tsf.common.base.App;

import java.io.File;

/**
 * 应用的图片文件目录，以及给相机等外部应用用的文件 Uri
 */
public class FileUtils {

    /** 目录名，位于应用的外部文件目录（无外部存储时为内部文件目录）下 */
    private static final String DIR_NAME = "photo";

    private static File fileDir;

    private FileUtils() {
    }

    /** 建立文件目录（已存在时不变） */
    public static synchronized void init() {
        Context context = App.getInstance();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileDir = dir;
    }

    /** 文件目录的绝对路径，不以分隔符结尾 */
    public static synchronized String getFileDir() {
        // Creates the folder on first use. This method is synchronized with init, so two threads
        // cannot set fileDir at once.
        if (fileDir == null) {
            init();
        }
        return fileDir.getAbsolutePath();
    }

    /**
     * 7.0 起经 FileProvider（authority 为 包名 + ".fileprovider"）给出 content:// Uri，
     * 之前用 file:// Uri。
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
