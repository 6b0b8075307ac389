package net.dravetec;

import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

/**
 * URL 参数签名工具
 */
public class UrlParamSigner {

    /**
     * 为请求参数添加签名
     *
     * @param params 请求参数 Map
     */
    public static void addSignParam(Map<String, String> params) {
        // Keep this after every other put. Entries added afterwards are not seen by the signing
        // call.
        ZYUrlParamUtil.addSignParam(params);
    }
}
