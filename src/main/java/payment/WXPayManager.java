/*
 * Holds one WeChat pay callback and delivers each result to it through TaskRunner.post.
 */
package payment;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import scheduler.TaskRunner;

/**
 * 微信支付结果分发（只保留一个回调）
 */
public class WXPayManager {

    public interface WXPayCallback {
        void onPaySuccess();

        void onPayFailure(int errCode, String errMsg);
    }

    /**
     * Volatile, so a callback set on one thread is seen by the posted task; setting a new one
     * replaces the old.
     */
    public static volatile WXPayCallback payCallback;

    public static void setPayCallback(WXPayCallback callback) {
        payCallback = callback;
    }

    public static void onPayResult(final int errCode, final String errStr) {
        TaskRunner.post(() -> {
            // Read when the task runs, not when it is posted; if no callback is set, the result is
            // dropped.
            WXPayCallback callback = payCallback;
            if (callback == null) {
                return;
            }
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onPaySuccess();
            } else {
                callback.onPayFailure(errCode, errStr);
            }
        });
    }
}
