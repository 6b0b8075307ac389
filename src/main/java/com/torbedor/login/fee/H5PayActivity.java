/*
 * Shows a recharge web page and connects its payment results to the native ZYPayListener
 * registered under the token extra. startPay launches it; onCreate reads the token and
 * registerCallbacks wires the WeChat pay callback and, when the JS bridge exists, the Alipay and
 * recharge callbacks. Native WeChat and Alipay results are pushed into the page through
 * javascript: URLs. Failures are also sent to the listener 100 ms later. Page-reported recharge
 * results go to the listener through TaskRunner.post. onDestroy unhooks the WeChat callback and
 * clears PayListenerRegistry.
 */
package com.torbedor.login.fee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.base.web.BaseWebActivity;
import com.torbedor.login.fee.javascriptInterface.PayJavascriptAction;
import com.torbedor.login.open.config.ZYPlatformMedia;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PayListenerRegistry;
import payment.WXPayManager;

import scheduler.TaskRunner;

/**
 * 展示 webView 支付页面
 */
public class H5PayActivity extends BaseWebActivity {
    public static final String WEIXIN_TYPE = "weixin";
    public static final String ZHIFUBAO_TYPE = "zhifubao";

    /**
     * The fields below record the latest native result, written by sendStatusToWeb and read later
     * by the delayed notifyListenerLater task.
     */
    public String media;// 支付渠道
    public boolean paySucceed;// 支付成功
    public String errorCode;// 出错是返回的错误码
    public String errorMessage;// 出错时返回的信息

    /**
     * Key into PayListenerRegistry, from the "zy_pay_listener_token" extra.
     */
    public String payToken;// 充值接口的Token

    public PayJavascriptAction javascriptAction;


    /**
     * Yields a JSON object string spliced directly into the JavaScript call, e.g. code "5" and msg
     * "fail" give {"code":"5","msg":"fail"}. On a put error the partial object is still returned.
     */
    private String buildResultJson(String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
        return jsonObject.toString();
    }

    private void notifyListenerLater() {
        // The fields are read when the task runs, not when it is posted, so a newer
        // sendStatusToWeb within 100 ms changes what is reported. An unregistered or cleared token
        // silently skips notification.
        TaskRunner.postDelayed(() -> {
            // 根据 payToken 获取对应的支付回调
            ZYPayListener listener = PayListenerRegistry.getListener(payToken);
            if (listener == null) {
                return;
            }
            // Case-insensitive mapping where "weixin" becomes WECHAT, "zhifubao" becomes ZHIFUBAO
            // and anything else stays UNKNOWN.
            ZYPlatformMedia media = ZYPlatformMedia.UNKNOWN;

            if (WEIXIN_TYPE.equalsIgnoreCase(this.media)) {
                media = ZYPlatformMedia.WECHAT;
            } else if (ZHIFUBAO_TYPE.equalsIgnoreCase(this.media)) {
                media = ZYPlatformMedia.ZHIFUBAO;
            }
            if (this.paySucceed) {
                listener.onSucceed(media);
            } else {
                listener.onError(media, this.errorCode, this.errorMessage);
            }
        }, 100L);
    }

    // 将支付成功 失败状态通知 h5 界面
    private void sendStatusToWeb(String type, boolean succeed, String errorCode, String errorMessage) {
        // Without a WebView the result is neither stored nor forwarded to the listener.
        if (webView == null) {
            return;
        }

        this.media = type;
        this.paySucceed = succeed;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;

        // A type other than weixin or zhifubao skips the page call but still reaches the listener
        // on failure.
        if (WEIXIN_TYPE.equalsIgnoreCase(type)) {
            if (succeed) {
                webView.loadUrl("javascript:wx_status(true)");
            } else {
                webView.loadUrl("javascript:wx_status(false," + buildResultJson(errorCode, errorMessage) + ")");
            }
        } else if (ZHIFUBAO_TYPE.equalsIgnoreCase(type)) {
            if (succeed) {
                webView.loadUrl("javascript:alipay_status(true)");
            } else {
                webView.loadUrl("javascript:alipay_status(false," + buildResultJson(errorCode, errorMessage) + ")");
            }
        }
        // Only failures are forwarded to the listener from here; successes are only shown on the
        // page.
        if (!succeed) notifyListenerLater();
    }

    private void registerCallbacks() {
        WXPayManager.setPayCallback(new WXPayManager.WXPayCallback() {
            @Override
            public void onPaySuccess() {
                sendStatusToWeb(WEIXIN_TYPE, true, "", "");
            }

            @Override
            public void onPayFailure(int errorCode, String errorMessage) {
                // The numeric WeChat error code is turned into a string to match the Alipay path.
                sendStatusToWeb(WEIXIN_TYPE, false, errorCode + "", errorMessage);
            }
        });

        // javascriptAction exists only if addJavascriptInterface ran before this point; otherwise
        // only the WeChat callback is set.
        if (javascriptAction != null) {
            // 添加 支付宝 支付成功、失败回调对象
            javascriptAction.setPayZhiFuBaoCallback(new PayJavascriptAction.PayZhiFuBaoCallback() {
                @Override
                public void onPaySuccess() {
                    sendStatusToWeb(ZHIFUBAO_TYPE, true, "", "");
                }

                @Override
                public void onPayFailure(String errorCode, String errorMessage) {
                    sendStatusToWeb(ZHIFUBAO_TYPE, false, errorCode, errorMessage);
                }
            });

            // 设置 h5 充值支付 回调对象（通知外部方）
            javascriptAction.setH5PayCallback(new PayJavascriptAction.H5PayCallback() {
                @Override
                public void onRechargeSuccess(String media) {
                    H5PayActivity.this.media = media;
                    // The listener is looked up at once, but called later on TaskRunner. Here any
                    // media other than "weixin" is reported as ZHIFUBAO, unlike the UNKNOWN
                    // fallback in notifyListenerLater.
                    final ZYPayListener listener = PayListenerRegistry.getListener(H5PayActivity.this.payToken);
                    TaskRunner.post(() -> {
                        if (listener != null) {
                            listener.onSucceed(WEIXIN_TYPE.equalsIgnoreCase(media) ? ZYPlatformMedia.WECHAT : ZYPlatformMedia.ZHIFUBAO);
                        }
                    });
                }

                @Override
                public void onRechargeFailure(String media, String errorCode, String errorMsg) {
                    H5PayActivity.this.media = media;
                    final ZYPayListener listener = PayListenerRegistry.getListener(H5PayActivity.this.payToken);
                    TaskRunner.post(() -> {
                        if (listener != null) {
                            listener.onError(WEIXIN_TYPE.equalsIgnoreCase(media) ? ZYPlatformMedia.WECHAT : ZYPlatformMedia.ZHIFUBAO, errorCode, errorMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * 支付
     *
     * @param atyHost 调用方
     * @param token   支付状态回调的存储 key
     * @param url     支付的 url 地址
     */
    public static void startPay(Activity atyHost, String token, String url) {
        // 调用方为 null 或已结束时，使用栈顶 Activity
        if (atyHost == null || atyHost.isFinishing()) {
            // Falls back to the top activity, which is checked again, so a null or finishing
            // result aborts silently.
            atyHost = ActivityStack.getInstance().getTopActivity();
        }
        if (atyHost == null || atyHost.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // A null URL becomes "", so the extra is always a non-null string.
            url = "";
        }
        Intent intent = new Intent(atyHost, H5PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "充值");
        intent.putExtra("showHeader", true);
        // The key must match the one read in onCreate.
        intent.putExtra("zy_pay_listener_token", token);
        atyHost.startActivity(intent);
    }


    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {
        // 客户端可以通过 javascript 中的 TorbeDorJS 调用到对应方法
        super.addJavascriptInterface();
        if (webView != null) {
            // javascript 对象为 PayJavascriptAction
            javascriptAction = new PayJavascriptAction(this);
            webView.addJavascriptInterface(javascriptAction, "TorbeDorJS");
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back triggers no listener call, so the caller receives neither success nor
        // error.
        super.onBackPressed();
        // 不通知外部方 取消操作
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = this.getIntent();
        if (target != null) {
            payToken = target.getStringExtra("zy_pay_listener_token");
        }
        registerCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static WeChat callback so it no longer points at this destroyed activity.
        WXPayManager.setPayCallback(null);
        // Clears the registry here, so listeners registered for this token by ZYPayUtil get no
        // further calls after the page closes.
        PayListenerRegistry.clear();
    }
}
