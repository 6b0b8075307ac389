package com.torbedor.login.open.config;

import com.torbedor.utils.ZYConfig;

/**
 * 登录服务地址
 */
public class ZYLoginURL {

    public static final String HOST_RELEASE = "https://passport.app.example";
    public static final String HOST_GRAY = "https://passport-gray.app.example";
    public static final String HOST_SANDBOX = "https://passport-sandbox.app.example";

    //登录服务根地址，不带结尾的 /
    public static String host = HOST_RELEASE;

    public static void init(ZYConfig config) {
        if (config == ZYConfig.GRAY) {
            host = HOST_GRAY;
        } else if (config == ZYConfig.SANDBOX) {
            host = HOST_SANDBOX;
        } else {
            host = HOST_RELEASE;
        }
    }

    public static String getHost() {
        return host;
    }
}
