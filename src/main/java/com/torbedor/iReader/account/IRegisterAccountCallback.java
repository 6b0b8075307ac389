package com.torbedor.iReader.account;

/**
 * 账号注册回调
 */
public interface IRegisterAccountCallback {
    void onRegisterStart();

    void onRegisterComplete(boolean isSuccess, int errorCode);
}
