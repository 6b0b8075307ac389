// Stand-in for the GDT (优量汇) ad SDK entry point, com.qq.e.comm.managers.GDTAdSdk.
// Keeps the app id, opens no connection; no ad ever fills.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static String sAppId;
    public static int sInitCount;

    public static void init(Context context, String appId) {
        sAppId = appId;
        sInitCount++;
    }
}
