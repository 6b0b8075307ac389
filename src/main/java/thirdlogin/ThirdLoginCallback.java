/*
 * Handles the result of the second login step after third-party authorization. On success it
 * stores the user, reports the login, notifies every non-null registered login callback and closes
 * the login page if it still exists. On failure it shows a toast and reports the error.
 */
package thirdlogin;

import android.text.TextUtils;

import com.torbedor.login.activity.ZYLoginActivity;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.callback.ZYAuthorListener;
import com.torbedor.login.open.config.ZYPlatformMedia;
import com.torbedor.utils.ToastUtil;

import java.lang.ref.WeakReference;

import app.login2.OAuthLogin;
import app.loginreport.LoginReporter;
import listener.ListenerTokenUtil;
import session.LoginSession;

/**
 * 第三方（微信）授权后的二次登录结果
 */
public class ThirdLoginCallback implements OAuthLogin.OAuthCallback {

    /**
     * Held weakly so this callback does not keep a finished activity alive; every use checks again
     * for null.
     */
    public WeakReference<ZYLoginActivity> activityRef;

    public ThirdLoginCallback(ZYLoginActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private ZYAuthorListener getListener() {
        ZYLoginActivity activity = activityRef.get();
        return activity == null ? null : ListenerTokenUtil.getListener(activity.listenerToken);
    }

    @Override
    public void onSuccess(ZYUserInfo userInfo) {
        // The user is saved before reporting and notifying, so it is already stored when those
        // calls run.
        LoginSession.save(userInfo);
        LoginReporter.onLoginSucceed(ZYPlatformMedia.WECHAT, 0, userInfo, getListener());

        for (ZYLoginUtil.Callback callback : ZYLoginUtil.getSet()) {
            if (callback == null) {
                continue;
            }
            callback.onLogin(userInfo);
        }

        ZYLoginActivity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onError(int code, String msg) {
        // An empty message, or one containing "error", is replaced by the generic failure toast.
        if (TextUtils.isEmpty(msg) || msg.contains("error")) {
            ToastUtil.centerShow("登录失败");
        } else {
            ToastUtil.centerShow(msg);
        }
        LoginReporter.reportError(ZYPlatformMedia.WECHAT, new Throwable(msg), getListener());
    }
}
