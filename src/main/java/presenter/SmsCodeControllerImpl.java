/*
 * Forwards code requests and logins to a PhoneLoginModel and relays each model callback to the
 * matching view method. Every relay checks the view for null at delivery time, so detaching the
 * view is enough to silence results still pending in the model.
 */
package presenter;

import com.torbedor.login.open.bean.ZYUserInfo;

import contract.GetCodeCallback;
import login.callback.LoginCallback;
import login.callback.SmsCodeCallback;
import login.model.PhoneLoginModel;

/**
 * 验证码页逻辑，基于 PhoneLoginModel；onDestroy 后的结果不再回调
 */
public class SmsCodeControllerImpl implements SmsCodeController {

    /**
     * Set to null by onDestroy; each callback reads it when the result arrives, not when the
     * request was made.
     */
    public GetCodeCallback view;
    public PhoneLoginModel model = new PhoneLoginModel();

    public SmsCodeControllerImpl(GetCodeCallback view) {
        this.view = view;
    }

    @Override
    public void getCode(String phone, int sceneCode, boolean isTest) {
        // onCountdown is passed to the view as a successful send, carrying the countdown value.
        model.sendSmsCode(phone, sceneCode, isTest, new SmsCodeCallback() {
            @Override
            public void onCountdown(int countdown) {
                if (view != null) {
                    view.onGetCodeSuccess(countdown);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    view.onGetCodeFail(message);
                }
            }
        });
    }

    @Override
    public void login(String phone, String code) {
        model.loginByPhone(phone, code, new LoginCallback() {
            @Override
            public void onSuccess(ZYUserInfo user) {
                if (view != null) {
                    view.onLoginSuccess(user);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    view.onLoginFail(message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Leaves the model and its pending requests alone; it only stops their results from
        // reaching the view.
        view = null;
    }
}
