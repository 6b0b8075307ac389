/*
 * Reads up to two IMEIs from the TelephonyManager, keeps them in static fields and saves any
 * non-empty value through SPHelperIdentity. At startup restoreIMEI reloads the saved values, so
 * they stay available when a later read is blocked. initIMEI falls back to those stored values on
 * Android 10 and above, or when the phone-state permission is missing.
 */
package com.torbedor.iReader.app.identity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torbedor.utils.LOG;

/**
 * @ Des IMEI 获取类
 */
public class IMEIHelper {
    public static final String SP_KEY_IMEI = "sp_key_valid_imei";
    public static final String SP_KEY_IMEI_2 = "sp_key_valid_imei_2";
    public static final String TAG = "Identity-IMEIHelper-";

    //缓存一个可用的IMEI到sp中 ，防止权限被禁止时获取不到
    public static String IMEI = "";
    //缓存一个可用的IMEI_2到sp中 ，防止权限被禁止时获取不到
    public static String IMEI_2 = "";

    public static String getIMEI() {
        return IMEI;
    }

    public static String getIMEI_2() {
        return IMEI_2;
    }

    /**
     * 初始化IMEI 返回IMEI
     *
     * @return 返回IMEI, 包括缓存到sp中的IMEI
     */
    public static String initIMEI() {
        // From Android 10 on no query is made; the value returned is whatever restoreIMEI loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return IMEI;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = IdentityInitHelper.getApplication().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                return IMEI;
            }
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) IdentityInitHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // Each lookup has its own try, so a failure in one still lets the later fallbacks run.
            // The order is the slot 0 and slot 1 IMEIs on Android 8+, then getDeviceId by slot,
            // then the slotless getDeviceId for the first value.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    IMEI = telephonyManager.getImei(0);
                    IMEI_2 = telephonyManager.getImei(1);
                }
            } catch (Throwable e) {
            }

            try {
                if (TextUtils.isEmpty(IMEI_2)) {
                    IMEI_2 = telephonyManager.getDeviceId(1);
                }
            } catch (Throwable e) {
            }

            try {
                if (TextUtils.isEmpty(IMEI)) {
                    IMEI = telephonyManager.getDeviceId(0);
                }
            } catch (Throwable e) {

            }

            try {
                if (TextUtils.isEmpty(IMEI)) {
                    IMEI = telephonyManager.getDeviceId();
                }
            } catch (Throwable e) {

            }

            // If only the second slot gave a value, it also becomes the primary. For example, an
            // empty IMEI with IMEI_2 set leaves both holding the same string.
            if (TextUtils.isEmpty(IMEI) && !TextUtils.isEmpty(IMEI_2)) {
                IMEI = IMEI_2;
            }

        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage());
        }
        // Only non-empty values are trimmed and saved, so an empty read never overwrites a value
        // already stored in preferences.
        if (!TextUtils.isEmpty(IMEI)) {
            IMEI = IMEI.trim();
            SPHelperIdentity.getInstance().setString(SP_KEY_IMEI, IMEI);
        }

        if (!TextUtils.isEmpty(IMEI_2)) {
            IMEI_2 = IMEI_2.trim();
            SPHelperIdentity.getInstance().setString(SP_KEY_IMEI_2, IMEI_2);
        }
        LOG.D(TAG + "init imei: ", IMEI);
        LOG.D(TAG + "init imei2: ", IMEI_2);
        return IMEI;
    }


    /**
     * 恢复之前成功获取到的IMEI
     */
    public static void restoreIMEI() {
        IMEI = SPHelperIdentity.getInstance().getString(SP_KEY_IMEI, "");
        LOG.I(TAG, "恢复之前保存的IMEI: " + IMEI);

        IMEI_2 = SPHelperIdentity.getInstance().getString(SP_KEY_IMEI_2, "");
        LOG.I(TAG, "恢复之前保存的IMEI_2: " + IMEI_2);
    }
}
