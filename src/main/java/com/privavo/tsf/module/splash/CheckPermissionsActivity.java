/*
 * Checks each location permission on its own, so only the ones not yet held are requested. When
 * none are missing, onResume records success at once. Otherwise the system prompt opens, and
 * onRequestPermissionsResult records the outcome. Both paths clear isNeedCheck, so later resumes
 * skip the check. needPermissions and isNeedCheck are protected, so a subclass can change the list
 * or turn the check off.
 */
package com.privavo.tsf.module.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * While isNeedCheck, each resume checks the location permissions, asks for the missing ones, and
 * leaves the answer in Welcome.permissionNum: 1 granted, 0 refused.
 */
public class CheckPermissionsActivity extends AppCompatActivity {
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int PERMISSION_REQUESTCODE = 0;
    /**
     * 是否需要检测权限
     */
    protected boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            List<String> denied = new ArrayList<>();
            for (String permission : needPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                isNeedCheck = false;
                Welcome.permissionNum = 1;
            } else {
                // The array is sized to the denied list, so only the missing permissions appear in
                // the prompt.
                ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), PERMISSION_REQUESTCODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUESTCODE) {
            // Cleared even when the user refuses, so returning to the screen does not raise the
            // prompt again.
            isNeedCheck = false;
            // Starts at 1, and any single refused result drops it to 0. For example, coarse
            // granted and fine refused gives 0.
            Welcome.permissionNum = 1;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Welcome.permissionNum = 0;
                }
            }
        }
    }
}
