package com.torbedor.iReader.account;

/**
 * 账号修复(zyeid)回调
 */
public interface IAccountFixCallback {
    void onFixStart();

    void onFixComplete(boolean isSuccess, int errorCode);
}
