/*
 * Chooses an authorizer from the handler's platform media; only the SMS case returns an object, an
 * SmsAuthorizer already holding a weak reference to the handler.
 */
package app.login2;

import app.login.LoginHandler;

/**
 * 授权执行器工厂
 */
public class AuthorizerFactory {
    public static final String TAG = "ZYLogin";

    public static AuthorizerBase createAuthorizer(LoginHandler loginHandler) {
        if (loginHandler == null) return null;
        // Checked first because a switch on a null enum value throws NullPointerException.
        if (loginHandler.getPlatformMedia() == null) return null;
        switch (loginHandler.getPlatformMedia()) {
            case WECHAT:
                WechatAuthorizer wechatAuthorizer = new WechatAuthorizer();
                wechatAuthorizer.setHandler(loginHandler);
                return null;  //微信授权执行器返回null
            case SMS:
                SmsAuthorizer smsAuthorizer = new SmsAuthorizer();
                smsAuthorizer.setHandler(loginHandler);
                return smsAuthorizer;
        }

        // Reached by any platform value the switch does not list.
        return null;
    }

}
