/*
 * Adapts the app's PhoneLogin and SmsSender utilities to the PhoneLoginApi callbacks, forwarding
 * each success and reducing each error to its message. With a null callback the results are
 * dropped, while the underlying call still runs.
 */
package login.model;

import com.torbedor.login.open.bean.ZYUserInfo;

import app.login2.PhoneLogin;
import app.login2.SmsSender;
import login.callback.LoginCallback;
import login.callback.SmsCodeCallback;

public class PhoneLoginModel implements PhoneLoginApi {

    public static final String TAG = "PhoneLoginModel";

    public PhoneLoginModel() {
    }

    @Override
    public void loginByPhone(String phone, String smsCode, LoginCallback callback) {
        PhoneLogin.loginByPhone(phone, smsCode, new PhoneLogin.PhoneLoginCallback() {
            @Override
            public void onSuccess(ZYUserInfo userInfo) {
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // The numeric error code is not passed on, since LoginCallback only takes a
                    // message.
                    callback.onFailure(message);
                }
            }
        });
    }

    @Override
    public void sendSmsCode(String phone, int sceneCode, boolean isTest, SmsCodeCallback callback) {
        SmsSender.sendSms(phone, new SmsSender.SmsCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    // The countdown is a fixed 30 seconds on every successful send.
                    callback.onCountdown(30);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }
}
