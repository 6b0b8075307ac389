/*
 * Asks for runtime permissions through one shared instance. If every permission is already
 * granted, passPermissions runs at once. Otherwise the callback is kept and the system request
 * starts, and the host activity must forward its result to onRequestPermissionsResult, which calls
 * pass or forbid once and then forgets the callback.
 */
package com.torbedor.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限申请：全部已授予时直接通过，否则申请后按结果回调
 */
public class PermissionUtil {

    public interface IPermissionsResult {
        void forbidPermissions();

        void passPermissions();
    }

    public static final int REQUEST_CODE = 0x3A1;

    private static final PermissionUtil sInstance = new PermissionUtil();

    /**
     * Holds only one pending callback; a second request made before the first result arrives
     * replaces it.
     */
    private IPermissionsResult mResult;

    public static PermissionUtil getInstance() {
        return sInstance;
    }

    public void checkPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        boolean allGranted = true;
        // An empty permission array leaves allGranted true, so the call passes without any
        // request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (result != null) {
                result.passPermissions();
            }
            return;
        }
        mResult = result;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        IPermissionsResult result = mResult;
        // Cleared before the callback runs, so a repeated result for the same request is ignored.
        mResult = null;
        if (result == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            result.passPermissions();
        } else {
            result.forbidPermissions();
        }
    }
}
