/*
 * Values for ZYPlatformUtil.sConfig, set through initConfig; RELEASE is the default there.
 */
package com.torbedor.utils;

/**
 * 服务环境
 */
public enum ZYConfig {
    RELEASE, GRAY, SANDBOX
}
