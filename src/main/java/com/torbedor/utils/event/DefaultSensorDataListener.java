/*
 * Supplies device and user identifiers to SensorDataListener callers by forwarding to DeviceInfor
 * and ZYLoginUtil. The package name comes from the stored application context.
 */
package com.torbedor.utils.event;

import android.content.Context;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.DeviceInfor;

/**
 * 神策动态公共属性读取的设备与用户标识
 */
public class DefaultSensorDataListener implements SensorDataListener {
    public Context context;

    public DefaultSensorDataListener(Context context) {
        // Keeps the application context instead of the one passed in, so an Activity passed here
        // is not held; context must be non-null.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPKTag() {
        // 应用没有包标记
        return "";
    }

    @Override
    public String getAndroidId() {
        return DeviceInfor.getAndroidId();
    }

    @Override
    public String getUserName() {
        return ZYLoginUtil.getUserName();
    }

    @Override
    public String getUserNameNonNull() {
        // Makes the same call as getUserName, so the two always return the same value.
        return ZYLoginUtil.getUserName();
    }

    @Override
    public String getDeviceId() {
        return DeviceInfor.getDeviceId();
    }

    @Override
    public String getApkPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getOaid() {
        return DeviceInfor.getOaid();
    }

    @Override
    public boolean isLoginSuccess() {
        return ZYLoginUtil.isLogin();
    }
}
