/*
 * Static helpers that forward each login stage (start, error, success, cancel) to a
 * ZYAuthorListener. Every one of them does nothing when the listener is null.
 */
package app.loginreport;

import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.callback.ZYAuthorListener;
import com.torbedor.login.open.config.ZYPlatformMedia;

/**
 * 登录结果转发给 ZYAuthorListener（监听为空时不处理）
 */
public class LoginReporter {

    public static void reportStart(ZYPlatformMedia media, ZYAuthorListener listener) {
        if (listener != null) {
            listener.onStart(media);
        }
    }

    public static void reportError(ZYPlatformMedia media, Throwable throwable, ZYAuthorListener listener) {
        if (listener != null) {
            // Errors always carry code -1 along with the throwable.
            listener.onError(media, -1, throwable);
        }
    }

    public static void reportSucceed(ZYPlatformMedia media, int status, ZYUserInfo userInfo, ZYAuthorListener listener) {
        if (listener != null) {
            listener.onSucceed(media, status, userInfo);
        }
    }

    public static void reportCancel(ZYPlatformMedia media, ZYAuthorListener listener) {
        if (listener != null) {
            listener.onCancel(media);
        }
    }

    /**
     * Same as reportSucceed, with the same arguments passed through; onLoginCancel likewise calls
     * reportCancel.
     */
    public static void onLoginSucceed(ZYPlatformMedia media, int status, ZYUserInfo userInfo, ZYAuthorListener listener) {
        reportSucceed(media, status, userInfo, listener);
    }

    public static void onLoginCancel(ZYPlatformMedia media, ZYAuthorListener listener) {
        reportCancel(media, listener);
    }
}
