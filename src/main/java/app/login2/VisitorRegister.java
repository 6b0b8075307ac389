/*
 * Fetches a new visitor registration from the getVisitor endpoint and maps a successful reply body
 * to RegisterInfo. registerVisitor rejects a null callback up front, logging and sending nothing.
 * Otherwise it signs and posts the parameter map, and the channel listener routes the outcome
 * through dispatchSuccess or dispatchError, which queue the callback on TaskRunner.
 */
package app.login2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.login.open.bean.RegisterInfo;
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
 * 游客注册
 */
public class VisitorRegister {
    public static final String TAG = "ZYLogin";


    public interface RegisterCallback {
        void onSuccess(RegisterInfo registerInfo);
        void onError(int code, String msg);
    }

    public static void dispatchError(int code, String msg, RegisterCallback callback) {
        if (callback == null) return;
        TaskRunner.post(() -> callback.onError(code, msg));
    }

    public static void dispatchSuccess(RegisterInfo registerInfo, RegisterCallback callback) {
        if (callback == null) return;
        TaskRunner.post(() -> callback.onSuccess(registerInfo));
    }

    public static void registerVisitor(RegisterCallback callback) {
        // Because of this early return, a request from this method always has a callback, so the
        // null checks in the dispatch methods never fire on its path.
        if (callback == null) {
            LOG.E(TAG, "ZYLoginRegister # register()  callback == null");
            return;
        }

        HttpsChannel httpsChannel = new HttpsChannel((event, content) -> {
            try {
                String json = (String) content;
                LOG.E(TAG, json);
                JSONObject root = new JSONObject(json);
                int resultCode = root.optInt("code", -1);
                // Defaults apply when keys are absent: a finished reply {"code":3} with no msg
                // gives onError(3) with the default request-failed text.
                String msg = root.optString("msg", "请求失败");
                switch (event) {
                    case HTTP.EVENT_ON_FINISH_STRING:
                        String body = root.optString("body", "");
                        // A code of 0 with an empty or missing body is still an error, reported
                        // with code 0.
                        if (resultCode == 0 && !TextUtils.isEmpty(body)) {
                            RegisterInfo registerInfo = JSON.parseObject(body, RegisterInfo.class);
                            dispatchSuccess(registerInfo, callback);
                        } else {
                            dispatchError(resultCode, msg, callback);
                        }
                        break;
                    case HTTP.EVENT_ON_ERROR:
                        dispatchError(resultCode, msg, callback);
                        break;
                }
            } catch (Exception e) {
                // Any exception here reaches onError with -1, whatever the channel code was.
                LOG.E(TAG, e.getMessage());
                dispatchError(-1, "请求异常", callback);
            }
        });

        // Only the base map from buildParamsMap is sent and signed; unlike the login requests, no
        // keys are added.
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        httpsChannel.setRequestProperty(ZYUrlParamUtil.getSignHeader("/taiji_user/open/user/getVisitor", null, params, true));
        httpsChannel.onPost(ZYLoginURL.getHost() + "/taiji_user/open/user/getVisitor", params);
    }
}
