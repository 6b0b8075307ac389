/*
 * Callbacks for a code screen, covering the code request with its wait in seconds and the login.
 */
package contract;

import com.torbedor.login.open.bean.ZYUserInfo;

/**
 * 验证码页回调
 */
public interface GetCodeCallback {

    void onGetCodeSuccess(int waitSeconds);

    void onGetCodeFail(String errMsg);

    void onLoginSuccess(ZYUserInfo userInfo);

    void onLoginFail(String errMsg);
}
