/*
 * Forwards text to ZYUrlParamUtil.getSign and returns its result unchanged.
 */
package com.torbedor.utils;

public class SHA256 {

    public static String getSHA256(String text) {
        return ZYUrlParamUtil.getSign(text);
    }
}
