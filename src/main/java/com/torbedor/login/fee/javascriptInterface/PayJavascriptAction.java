/*
 * Receives JSON commands from page script and routes them: goBack closes the host activity,
 * recharge starts an Alipay or Weixin payment, and rechargeSuccess reports the last chosen payment
 * type to the H5PayCallback. The activity is held weakly, so each path that needs it checks first
 * that it still exists. recharge stores feeType before startPayment runs, and a later
 * rechargeSuccess command passes that stored value on. Alipay results go to PayZhiFuBaoCallback,
 * while the Weixin payment gets no listener here. A callback that is not set when an event arrives
 * simply drops that event.
 */
package com.torbedor.login.fee.javascriptInterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.torbedor.base.web.IJavascriptAction;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import pay.AlipayPayment;
import pay.Payment;
import pay.PaymentCallbacks;
import pay.WeixinPayment;

/**
 * 支付
 */
public class PayJavascriptAction implements IJavascriptAction {
    public static final String TAG = "PayJavascriptAction";
    /**
     * Stays null if the constructor got a null activity, which turns both goBack and startPayment
     * into no-ops; the weak reference lets a finished activity be collected even while the bridge
     * object lives on.
     */
    public WeakReference<Activity> weakActivity;
    /**
     * Holds the type passed to the last accepted recharge, with its original case ("Alipay" stays
     * "Alipay"); null until one happens, so an early rechargeSuccess reports null.
     */
    public String feeType;
    public H5PayCallback h5PayCallback;
    public PayZhiFuBaoCallback payZhiFuBaoCallback;

    public PayJavascriptAction(Activity activity) {
        if (null == activity) {
            return;
        }
        this.weakActivity = new WeakReference<>(activity);
    }

    public interface H5PayCallback {
        void onRechargeSuccess(String paymentType);

        void onRechargeFailure(String paymentType, String code, String message);
    }

    /**
     * Only "alipay" and "weixin", in any case, produce a Payment; any other type, or Data that
     * checkParams rejects (for example a null Data object), ends at the error toast instead.
     */
    private void startPayment(String paymentType, JSONObject data, int payType) {
        if (weakActivity == null || weakActivity.get() == null) {
            return;
        }
        Payment payment = null;
        if ("alipay".equalsIgnoreCase(paymentType)) {
            payment = new AlipayPayment(weakActivity.get());
            ((AlipayPayment) payment).setCallback(new PaymentCallbacks.Listener() {

                @Override
                public void onSuccess() {
                    if (payZhiFuBaoCallback != null) {
                        payZhiFuBaoCallback.onPaySuccess();
                    }
                }

                @Override
                public void onFailure(String code, String message) {

                    if (payZhiFuBaoCallback != null) {
                        payZhiFuBaoCallback.onPayFailure(code, message);
                    }
                }

            });

        } else if ("weixin".equalsIgnoreCase(paymentType)) {
            payment = new WeixinPayment();
        }

        if (payment != null && payment.checkParams(data)) {
            // payType is set before start() so the payment already carries it when it begins.
            payment.payType = payType;
            payment.start();
        } else {
            ToastUtil.centerShow("信息错误");
        }
    }

    /**
     * Runs on the WebView's JavaScript bridge thread rather than the UI thread, which is why
     * goBack and rechargeSuccess are posted with HandlerUtil.runOnUiThread. A command looks like
     * {"Action":"recharge","Type":"alipay","Data":{...}}. optString gives "" for a missing key, so
     * an absent or unknown Action matches no branch and is ignored. Malformed JSON is only logged.
     */
    @JavascriptInterface
    @Override
    public void do_command(String command) {
        LOG.E(TAG, "do_command: " + command);
        try {
            JSONObject json = new JSONObject(command);
            final String action = json.optString("Action");

            String type = json.optString("Type");
            JSONObject data = json.optJSONObject("Data");
            if ("goBack".equalsIgnoreCase(action)) {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakActivity != null && weakActivity.get() != null) {
                            weakActivity.get().finish();
                        }
                    }
                });
            } else if ("recharge".equalsIgnoreCase(action)) {
                // Unlike the other two actions, recharge runs directly on the bridge thread, not
                // posted to the UI thread.
                recharge(type, data);
            } else if ("rechargeSuccess".equalsIgnoreCase(action)) {
                HandlerUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (h5PayCallback != null) {
                            h5PayCallback.onRechargeSuccess(feeType);
                        }

                    }

                });

            }
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    public void recharge(String type, JSONObject data) {
        try {
            if ("alipay".equalsIgnoreCase(type) || "weixin".equalsIgnoreCase(type)) {
                this.feeType = type;
                // Every payment started from this bridge uses payType 2; feeType is set first so
                // that rechargeSuccess can report it.
                startPayment(type, data, 2);
            } else {
                ToastUtil.centerShow("不支持的支付类型");
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }


    public void setH5PayCallback(H5PayCallback h5PayCallback) {
        this.h5PayCallback = h5PayCallback;
    }

    public interface PayZhiFuBaoCallback {
        void onPaySuccess();

        void onPayFailure(String code, String message);
    }

    public void setPayZhiFuBaoCallback(PayZhiFuBaoCallback payZhiFuBaoCallback) {
        this.payZhiFuBaoCallback = payZhiFuBaoCallback;
    }
}
