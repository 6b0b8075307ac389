/*
 * Appends ZYPlatformUtil's secret to text before passing it to ZYUrlParamUtil.getSign, so the
 * signature depends on both.
 */
package com.torbedor.utils;

public class Security {

    /**
     * 请求签名：SHA-256(text + secret) 的小写十六进制
     */
    public static String hash(String text) {
        return ZYUrlParamUtil.getSign(text + ZYPlatformUtil.getSecret());
    }
}
