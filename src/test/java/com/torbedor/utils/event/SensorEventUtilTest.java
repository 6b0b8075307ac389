/*
 * Drives the analytics path from end to end: initSensor with a DefaultSensorDataListener, then
 * trackEvent, then a flush with sendSensorDataNowSync or onAppExit. Each sent event then shows up
 * as a JSON log line, which sent() reads back. setUp starts the app and clears the log so that
 * events from earlier tests cannot match. The tests that expect delivery call
 * NetwarnConfirm.confirmNetConnect before start. The consent test calls it only after tracking, to
 * show that earlier events are not kept.
 */
package com.torbedor.utils.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.analysis.EventTrackerTest;

import com.torbedor.utils.NetwarnConfirm;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SensorEventUtilTest {

    @Before
    public void setUp() {
        EventTrackerTest.startApp();
        ShadowLog.clear();
    }

    private static void start() {
        Application app = RuntimeEnvironment.getApplication();
        SensorEventUtil.initSensor(app, new DefaultSensorDataListener(app));
    }

    /** The last event of that name the SDK stand-in sent (logged), or null. */
    private static JSONObject sent(String name) throws Exception {
        JSONObject found = null;
        // Every matching line overwrites found, so the latest event with that name is returned;
        // each message under the tag is parsed as JSON.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsStandIn")) {
            JSONObject event = new JSONObject(item.msg);
            if (name.equals(event.getString("event"))) {
                found = event;
            }
        }
        return found;
    }

    @Test
    public void eventCarriesPageKeysAndPublicProperties() throws Exception {
        NetwarnConfirm.confirmNetConnect();
        start();
        SensorEventUtil.trackEvent("x", new JSONObject());
        SensorDataManager.sendSensorDataNowSync();

        JSONObject props = sent("x").getJSONObject("properties");
        assertEquals("manhua_app", props.getString("$project"));
        // With no page tracked yet, page_key and from_page_type are sent as empty strings rather
        // than left out.
        assertEquals("", props.getString("page_key"));
        assertEquals("", props.getString("from_page_type"));
        // The event carries the session id that is current at flush time.
        assertEquals(SensorDataManager.getSessionId(), props.getString("session_id"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), props.getString("app_id"));
    }

    @Test
    public void eventsBeforeConsentAreDropped() throws Exception {
        start();
        // This event is tracked before consent, so the later confirm and flush must not deliver
        // it.
        SensorEventUtil.trackEvent("early", new JSONObject());
        NetwarnConfirm.confirmNetConnect();
        SensorDataManager.sendSensorDataNowSync();
        assertNull(sent("early"));
    }

    @Test
    public void loginIdIsCarriedAndExitSendsAndRenewsSession() throws Exception {
        NetwarnConfirm.confirmNetConnect();
        start();
        SensorEventUtil.setLoginId("u1");
        SensorEventUtil.trackEvent("y", new JSONObject());
        String session = SensorDataManager.getSessionId();
        // onAppExit both flushes the pending event, which is why no sendSensorDataNowSync call is
        // made, and starts a new session id.
        SensorEventUtil.onAppExit();

        JSONObject event = sent("y");
        assertNotNull(event);
        assertEquals("u1", event.getString("login_id"));
        assertNotEquals(session, SensorDataManager.getSessionId());
    }

    @Test
    public void loginPropertyTakesTheNonNullNameWhenTheNameIsEmpty() throws Exception {
        NetwarnConfirm.confirmNetConnect();
        Application app = RuntimeEnvironment.getApplication();
        // The listener overrides only the two name getters: an empty getUserName must make
        // zy_login_id fall back to getUserNameNonNull.
        SensorEventUtil.initSensor(app, new DefaultSensorDataListener(app) {
            @Override
            public String getUserName() { return ""; }

            @Override
            public String getUserNameNonNull() { return "u2"; }
        });
        SensorEventUtil.trackEvent("z", new JSONObject());
        SensorDataManager.sendSensorDataNowSync();

        assertEquals("u2", sent("z").getJSONObject("properties").getString("zy_login_id"));
    }
}
