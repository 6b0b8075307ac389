/*
 * Holds the server base address, the endpoint URLs built from it, and helpers that append the
 * app's shared query parameters to a request URL, signed or unsigned. appendURLParam builds on
 * appendURLParamNoSign. It re-parses the query that method produced into a map, lets
 * ZYUrlParamUtil.addSignParam add a timestamp and a signature, then appends only those two values.
 */
package com.torbedor.network;

import android.text.TextUtils;

import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端地址；字段为普通静态字段，DgConfig 与测试可直接改写
 */
public class URL {

    /**
     * The endpoint fields below are concatenated from this value when the class initializes, so
     * changing it later doesn't update them; each one must be rewritten separately.
     */
    public static String URL_BASE_PHP = "https://cartoon.app.example";

    /**
     * Copied once at class initialization, so later changes to URL_BASE_PHP don't reach it.
     */
    public static String URL_BASE_PHP_WEB_ROOT = URL_BASE_PHP;

    /** 封面下载，调用方追加书籍id与 "&p5=" */
    public static String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/cover?bid=";

    /** 行为日志批量上传 */
    public static String URL_BEHAVIOR_UPLOAD = URL_BASE_PHP + "/log/upload";

    /** 实时行为上报 */
    public static String URL_REALTIME_BEHAVIOR_UPLOAD = URL_BASE_PHP + "/log/realtime";

    /** OAID 证书地址 */
    public static String URL_POSTAL_PEM_URL_GET = URL_BASE_PHP + "/cert/pem_url";

    /** 账号注册 */
    public static String URL_ACCOUNT_REGIST = URL_BASE_PHP + "/account/register";

    public static String URL_AUTO_REGISTER = URL_BASE_PHP + "/account/auto_register";

    public static String URL_ACCOUNT_ZYEID = URL_BASE_PHP + "/account/zyeid";

    /**
     * 拼接公共参数（不签名），结果总带 "?"
     */
    public static String appendURLParamNoSign(String url) {
        StringBuilder builder = new StringBuilder(url);
        // The separator depends on whether the URL already has a query; e.g. "/a" becomes "/a?"
        // and "/a?x=1" becomes "/a?x=1&".
        builder.append(url.contains("?") ? "&" : "?");
        // Stored shared parameters, when non-empty, come first and are followed by '&' before the
        // device parameters.
        if (!TextUtils.isEmpty(ZYUrlParamUtil.mUrlParam)) {
            builder.append(ZYUrlParamUtil.mUrlParam).append("&");
        }
        // Device parameters always come last, so the result ends with whatever DeviceInfor.getURL
        // returns.
        builder.append(DeviceInfor.getURL(ContextUtils.getContext()));
        return builder.toString();
    }

    /**
     * 拼接公共参数并追加 timestamp、sign（签名规则同 ZYUrlParamUtil.addSignParam）
     */
    public static String appendURLParam(String url) {
        String full = appendURLParamNoSign(url);
        Map<String, String> params = new HashMap<>();
        // Takes everything after the first '?', which appendURLParamNoSign always inserts.
        String query = full.substring(full.indexOf('?') + 1);
        // Pairs without '=' or with an empty name are dropped, values are kept exactly as they
        // appear in the URL, and a repeated name keeps its last value; e.g. "a=1&b&=2" yields only
        // a=1.
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        // The timestamp and sign read back below are whatever addSignParam stored under those
        // keys; a key it didn't store would be appended as the text null.
        ZYUrlParamUtil.addSignParam(params);
        // Only timestamp and sign are appended, because the other parameters are already in full
        // and would otherwise appear twice.
        return full + "&" + ZYUrlParamUtil.TIMESTAMP + "=" + params.get(ZYUrlParamUtil.TIMESTAMP)
                + "&" + ZYUrlParamUtil.SIGN + "=" + params.get(ZYUrlParamUtil.SIGN);
    }
}
