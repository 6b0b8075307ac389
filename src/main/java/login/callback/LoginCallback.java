package login.callback;

import com.torbedor.login.open.bean.ZYUserInfo;

/**
 * 登录回调接口
 * 用于接收登录结果
 */
public interface LoginCallback {

    /**
     * 登录成功
     *
     * @param user 登录成功的用户信息
     */
    void onSuccess(ZYUserInfo user);

    /**
     * 登录失败
     *
     * @param message 错误信息
     */
    void onFailure(String message);
}
