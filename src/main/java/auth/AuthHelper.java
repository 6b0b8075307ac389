/*
 * Starts a third-party authorization by recording a listener under its auth type and launching
 * ZYAuthorActivity with that type. Later, one of the notify methods removes the listener and
 * delivers a single result code: 1 for success, 0 for cancel, -1 for error.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torbedor.login.author.ZYAuthorActivity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 第三方授权入口：记下监听，打开 ZYAuthorActivity，结果回调一次后移除
 */
public class AuthHelper {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_ERROR = -1;

    public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Keyed by type, so a second authorize for the same type replaces the first listener, which
     * then never receives a result.
     */
    public static ConcurrentHashMap<String, AuthListener> listeners = new ConcurrentHashMap<>();

    public interface AuthListener {
        void onResult(String authorType, int result, AuthInfo authInfo, Object obj);
    }

    public static void authorize(Activity activity, String type, AuthListener listener) {
        if (activity == null) {
            return;
        }
        // A null type or listener is not stored, but the activity is still launched.
        if (type != null && listener != null) {
            listeners.put(type, listener);
        }
        Intent intent = new Intent(activity, ZYAuthorActivity.class);
        intent.putExtra("AuthorType", type);
        activity.startActivity(intent);
    }

    public static String getAppId(Context context, String type) {
        // "qq" gets the QQ id; any other type, including null, gets the WeChat id.
        if ("qq".equals(type)) {
            return QQ_APP_ID;
        }
        return WEIXIN_APP_ID;
    }

    private static AuthListener take(String type) {
        if (type == null) {
            return null;
        }
        // remove makes delivery happen at most once: a second notify for the same type finds
        // nothing.
        return listeners.remove(type);
    }

    public static void notifyCancel(String type) {
        AuthListener listener = take(type);
        if (listener != null) {
            listener.onResult(type, RESULT_CANCEL, null, null);
        }
    }

    public static void notifyError(String type, String msg) {
        AuthListener listener = take(type);
        if (listener != null) {
            // The error message travels as the final Object argument, and authInfo is null.
            listener.onResult(type, RESULT_ERROR, null, msg);
        }
    }

    public static void notifySuccess(String type, AuthInfo authInfo) {
        AuthListener listener = take(type);
        if (listener != null) {
            listener.onResult(type, RESULT_SUCCESS, authInfo, null);
        }
    }
}
