/*
 * Static pass-throughs to IMEIHelper: init calls its initIMEI, and the two getters return its
 * first and second values unchanged.
 */
package com.torbedor.utils;

import com.torbedor.iReader.app.identity.IMEIHelper;

public class IMEIUtil {

    public static void init() {
        IMEIHelper.initIMEI();
    }

    public static String getIMEI1() {
        return IMEIHelper.getIMEI();
    }

    public static String getIMEI2() {
        return IMEIHelper.getIMEI_2();
    }
}
