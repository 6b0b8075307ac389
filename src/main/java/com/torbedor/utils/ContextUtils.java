/*
 * Keeps the Application given to init in a static field for later lookup through getContext.
 */
package com.torbedor.utils;

import android.app.Application;

public class ContextUtils
{
    public static Application mContext;

    public static Application getContext()
    {
        return mContext;
    }

    public static void init(Application application)
    {
        mContext = application;
    }
}
