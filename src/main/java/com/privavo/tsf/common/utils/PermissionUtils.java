/*
 * Checks at once that both the camera and external-storage write permissions are granted before a
 * photo is taken or picked, returning false at the first one missing.
 */
package com.privavo.tsf.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 拍照/选图所需权限（相机、读写存储）的检查
 */
public class PermissionUtils {

    /**
     * Both permissions must be granted for checkPermission to return true; adding an entry here
     * makes it a further requirement.
     */
    private static final String[] PHOTO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionUtils() {
    }

    /**
     * 相机与存储权限是否都已授予。6.0 以下不能在运行时申请，缺少时提示去系统设置里打开；
     * 6.0 及以上由调用方的 requestPermissions 申请，这里只做检查。
     */
    public static boolean checkPermission(Activity activity) {
        for (String permission : PHOTO_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // With camera granted and storage denied, the loop stops at storage and returns
                // false; below 6.0 it also shows the toast, while on 6.0 and later it stays
                // silent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    T.showLong(activity, "请在系统设置中打开相机和存储权限");
                }
                return false;
            }
        }
        return true;
    }
}
