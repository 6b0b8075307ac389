/*
 * Reports whether the application context holds one runtime permission, true only for
 * PERMISSION_GRANTED.
 */
package com.torbedor.utils.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.torbedor.utils.ContextUtils;

public class PermissionUtils {

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(ContextUtils.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
