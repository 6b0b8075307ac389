/*
 * SMS authorizer whose authorize ignores the listener and does nothing, so it never calls back.
 */
package app.login2;

import com.torbedor.login.open.callback.ZYAuthorListener;

/**
 * 验证码授权执行器
 * 无实际作用
 */
public class SmsAuthorizer extends AuthorizerBase {
    public static final String TAG = "ZYLogin";

    @Override
    public void authorize(ZYAuthorListener zyAuthorListener) {
    }
}
