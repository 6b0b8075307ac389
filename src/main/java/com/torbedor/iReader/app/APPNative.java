/*
 * Holds a static application Context that callers read through getAppContext.
 */
package com.torbedor.iReader.app;

import android.content.Context;

public class APPNative {
    public static Context mAppContext;

    public static Context getAppContext() {
        return mAppContext;
    }
}
