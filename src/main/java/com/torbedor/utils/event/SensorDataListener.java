/*
 * Supplies SensorDataManager with the user, device and package values it reads each time it builds
 * event properties.
 */
package com.torbedor.utils.event;

public interface SensorDataListener {
    String getPKTag();
    String getAndroidId();

    String getUserName();

    String getUserNameNonNull();

    String getDeviceId();

    String getApkPackageName();

    String getOaid();

    boolean isLoginSuccess();
}
