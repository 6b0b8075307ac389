package com.torbedor.login.open.config;

/**
 * 登录 / 支付渠道
 */
public enum ZYPlatformMedia {
    SMS,
    WECHAT,
    ZHIFUBAO,
    UNKNOWN
}
