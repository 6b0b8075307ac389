/*
 * Asks the server to text a verification code to a phone number. sendSms builds and signs the form
 * and posts it; the channel listener reads only code and msg from the reply. It reports through
 * dispatchSuccess or dispatchError, which drop a null callback and otherwise queue it on
 * TaskRunner.
 */
package app.login2;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.config.ZYLoginURL;
import com.torbedor.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.net.HTTP;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

import org.json.JSONObject;

import scheduler.TaskRunner;

/**
 * 验证码发送
 */
public class SmsSender {
    public static final String TAG = "ZYLogin";

    public interface SmsCallback {
        void onSuccess();
        void onError(int code, String msg);
    }

    public static void sendSms(String phone, SmsCallback callback) {
        HttpsChannel httpsChannel = new HttpsChannel((event, content) -> {
            try {
                String json = (String) content;
                LOG.E(TAG, json);
                JSONObject root = new JSONObject(json);
                // A missing code reads as -1, so {"msg":"busy"} on a finished request becomes
                // onError(-1, "busy").
                int resultCode = root.optInt("code", -1);
                String msg = root.optString("msg", "发送失败");

                // Only channel codes 5 and 0 reach the callback; an exception while parsing reaches
                // onError with -1. Any other code produces no callback at all.
                switch (event) {
                    case HTTP.EVENT_ON_FINISH_STRING:
                        // No body is required here, unlike the login calls: {"code":0} alone
                        // counts as sent.
                        if (resultCode == 0) {
                            dispatchSuccess(callback);
                        } else {
                            dispatchError(resultCode, msg, callback);
                        }
                        break;
                    case HTTP.EVENT_ON_ERROR:
                        dispatchError(resultCode, msg, callback);
                        break;
                }
            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
                dispatchError(-1, "发送失败", callback);
            }
        });

        // Unlike PhoneLogin, no p_code, type or visitor_id is added; phone is the only
        // caller-supplied value.
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("zyeid", ZYLoginUtil.getZYeid());
        params.put("usr", ZYLoginUtil.getVisitorId());
        params.put("rgt", "7");
        params.put("phone", phone);
        params.put("flag", "1");

        // The header is signed over the map as built above, so any new key must be put before this
        // call.
        httpsChannel.setRequestProperty(ZYUrlParamUtil.getSignHeader("/taiji_user/open/sms/sendSms", null, params, true));
        httpsChannel.onPost(ZYLoginURL.getHost() + "/taiji_user/open/sms/sendSms", params);
    }

    public static void dispatchError(int code, String msg, SmsCallback callback) {
        if (callback == null) return;
        TaskRunner.post(() -> callback.onError(code, msg));
    }

    /**
     * callback::onSuccess binds the non-null callback now; TaskRunner later runs onSuccess with no
     * arguments.
     */
    public static void dispatchSuccess(SmsCallback callback) {
        if (callback == null) return;
        TaskRunner.post(callback::onSuccess);
    }
}
