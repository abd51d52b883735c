/*
 * Decides which of three callbacks to run for location access and starts the system permission
 * request when needed.
 */
package com.dorvaza.helperpersonal.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renvevex.helperpersonal.interfaces.CheckPermissionCallback;

/**
 * 运行时权限检查。
 */
public class PermissionUtil {

    /**
     * 定位权限：Android 6.0 以下无需检查；已授予时直接回调；否则向用户申请，结果回到
     * activity 的 onRequestPermissionsResult(requestCode, ...)。
     */
    public static void checkLocationPermission(Activity activity, int requestCode, CheckPermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23) {
            callback.onNotNeedToCheck();
            return;
        }
        // Only fine location is checked here, though both fine and coarse are requested below.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.onHasChecked();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
            // toCheck runs right after the request is sent, before the user answers; the answer
            // arrives later through the activity.
            callback.toCheck();
        }
    }
}
