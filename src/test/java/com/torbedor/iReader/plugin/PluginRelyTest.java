/*
 * Tests PluginRely against a local StubServer that serves pages and set status codes over HTTP.
 * startHttpGet reports its result through an IHttpEvent callback that runs on the main looper.
 * Each test therefore idles that looper before reading what the callback recorded. The remaining
 * tests pin fixed return values, and check that every capture overload returns without throwing in
 * a test run that never sets up Sentry.
 */
package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.network.net.IHttpEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import backend.StubServer;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;

@RunWith(RobolectricTestRunner.class)
public class PluginRelyTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startHttpGet_deliversBodyOnSuccess() throws Exception {
        server.putPage("/plugin/page", "text/plain", "页面内容".getBytes(StandardCharsets.UTF_8));
        // Slot 0 takes the success object and slot 1 takes the error text. An array is used
        // because the anonymous callback can only write to a final local through its elements.
        final Object[] got = new Object[2];
        IHttpEvent callback = new IHttpEvent() {
            @Override
            public void onHttpEventSuccess(Object object) {
                got[0] = object;
            }

            @Override
            public void onHttpEventError(int code, String message) {
                got[1] = message;
            }
        };
        PluginRely.startHttpGet(server.baseUrl() + "/plugin/page", true, callback);
        // The callback is posted to the main looper, so got stays empty until this idle runs the
        // queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("页面内容", got[0]);
        assertNull(got[1]);
    }

    @Test
    public void startHttpGet_reportsErrorOnFailure() throws Exception {
        server.setStatus("/plugin/missing", 500);
        final Object[] got = new Object[2];
        PluginRely.startHttpGet(server.baseUrl() + "/plugin/missing", true, new IHttpEvent() {
            @Override
            public void onHttpEventSuccess(Object object) {
                got[0] = object;
            }

            @Override
            public void onHttpEventError(int code, String message) {
                got[1] = code + ":" + message;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[0]);
        // A 500 from the server reaches the callback as code 0 with message "error", not as the
        // HTTP status. The success slot stays null.
        assertEquals("0:error", got[1]);
    }

    @Test
    public void customEventDelay_defaultsTo300000() {
        assertEquals(300000, PluginRely.getCustomEventDelay(3));
        assertEquals(7720200, PluginRely.getAPIVersion());
    }

    @Test
    public void capture_returnsWithoutSentry() {
        // This test has no assertions: it passes as long as none of these calls throws.
        PluginRely.captureException(new RuntimeException("t"));
        PluginRely.captureException(new RuntimeException("t"), "hint");
        PluginRely.captureMessage("m");
        PluginRely.captureMessage("m", SentryLevel.WARNING);
        PluginRely.captureEvent(new SentryEvent());
        PluginRely.captureEvent(new SentryEvent(), "hint");
        PluginRely.captureSpecialEvent("tag", "desc");
        PluginRely.captureMessage("m", "name", "value", java.util.Collections.singletonMap("k", "v"));
    }
}
