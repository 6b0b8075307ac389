/*
 * Requests an SMS code, logs in with that code, and detaches the page.
 */
package presenter;

/**
 * 验证码页逻辑
 */
public interface SmsCodeController {

    void getCode(String phone, int sceneCode, boolean isTest);

    void login(String phone, String code);

    void onDestroy();
}
