package com.torbedor.login.open.callback;

import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.config.ZYPlatformMedia;

/**
 * 登录结果回调
 */
public interface ZYAuthorListener {

    void onStart(ZYPlatformMedia media);

    void onSucceed(ZYPlatformMedia media, int status, ZYUserInfo userInfo);

    void onError(ZYPlatformMedia media, int status, Throwable throwable);

    void onCancel(ZYPlatformMedia media);
}
