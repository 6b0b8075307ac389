/*
 * Runs a third-party sign-in on behalf of a caller and reports the outcome through AuthHelper,
 * keyed by the "AuthorType" string read from the launching intent in onCreate. onCreate rejects a
 * missing type, creates an AuthorListener for QQ-style callbacks, and then startAuth dispatches.
 * For "weixin" it checks the WeChat app, sends a SendAuth request and finishes immediately.
 * AuthorListener receives Tencent UI results, either via onActivityResult or directly, and turns
 * them into sendSuccess, sendError or sendCancel. Each of these finishes the activity before
 * notifying AuthHelper.
 */
package com.torbedor.login.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torbedor.login.R;
import com.torbedor.utils.ToastUtil;

import java.lang.ref.WeakReference;

import auth.AuthInfo;
import auth.AuthHelper;
import auth.AuthStore;
import auth.WXInstallChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动授权
 */
public class ZYAuthorActivity extends Activity {
    public static final String TAG = "ZYAuthorActivity";

    /**
     * Login channel taken from the intent; it is the key passed to every AuthHelper.notify* call,
     * so it must be set before any result is reported.
     */
    public String authorType;
    public String authInfo;

    /**
     * Created in onCreate only when authorType is non-empty; onActivityResult hands it to Tencent,
     * so it may be null if the type was missing.
     */
    public IUiListener listener;

    /**
     * Static nested class with a weak reference, so a pending Tencent callback does not keep a
     * finished activity alive; every callback is dropped silently once the activity is gone.
     */
    public static class AuthorListener implements IUiListener {

        public WeakReference<ZYAuthorActivity> activityRef;
        public String authType;

        public AuthorListener(ZYAuthorActivity activity, String authType) {
            this.activityRef = new WeakReference<>(activity);
            this.authType = authType;
        }

        @Nullable
        private ZYAuthorActivity getActivity() {
            // Calls get() twice; the referent can be cleared between the calls, so the result may
            // still be null, and callers check it.
            return (activityRef != null && activityRef.get() != null) ? activityRef.get() : null;
        }

        @Override
        public void onComplete(Object objResponse) {

            final ZYAuthorActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            try {
                JSONObject response = (JSONObject) objResponse;
                // Any "ret" other than the string "0" is treated as failure. Throwing
                // JSONException sends it down the same catch path as missing keys, carrying the
                // server "msg" or "".
                if (!"0".equals(response.getString("ret"))) {
                    throw new JSONException(response.optString("msg", ""));
                }
                // getString throws JSONException when a key is absent, so a response without
                // openid, access_token or expires_in ends in sendError with the exception message.
                final String openId = response.getString("openid");
                final String accessToken = response.getString("access_token");
                final String expiresIn = response.getString("expires_in");

                // 初始化 qq 登录工具
                Tencent tencent = Tencent.createInstance(AuthHelper.getAppId(activity.getApplicationContext(), "qq"), activity.getApplicationContext());
                // The token and openid are loaded into a fresh Tencent instance, and the values
                // saved below are read back from it rather than from the JSON.
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);

                // 保存 QQ 授权信息
                AuthInfo info = new AuthInfo("qq");
                info.openId = tencent.getOpenId();
                info.accessToken = tencent.getQQToken().getAccessToken();
                info.expiresIn = tencent.getExpiresIn();
                // Stored under the listener's authType, while the AuthInfo itself is tagged "qq".
                AuthStore.saveAuthInfo(activity.getApplicationContext(), authType, info);

                activity.sendSuccess(info);// 授权成功 回调
            } catch (JSONException e) {
                activity.sendError(e.getMessage());// 授权失败 回调
            }
        }

        @Override
        public void onError(UiError uiError) {
            final ZYAuthorActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // A null UiError is reported as a null message, not as an empty string.
            String errorMsg = uiError == null ? null : uiError.errorMessage;
            activity.sendError(errorMsg);// 授权失败 回调
        }

        @Override
        public void onCancel() {
            final ZYAuthorActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendCancel();// 取消授权 回调
        }
    }

    /**
     * 取消登录回调
     */
    private void sendCancel() {
        // finish() comes first in all three result paths, so the activity is already closing when
        // AuthHelper listeners run.
        this.finish();
        AuthHelper.notifyCancel(authorType);
    }

    /**
     * 授权失败回调
     */
    private void sendError(String errorMsg) {
        this.finish();
        AuthHelper.notifyError(authorType, errorMsg);
    }

    /**
     * 授权成功回调
     */
    private void sendSuccess(AuthInfo info) {
        this.finish();
        AuthHelper.notifySuccess(authorType, info);
    }

    /**
     * Only the exact, case-sensitive value "weixin" starts a flow; an empty or any other value
     * ends in sendParamError.
     */
    private void startAuth() {
        if (TextUtils.isEmpty(authorType)) {
            sendParamError();
        } else if (authorType.equals("weixin")) {
            startWeixinAuth();
        } else {
            sendParamError();
        }
    }

    private void startWeixinAuth() {
        // A new IWXAPI is created on each call using AuthHelper.WEIXIN_APP_ID.
        final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), AuthHelper.WEIXIN_APP_ID);

        // 判断手机没有安装微信
        if (!WXInstallChecker.isWXAppInstalled(this, api)//
                || !WXInstallChecker.isWXAppSupported(this, api)//
        ) {
            // The error is reported with an empty message, and the user sees the toast separately.
            sendError("");
            ToastUtil.centerShow(R.string.weixin_not_install_or_support);
            return;
        }

        // 微信授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
        req.state = "ZY_iReaderCartoon";
        api.sendReq(req);
        // The activity does not wait for WeChat; it closes as soon as the request is handed to the
        // API.
        this.finish();
    }

    /**
     * Unlike sendError, the message is fixed and authorType may be null or empty here.
     */
    private void sendParamError() {
        this.finish();
        AuthHelper.notifyError(this.authorType, "Params is Error!");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 登录的请求码，结果交给 Tencent 处理
        if (requestCode == 11101) {
            // Results with other request codes are ignored; for this code Tencent parses the data
            // and calls back into listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null intent leaves both fields null, which the emptiness check below turns into a
        // parameter error.
        final Intent target = this.getIntent();
        if (target != null) {
            authorType = target.getStringExtra("AuthorType");
            authInfo = target.getStringExtra("authInfo");
        }

        if (TextUtils.isEmpty(authorType)) {
            sendParamError();
        } else {
            // The listener must exist before startAuth so that a later onActivityResult can
            // forward to it.
            listener = new AuthorListener(this, authorType);
            startAuth();
        }
    }
}
