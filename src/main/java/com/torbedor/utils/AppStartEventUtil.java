/*
 * Reports the cold-start event at most once per process, and only after privacy consent; a call
 * before consent leaves sReported false, so a later call can still report.
 */
package com.torbedor.utils;

import com.torbedor.utils.event.SensorEventUtil;

import org.json.JSONObject;

/**
 * 冷启动事件：每个进程只报一次，且需已同意隐私协议
 */
public class AppStartEventUtil {

    static boolean sReported;

    public static synchronized void tryReportAppStartCold() {
        if (sReported || !NetwarnConfirm.isAgreePrivacyDialog()) {
            return;
        }
        sReported = true;
        SensorEventUtil.trackEvent("app_start_cold", new JSONObject());
    }
}
