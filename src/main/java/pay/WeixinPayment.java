/*
 * Builds a WeChat PayReq from JSON data and hands it to the WeChat SDK. Failures before sending go
 * straight to WXPayManager, and the final result arrives later through WXPayEntryActivity.
 */
package pay;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.utils.ContextUtils;

import org.json.JSONObject;

import payment.WXPayManager;

/**
 * 微信支付：Data 中为 PayReq 各字段，结果经 WXPayEntryActivity 返回
 */
public class WeixinPayment extends Payment {

    public PayReq req;

    public WeixinPayment() {
    }

    @Override
    public boolean checkParams(JSONObject data) {
        if (data == null) {
            return false;
        }
        // A new PayReq is built on each call, and start uses it, so checkParams must run first.
        req = new PayReq();
        req.appId = data.optString("appid", "");
        req.partnerId = data.optString("partnerid", "");
        req.prepayId = data.optString("prepayid", "");
        req.packageValue = data.optString("package", "");
        req.nonceStr = data.optString("noncestr", "");
        req.timeStamp = data.optString("timestamp", "");
        req.sign = data.optString("sign", "");
        // All seven fields must be non-empty; one missing key makes the whole check false.
        return !TextUtils.isEmpty(req.appId) && !TextUtils.isEmpty(req.partnerId)
                && !TextUtils.isEmpty(req.prepayId) && !TextUtils.isEmpty(req.packageValue)
                && !TextUtils.isEmpty(req.nonceStr) && !TextUtils.isEmpty(req.timeStamp)
                && !TextUtils.isEmpty(req.sign);
    }

    @Override
    public void start() {
        IWXAPI api = WXAPIFactory.createWXAPI(ContextUtils.getContext(), req.appId);
        api.registerApp(req.appId);
        // Both early failures are reported through WXPayManager, just as a real response would be,
        // so one callback handles every outcome.
        if (!api.isWXAppInstalled()) {
            WXPayManager.onPayResult(BaseResp.ErrCode.ERR_UNSUPPORT, "WeChat not installed");
            return;
        }
        if (!api.sendReq(req)) {
            WXPayManager.onPayResult(BaseResp.ErrCode.ERR_SENT_FAILED, "WeChat request not sent");
        }
    }
}
