package com.torbedor.login.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 登录辅助方法
 */
public class ZYAuxiliaryUtils {

    public static String createAuthorListenerUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 登录请求的基础参数，调用方再补充其余参数并签名
     */
    public static Map<String, String> buildParamsMap(String p1) {
        Map<String, String> params = new HashMap<>();
        params.put("p1", p1);
        return params;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
