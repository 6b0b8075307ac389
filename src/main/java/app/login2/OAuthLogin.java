/*
 * Exchanges a third-party authorization code for a user profile by posting a signed form to the
 * OAuth login endpoint. loginByOAuth creates an HttpsChannel with a listener, fills and signs the
 * parameter map, then posts. The listener parses the JSON reply and reports through
 * dispatchSuccess or dispatchError, which queue the callback on TaskRunner instead of calling it
 * directly. Nothing is returned, so results arrive only through the callback.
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
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

import org.json.JSONObject;

import scheduler.TaskRunner;

/**
 * OAuth登录
 */
public class OAuthLogin {
    public static final String TAG = "ZYLogin";

    public interface OAuthCallback {
        void onSuccess(ZYUserInfo userInfo);
        void onError(int code, String msg);
    }

    /**
     * A null callback does not stop the request; the reply is still logged, but no one is told the
     * outcome.
     */
    public static void loginByOAuth(String platform, String authCode, OAuthCallback callback) {
        HttpsChannel httpsChannel = new HttpsChannel((event, content) -> {
            try {
                String json = (String) content;
                LOG.E(TAG, json);
                JSONObject root = new JSONObject(json);
                // optInt and optString return defaults instead of throwing, so a reply lacking
                // code reads as -1 and one lacking msg carries the default failure text.
                int resultCode = root.optInt("code", -1);
                String msg = root.optString("msg", "登录失败");
                switch (event) {
                    case HTTP.EVENT_ON_FINISH_STRING:
                        String body = root.optString("body", "");
                        // Success needs server code 0 and a non-empty body. Other channel codes
                        // deliver nothing; exceptions while parsing reach onError with -1.
                        if (resultCode == 0 && !TextUtils.isEmpty(body)) {
                            ZYUserInfo userInfo = JSON.parseObject(body, ZYUserInfo.class);
                            dispatchSuccess(userInfo, callback);
                        } else {
                            dispatchError(resultCode, msg, callback);
                        }
                        break;
                    case HTTP.EVENT_ON_ERROR:
                        // The error event is parsed like a finished one, so its content must also
                        // be a JSON string; if it is not, the catch reports -1 instead.
                        dispatchError(resultCode, msg, callback);
                        break;
                }
            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
                dispatchError(-1, "登录失败", callback);
            }
        });

        String pkgName = ContextUtils.getContext().getPackageName();
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("zyeid", ZYLoginUtil.getZYeid());
        params.put("rgt", "7");
        params.put("flag", "1");
        params.put("type", "0");
        params.put("pkg_name", pkgName);
        params.put("code", authCode);
        params.put("platform", platform);
        params.put("visitor_id", ZYLoginUtil.getVisitorId());
        params.put("device_no", ZYUrlParamUtil.getP1());

        // The sign header is built from this path and the finished params map, so every put comes
        // before it; the POST appends the same path to the host.
        httpsChannel.setRequestProperty(ZYUrlParamUtil.getSignHeader("/taiji_user/open/login/loginByOAuthWithCode", null, params, true));
        httpsChannel.onPost(ZYLoginURL.getHost() + "/taiji_user/open/login/loginByOAuthWithCode", params);
    }

    public static void dispatchError(int code, String msg, OAuthCallback callback) {
        if (callback == null) return;
        TaskRunner.post(() -> callback.onError(code, msg));
    }

    public static void dispatchSuccess(ZYUserInfo userInfo, OAuthCallback callback) {
        if (callback == null) return;
        TaskRunner.post(() -> callback.onSuccess(userInfo));
    }
}
