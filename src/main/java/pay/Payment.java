/*
 * Base for payment methods: checkParams reads and keeps the order data, then start runs the
 * payment.
 */
package pay;

import org.json.JSONObject;

/**
 * 支付方式基类
 */
public abstract class Payment {

    public int payType;

    public abstract boolean checkParams(JSONObject data);

    public abstract void start();
}
