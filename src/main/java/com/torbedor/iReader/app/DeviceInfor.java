/*
 * Caches the app's package name and version code in static fields, which init fills once.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.utils.LOG;

public class DeviceInfor {
    public static boolean mInited = false;
    
    // 安装包的包名
    public static String mPackageName;
    public static int mAppVersionCode = 0;

    /**
     * Zero means not yet loaded. A lookup that yields zero or less is not kept as loaded, so later
     * calls query again.
     */
    public static int getAppVersionCode(Context context) {
        if (mAppVersionCode > 0) {
            return mAppVersionCode;
        }

        mAppVersionCode = com.torbedor.utils.DeviceInfor.getAppVersionCode(context, context.getPackageName());
        return mAppVersionCode;
    }

    public synchronized static void init(Context context) {
        try {
            if (mInited) {
                return;
            }
            mPackageName = context.getPackageName();

            if (TextUtils.isEmpty(mPackageName)) {
                mPackageName = "";
            }
            getAppVersionCode(context);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        // This is set even when the try block threw, so a failed init is never retried.
        mInited = true;
    }

    public static String getDeviceId() {
        return com.torbedor.utils.DeviceInfor.getDeviceId();
    }

}
