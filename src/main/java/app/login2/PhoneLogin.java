/*
 * Logs in with a phone number and its SMS verification code. loginByPhone posts a signed form to
 * the phone login endpoint, and its channel listener maps a successful reply body to ZYUserInfo
 * for onSuccess and anything else to a code and message for onError. Both outcomes pass through
 * dispatchSuccess or dispatchError, which ignore a null callback and otherwise queue it on
 * TaskRunner.
 */
package app.login2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.bean.ZYUserInfo;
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
 * 手机号登录，需验证码
 */
public class PhoneLogin {
    public static final String TAG = "ZYLogin";

    public interface PhoneLoginCallback {
        void onSuccess(ZYUserInfo userInfo);
        void onError(int code, String msg);
    }

    public static void loginByPhone(String phone, String sms, PhoneLoginCallback callback) {
        HttpsChannel httpsChannel = new HttpsChannel((event, content) -> {
            try {
                String json = (String) content;
                LOG.E(TAG, json);
                JSONObject root = new JSONObject(json);
                int resultCode = root.optInt("code", -1);
                String msg = root.optString("msg", "登录失败");
                switch (event) {
                    case HTTP.EVENT_ON_FINISH_STRING:
                        String body = root.optString("body", "");
                        // Both conditions must hold: a reply like {"code":0,"body":""} goes to
                        // onError with code 0 and the reply's msg, or the default text if msg is
                        // absent.
                        if (resultCode == 0 && !TextUtils.isEmpty(body)) {
                            ZYUserInfo userInfo = JSON.parseObject(body, ZYUserInfo.class);
                            dispatchSuccess(userInfo, callback);
                        } else {
                            dispatchError(resultCode, msg, callback);
                        }
                        break;
                    case HTTP.EVENT_ON_ERROR:
                        // Error events read code and msg from the content too; a reply without
                        // code yields -1.
                        dispatchError(resultCode, msg, callback);
                        break;
                }
            } catch (Exception e) {
                // A non-string response, invalid JSON or a body fastjson cannot map ends here and
                // reaches onError with -1.
                LOG.E(TAG, e.getMessage());
                dispatchError(-1, "登录失败", callback);
            }
        });

        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("zyeid", ZYLoginUtil.getZYeid());
        // The visitor id is sent under two keys, usr and visitor_id; the sms argument travels as
        // p_code.
        params.put("usr", ZYLoginUtil.getVisitorId());
        params.put("rgt", "7");
        params.put("phone", phone);
        params.put("flag", "1");
        params.put("p_code", sms);
        params.put("visitor_id", ZYLoginUtil.getVisitorId());
        params.put("type", "0");

        // Signing uses the completed map, so all params are put before this line, and the posted
        // path matches the signed one.
        httpsChannel.setRequestProperty(ZYUrlParamUtil.getSignHeader("/taiji_user/open/login/loginByPhone", null, params, true));
        httpsChannel.onPost(ZYLoginURL.getHost() + "/taiji_user/open/login/loginByPhone", params);
    }

    public static void dispatchError(int code, String msg, PhoneLoginCallback callback) {
        if (callback == null) return;
        TaskRunner.post(() -> callback.onError(code, msg));
    }

    public static void dispatchSuccess(ZYUserInfo userInfo, PhoneLoginCallback callback) {
        if (callback == null) return;
        TaskRunner.post(() -> callback.onSuccess(userInfo));
    }
}
