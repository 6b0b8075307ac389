package login.model;

import login.callback.LoginCallback;
import login.callback.SmsCodeCallback;

/**
 * 手机号登录API接口
 */
public interface PhoneLoginApi {

    /**
     * 发送短信验证码
     *
     * @param phone     手机号码
     * @param callback  验证码发送回调
     */
    void sendSmsCode(String phone, int sceneCode, boolean isTest, SmsCodeCallback callback);

    /**
     * 手机号登录
     *
     * @param phone    手机号码
     * @param smsCode  短信验证码
     * @param callback 登录回调
     */
    void loginByPhone(String phone, String smsCode, LoginCallback callback);
}
