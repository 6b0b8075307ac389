package com.torbedor.login.fee;

import com.torbedor.login.open.config.ZYPlatformMedia;

/**
 * 支付 结果回调监听
 *
 */

public interface ZYPayListener {

    /**
     * 支付失败
     *
     * @param media     渠道 ZYPlatformMedia.ZHIFUBAO 支付宝  ZYPlatformMedia.WECHAT 微信支付
     * @param errorCode 错误码
     * @param msg       描述
     */
    void onError(ZYPlatformMedia media, String errorCode, String msg);

    /**
     * 支付成功
     *
     * @param media 渠道 ZYPlatformMedia.ZHIFUBAO 支付宝  ZYPlatformMedia.WECHAT 微信支付
     */
    void onSucceed(ZYPlatformMedia media);
}
