package login.callback;

/**
 * 短信验证码发送回调接口
 * 用于接收验证码发送结果
 */
public interface SmsCodeCallback {

    /**
     * 验证码发送成功，进入倒计时
     *
     * @param countdown 倒计时秒数
     */
    void onCountdown(int countdown);

    /**
     * 验证码发送失败
     *
     * @param message 错误信息
     */
    void onFailure(String message);
}
