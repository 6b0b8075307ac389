/*
 * Contract for verifying an SMS code for a phone, yielding a check code or a coded error.
 */
package login.model;

public interface CheckCodeApi {

    void sendCheckCode(String phone, String smsCode, CheckCodeCallback callback);

    interface CheckCodeCallback {

        void onSuccess(String checkCode);

        void onError(int code, String message);
    }
}
