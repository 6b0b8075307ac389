/*
 * Static getters for the app id, the secret appended by Security.hash, and channel and platform
 * ids read from Device. The three H5 page URLs are each built by appending a fixed path to
 * URL.URL_BASE_PHP.
 */
package com.torbedor.utils;

import com.torbedor.network.URL;

/**
 * 平台参数：应用 id、签名密钥、渠道与平台号、协议页地址
 */
public class ZYPlatformUtil {

    private static final String APP_ID = "cartoon_android";
    private static final String SECRET = "b71aec9f660b5d01";

    /**
     * Holds RELEASE until initConfig replaces it; because it is public, callers can also assign it
     * directly.
     */
    public static ZYConfig sConfig = ZYConfig.RELEASE;

    public static void initConfig(ZYConfig config) {
        sConfig = config;
    }

    public static String getAPPId() {
        return APP_ID;
    }

    public static String getSecret() {
        return SECRET;
    }

    public static String getChannelId() {
        return Device.CUSTOMER_ID;
    }

    public static String getPlatformId() {
        return Device.PLATFORM_ID;
    }

    public static String getPrivacy() {
        return URL.URL_BASE_PHP + "/h5/privacy";
    }

    public static String getProtocol() {
        return URL.URL_BASE_PHP + "/h5/protocol";
    }

    public static String getPayUrl() {
        return URL.URL_BASE_PHP + "/h5/pay";
    }
}
