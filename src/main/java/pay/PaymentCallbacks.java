/*
 * Listener for a payment outcome: success, or failure with a code and message.
 */
package pay;

/**
 * 支付结果回调
 */
public class PaymentCallbacks {

    public interface Listener {
        void onSuccess();

        void onFailure(String code, String message);
    }
}
