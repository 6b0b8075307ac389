/*
 * Holds build and configuration values as mutable static fields with built-in defaults, plus a
 * shared Handler. getHandler returns the handler passed to setHandler; if none was set, it creates
 * one on the main looper on first use and keeps it.
 */
package com.torbedor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 应用构建信息，由 IreaderApplication.applyAppUtilConfig 写入
 */
public class APPUtil {
    public static String APPLICATION_ID = "com.vellelor.cata.bbks";
    public static int PLGUIN_API_VERSION = 7720200;// 壳插件API兼容版本
    public static int VERSION_CODE = 77217;
    public static String VERSION_NAME = "1.2.5";
    public static String INNER_VERSION_CODE = "17721704";
    public static boolean IS_DEBUG = false;
    public static boolean IS_TORTAZO = false;
    public static double VERSION_MINE = 104d;
    public static double VERSION_BOOKSTORE = 107d;
    public static double VERSION_BOOKSHELF = 104d;
    public static double VERSION_READER = 110d;
    public static double VERSION_BOOKDETAILS = 104d;
    public static double VERSION_SEARCH = 102d;
    public static double VERSION_AD = 111;
    public static boolean IS_DG_CONFIG = false;
    public static String CUSTOMER_ID = "119440";

    //监听application的onCreate是否执行
    public static volatile boolean mCalledOnCreate;

    private static Handler sHandler;

    public static void setHandler(Handler handler) {
        sHandler = handler;
    }

    public static Handler getHandler() {
        if (sHandler == null) {
            // Created lazily; a later setHandler call replaces it.
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
