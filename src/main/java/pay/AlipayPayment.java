/*
 * Pays through the Alipay SDK. checkParams stores the order string and must succeed before start
 * is called. start runs the blocking payV2 call on its own thread and hands the status to the
 * callback through TaskRunner.post.
 */
package pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

import scheduler.TaskRunner;

/**
 * 支付宝支付：Data.orderInfo 为支付宝订单串
 */
public class AlipayPayment extends Payment {

    public static final String KEY_ORDER_INFO = "orderInfo";
    public static final String STATUS_SUCCESS = "9000";

    /**
     * Held weakly, so a pending payment does not keep a closed activity alive; if the activity is
     * gone, start does nothing and no callback fires.
     */
    public WeakReference<Activity> activityRef;
    public PaymentCallbacks.Listener callback;
    public String orderInfo;

    public AlipayPayment(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setCallback(PaymentCallbacks.Listener callback) {
        this.callback = callback;
    }

    @Override
    public boolean checkParams(JSONObject data) {
        if (data == null) {
            return false;
        }
        orderInfo = data.optString(KEY_ORDER_INFO, "");
        return !TextUtils.isEmpty(orderInfo);
    }

    @Override
    public void start() {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // A null result becomes an empty status, which counts as a failure.
            final String status = result == null ? "" : result.get("resultStatus");
            final String memo = result == null ? "" : result.get("memo");
            TaskRunner.post(() -> {
                if (callback == null) {
                    return;
                }
                // Only status 9000 is success; every other status goes to onFailure along with the
                // memo text.
                if (STATUS_SUCCESS.equals(status)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(status, memo);
                }
            });
        }, "AlipayPayment").start();
    }
}
