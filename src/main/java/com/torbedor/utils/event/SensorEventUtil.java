/*
 * Static facade that passes init, event tracking, login id and app exit calls straight to
 * SensorDataManager.
 */
package com.torbedor.utils.event;

import android.app.Application;

import org.json.JSONObject;

public class SensorEventUtil {
    public static volatile boolean hasInit;
    public static void trackEvent(String eventName, JSONObject properties){
        SensorDataManager.trackEvent(eventName,properties);
    }

    public static void initSensor(Application application, SensorDataListener listener) {
        SensorDataManager.initSensorsData(application,listener);
        // The flag is set only after initSensorsData returns without throwing, and it is volatile,
        // so other threads see the update.
        hasInit = true;
    }

    public static void onAppExit() {
        SensorDataManager.onAppExit();
    }

    public static void setLoginId(String userName) {
        SensorDataManager.setLoginId(userName);
    }
}
