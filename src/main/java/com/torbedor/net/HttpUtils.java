/*
 * Writes a network error's numeric type and detail text as one error log line under the tag
 * HttpUtils.
 */
package com.torbedor.net;

import com.torbedor.utils.LOG;

public class HttpUtils {

    public static void printNetError(int type, String detail) {
        LOG.E("HttpUtils", "net error type:" + type + " detail:" + detail);
    }
}
