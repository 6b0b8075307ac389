/*
 * Sets up and feeds an analytics SDK for the app. initSensorsData must run first: it creates a
 * session id, starts the SDK with the log server URL and upload settings, and registers fixed
 * properties along with a callback that rebuilds device, user and session fields from the
 * SensorDataListener. Every sending call returns silently until the user has accepted the privacy
 * dialog. The session id lives in a volatile static; onAppExit clears it and getSessionId
 * recreates it under a lock.
 */
package com.torbedor.utils.event;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.analytics.AbstractSensorsDataAPI;
import com.torbedor.analytics.SAConfigOptions;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.analytics.SensorsDataDynamicSuperProperties;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.IMEIUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.SHA256;
import com.torbedor.utils.ZYPlatformUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDataManager {

    public final static String SA_SERVER_END = "/log-agent/sensorlog";
    public static String URL_LOG_V2 = "https://logv2.example";
    /**
     * Debug builds send to the debug host. URL_LOG_V2 is read once, when the class loads, so
     * changing it later does not change this URL.
     */
    public final static String SA_SERVER_URL = APPUtil.IS_DEBUG ? "https://log.debug.example" + SA_SERVER_END : URL_LOG_V2 + SA_SERVER_END;
    public static Bundle currentPageInfo = new Bundle();
    //全局唯一id
    public static volatile String sessionId;
    public static final Object sessionIdLock = new Object();

    public static String getProject() {
        return "manhua_app";
    }

    public static void initSensorsData(final Application application, final SensorDataListener listener) {
        // The session id is created before the SDK starts, so the first call to the dynamic
        // properties callback already finds one.
        createSessionId();
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL);
        // Events are flushed in batches of 20, and the cache is capped at 33554432, which is 32 ×
        // 1024 × 1024.
        saConfigOptions.setAutoTrackEventType(3)
                .enableLog(APPUtil.IS_DEBUG)
                .enableJavaScriptBridge(false)
                .setFlushBulkSize(20)
                .setFlushInterval(6000)
                .setMaxCacheSize(33554432)
                .enableTrackScreenOrientation(true);
        SensorsDataAPI.startWithConfigOptions(application, saConfigOptions);
        registerPublicParams(listener);
    }

    public static void trackAppInstall() {
        try {
            if (!NetwarnConfirm.isAgreePrivacyDialog()) {
                return;
            }
            // Any exception from the SDK is logged here and not passed to the caller.
            SensorsDataAPI.sharedInstance().trackAppInstall(null);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void sendSensorDataNow(){
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return;
        }
        SensorsDataAPI.sharedInstance().flush();
    }
    public static void sendSensorDataNowSync(){
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return;
        }
        SensorsDataAPI.sharedInstance().flushSync();
    }

    public static void setLoginId(String userName) {
        if (!NetwarnConfirm.isAgreePrivacyDialog()){
            return;
        }
        // An empty or null name is skipped, so the SDK is never logged in with a blank id.
        if(TextUtils.isEmpty(userName)){
            return;
        }
        SensorsDataAPI.sharedInstance().login(userName);
    }

    public static void registerPublicParams(final SensorDataListener listener) {
        try {
            // A JSON failure in these fixed properties is only logged; the dynamic callback below
            // is still registered.
            JSONObject superProperties = new JSONObject();
            superProperties.put("$project", SensorDataManager.getProject());
            superProperties.put("version_code", APPUtil.VERSION_CODE);

            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
        } catch (JSONException e) {
            LOG.e(e);
        }
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                // The SDK calls this each time it needs the properties, so login state, user name
                // and session id reflect their values at that moment. Any exception makes it
                // return null.
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("$os", "Android");
                    properties.put("channel_id",ZYPlatformUtil.getChannelId());
                    properties.put("is_login",listener.isLoginSuccess());
                    properties.put("device_id", listener.getDeviceId());
                    properties.put("app_platform", ZYPlatformUtil.getPlatformId());
                    properties.put("$project", SensorDataManager.getProject());
                    properties.put("inner_version", APPUtil.INNER_VERSION_CODE);
                    // getUserName wins when it is non-empty; otherwise getUserNameNonNull is used,
                    // and zy_login_id is left out when both are empty.
                    if (TextUtils.isEmpty(listener.getUserName())) {
                        if (!TextUtils.isEmpty(listener.getUserNameNonNull())) {
                            properties.put("zy_login_id", listener.getUserNameNonNull());
                        }
                    } else {
                        properties.put("zy_login_id", listener.getUserName());
                    }
                    properties.put("oaid",  listener.getOaid());
                    properties.put("android_id", listener.getAndroidId());
                    properties.put("$app_id", listener.getApkPackageName());
                    properties.put("app_id",listener.getApkPackageName());
                    properties.put("brand", Build.BRAND);
                    // After onAppExit has cleared the id, this call makes a new one, so a later
                    // event never carries a null session.
                    properties.put("session_id",getSessionId());
                    properties.put("imei",IMEIUtil.getIMEI1());
                    properties.put("imei_v2",IMEIUtil.getIMEI2());
                    properties.put("package_tag", listener.getPKTag());
                    return properties;
                } catch (Exception e) {
                    LOG.e(e);
                }
                return null;
            }
        });
    }

    /**
     * Returns -1 when the SDK call throws.
     */
    public static long getIncrementId() {
        try {
            return AbstractSensorsDataAPI.getIncrementId();
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Adds an empty string only when the key is missing, so a value the caller already set is
     * kept.
     */
    public static void addFromPageInfo(JSONObject propertiesJson, String key) throws Exception {
        if (!propertiesJson.has(key)) {
            propertiesJson.put(key, "");
        }
    }

    public static void trackEvent(final String eventName, final JSONObject properties) {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return;
        }
        // An empty event name or null properties drops the event without any error.
        if (TextUtils.isEmpty(eventName) || properties == null) {
            return;
        }
        try {
            // The caller's JSONObject is changed in place so that all six page keys are present,
            // as "" when the caller did not set them.
            addFromPageInfo(properties, "page_key");
            addFromPageInfo(properties, "page");
            addFromPageInfo(properties, "page_type");

            addFromPageInfo(properties, "from_page_key");
            addFromPageInfo(properties, "from_page");
            addFromPageInfo(properties, "from_page_type");
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createSessionId() {
        try {
            // Hashes a random UUID joined with the current milliseconds; if hashing throws, the
            // unhashed string is used instead.
            sessionId = SHA256.getSHA256(UUID.randomUUID().toString() + System.currentTimeMillis());
        } catch (Exception e) {
            sessionId = UUID.randomUUID().toString() + System.currentTimeMillis();
        }
    }

    public static void onAppExit() {
        // Unlike the sending calls, this runs whether or not the privacy dialog was accepted.
        sessionId = null;
        SensorsDataAPI.sharedInstance().onAppExitClearData();
    }

    public static String getSessionId() {
        // Double-checked locking: the lock is taken only when the id is empty, and the second
        // check keeps a thread that was waiting on the lock from replacing an id that another
        // thread has just made.
        if (TextUtils.isEmpty(sessionId)) {
            synchronized (sessionIdLock) {
                if (TextUtils.isEmpty(sessionId)) {
                    createSessionId();
                }
            }
        }
        return sessionId;
    }

    /* 神策埋点 事件名字*/
    public static final String TRACK_TAB_CLICK = "click_Tab";  // 模块点击事件
    public static final String TRACK_SEARCHICON_CLICK = "click_Search";  // 搜索icon点击事件
    public static final String TRACK_POP_EXPOSE = "popup_Float";//弹窗浮层曝光事件
    public static final String TRACK_POP_CLICK = "click_Float";//漂浮窗点击事件

}
