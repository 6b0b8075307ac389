// Stand-in for the Pangle (CSJ) ad SDK entry point, com.bytedance.sdk.openadsdk.TTAdSdk.
// Keeps the config it is started with, reports success, opens no connection; no ad ever fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static TTAdConfig sConfig;
    public static int sInitCount;
    private static final TTAdManager sManager = new TTAdManager() {
    };

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sConfig = config;
        sInitCount++;
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
