/*
 * Starts a recharge by building the pay page URL and opening H5PayActivity. Each full pay overload
 * registers the caller's ZYPayListener in PayListenerRegistry under a fresh UUID and passes that
 * UUID as the activity's token, so the page's results find the listener. The fixed-argument
 * overloads append book and page fields with fixed keys. The map overload adds arbitrary pairs
 * through addParams and createUrlParams. Both then append app_version last.
 */
package com.torbedor.login.fee;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.network.URL;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;

import java.util.Map;

import payment.PayListenerRegistry;

/**
 * 发起 充值
 */
public class ZYPayUtil {
    public static final String TAG = "ZYPayUtil";

    /**
     * 在连接地址后添加参数
     *
     * @param baseUrl 原地址
     * @param params  要添加的参数
     * @return 添加参数后的地址
     */
    public static String addParams(String baseUrl, Map<String, String> params) {
        // Null or empty URLs and empty maps return the input unchanged. If every key is empty,
        // createUrlParams yields "" and only a bare '?' or '&' is appended.
        if (!TextUtils.isEmpty(baseUrl) && params != null && params.size() != 0) {
            // Picks the separator from any existing '?', e.g. "h/p?x=1" with {a=1} becomes
            // "h/p?x=1&a=1", and "h/p" becomes "h/p?a=1".
            if (baseUrl.indexOf('?') >= 0) {
                baseUrl = baseUrl + ('&' + createUrlParams(params));
            } else {
                baseUrl = baseUrl + ('?' + createUrlParams(params));
            }
        }
        return baseUrl;
    }

    /**
     * Builds "&k=v" for each usable entry and then drops the leading '&', so {a=1, b=2} gives
     * "a=1&b=2". Order follows the map's iteration, and keys and values are appended without
     * encoding.
     */
    public static String createUrlParams(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder paramBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            // Entries with null or empty keys are skipped, so they never produce "=v" fragments.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            paramBuilder.append("&");
            paramBuilder.append(entry.getKey());
            paramBuilder.append("=");
            paramBuilder.append(entry.getValue());
        }
        String urlParams = paramBuilder.toString();
        if (urlParams.startsWith("&")) {
            urlParams = urlParams.replaceFirst("&", "");
        }
        return urlParams;
    }

    /**
     * 支付
     *
     * @param atyHost       调用方
     * @param payListener  支付后 回调返回
     */
    public static void pay(Activity atyHost, ZYPayListener payListener) {
        // Delegates with empty book and chapter IDs, which still appear in the URL as empty values
        // such as "book_id=".
        pay(atyHost, "", "", payListener);
    }

    /**
     * 支付
     *
     * @param atyHost       调用方
     * @param book_id       书籍ID
     * @param cid           章节ID
     * @param payListener  支付后 回调返回
     */
    public static void pay(Activity atyHost, String book_id, String cid, ZYPayListener payListener) {
        pay(atyHost, book_id, cid, "", "", "", payListener);
    }

    /**
     * 支付
     *
     * @param atyHost        调用方
     * @param book_id        书籍ID
     * @param cid            章节ID
     * @param from_page      来源页面
     * @param from_page_key  来源页面key
     * @param from_page_type 来源页面分类
     * @param payListener   支付后 回调返回
     */
    public static void pay(Activity atyHost, String book_id, String cid, String from_page, String from_page_key, String from_page_type, ZYPayListener payListener) {

        // Only a null host falls back to the top activity; a non-null but finishing host aborts
        // below without fallback, unlike H5PayActivity.startPay.
        if (atyHost == null) {
            atyHost = ActivityStack.getInstance().getTopActivity();
        }
        if (atyHost == null || atyHost.isFinishing()) {
            LOG.E(TAG, "ZYPayUtil # pay()  (activity == null || activity.isFinishing())");
            return;
        }

        // 记录回调
        final String payUUID = ZYAuxiliaryUtils.createAuthorListenerUUID();
        // Registration happens before the page opens, so results that arrive later can be matched
        // to this UUID.
        PayListenerRegistry.register(payUUID, payListener);

        // 准备参数
        String url = URL.appendURLParam(ZYPlatformUtil.getPayUrl());

        StringBuilder payUrl = new StringBuilder(url);
        // The fixed keys are always appended, even when values are empty, and the values are
        // inserted without encoding.
        payUrl.append("&book_id=")
                .append(book_id)
                .append("&cid=")
                .append(cid)
                .append("&from_page=")
                .append(from_page)
                .append("&from_page_key=")
                .append(from_page_key)
                .append("&from_page_type=")
                .append(from_page_type)
                .append("&app_version=")
                .append(APPUtil.VERSION_NAME);
        // The full URL, including book and page fields, is written to the error log.
        LOG.E(TAG, "ZYPayUtil # pay() url: " + payUrl.toString());
        // 跳转到充值界面
        H5PayActivity.startPay(atyHost, payUUID, payUrl.toString());
    }

    /**
     * 发起充值
     *
     * @param atyHost      调用方
     * @param params       参数 Map 其中这些参数支持如下参数
     *                     book_id: 充值的书籍ID 如果有的话就带
     *                     cid: 充值的章节ID 如果有的话就带
     *                     from_page：来源页面
     *                     from_page_key：来源页面key
     *                     from_page_type：来源页面分类
     * @param payListener 充值后的回调
     */
    public static void pay(Activity atyHost, Map<String, String> params, ZYPayListener payListener) {

        if (atyHost == null) {
            atyHost = ActivityStack.getInstance().getTopActivity();
        }
        if (atyHost == null || atyHost.isFinishing()) {
            LOG.E(TAG, "ZYPayUtil # pay()  (activity == null || activity.isFinishing())");
            return;
        }

        // 记录回调
        final String payUUID = ZYAuxiliaryUtils.createAuthorListenerUUID();
        PayListenerRegistry.register(payUUID, payListener);

        // 准备参数
        String url = URL.appendURLParam(ZYPlatformUtil.getPayUrl());
        // Map pairs go in before app_version, so app_version always ends the URL.
        url = addParams(url, params);
        StringBuilder payUrl = new StringBuilder(url);
        // Appended with '&' regardless of whether the URL already has a query.
        payUrl.append("&app_version=")
                .append(APPUtil.VERSION_NAME);
        LOG.E(TAG, "ZYPayUtil # pay() url: " + payUrl.toString());
        // 跳转到充值界面
        H5PayActivity.startPay(atyHost, payUUID, payUrl.toString());
    }
}
