/*
 * Checks that the cold-start event is sent once per process and only when privacy consent is
 * already given at the time of the call. Events are counted by reading the JSON lines the sensor
 * layer writes to the Android log.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torbedor.utils.event.DefaultSensorDataListener;
import com.torbedor.utils.event.SensorDataManager;
import com.torbedor.utils.event.SensorEventUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartEventUtilTest {

    /**
     * Parses each message under the tag as JSON and counts those whose "event" field equals name.
     * A message that is not JSON makes this throw.
     */
    private static int sentCount(String name) throws Exception {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsStandIn")) {
            if (name.equals(new JSONObject(item.msg).getString("event"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void coldStartIsReportedOncePerProcessAfterConsent() throws Exception {
        // The reported flag is static and would survive from earlier tests, so it is cleared
        // first.
        AppStartEventUtil.sReported = false;
        Application app = RuntimeEnvironment.getApplication();
        SensorEventUtil.initSensor(app, new DefaultSensorDataListener(app));
        // Log entries made during sensor initialisation are dropped, so only events from this test
        // are counted.
        ShadowLog.clear();

        AppStartEventUtil.tryReportAppStartCold();
        NetwarnConfirm.confirmNetConnect();
        SensorDataManager.sendSensorDataNowSync();
        // The call before consent sent nothing, and granting consent afterwards does not replay
        // it.
        assertEquals(0, sentCount("app_start_cold"));

        AppStartEventUtil.tryReportAppStartCold();
        AppStartEventUtil.tryReportAppStartCold();
        SensorDataManager.sendSensorDataNowSync();
        // Two calls after consent yield one event, so the flag blocks the repeat.
        assertEquals(1, sentCount("app_start_cold"));
    }
}
