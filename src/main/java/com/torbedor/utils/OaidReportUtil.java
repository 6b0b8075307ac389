/*
 * Sends one task_general_getoaid tracking event and uses the static hasReport flag to block
 * repeats. A call made before SensorEventUtil.hasInit is true returns without setting the flag, so
 * a later call can still report.
 */
package com.torbedor.utils;

import com.torbedor.utils.event.SensorEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidReportUtil {

    public static final String TAG = "OaidReportUtil";
    public static volatile boolean hasReport = false;

    public static void reportOaidGet() {
        LOG.E(TAG, "OaidReportUtil # reportOaidGet()  hasReport: " + hasReport + "  SensorEventUtil.hasInit: " + SensorEventUtil.hasInit);
        if (hasReport || !SensorEventUtil.hasInit) {
            return;
        }
        // The flag is set before tracking, so if trackEvent fails, later calls do not try again.
        hasReport = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pointId", "2280");
            jsonObject.put("position", "");
            SensorEventUtil.trackEvent("task_general_getoaid", jsonObject);
        } catch (JSONException e) {
            LOG.E("InitUtil", e.getMessage());
        } catch (Exception e) {
            LOG.E("InitUtil", e.getMessage());
        }
    }
}
