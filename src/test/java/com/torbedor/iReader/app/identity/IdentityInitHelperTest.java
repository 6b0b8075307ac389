/*
 * Checks IdentityInitHelper.init on a plain Application: it keeps the application, restores an
 * OAID and two IMEI values saved in the identity preferences, and reports exactly one exception
 * through the callback, whose message mentions loadLibrary(msaoaidsec). Values are written
 * straight into the SharedPreferences file named by SPHelperIdentity.SHAREPREFERENCES_NAME before
 * init runs, and setUp resets the static state that earlier tests leave behind.
 */
package com.torbedor.iReader.app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbedor.iReader.app.identity.oaid.OAIDHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// Plain Application: identity start needs only an Application, not the app shell.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdentityInitHelperTest {
    private Application app;
    private final List<Throwable> exceptions = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // statics live on between tests: point the prefs store at this test's app, then clear it
        IdentityInitHelper.sApplication = app;
        SPHelperIdentity.getInstance().mSP = null;
        // Clearing sApplication again means the getApplication assert shows that init itself
        // stored the app.
        IdentityInitHelper.sApplication = null;
        // An empty OAID means no value from an earlier test can satisfy the restore assert.
        OAIDHelper.OAID = "";
    }

    /**
     * Agrees to privacy and allows the network; exceptions are collected for the assert and
     * messages are ignored.
     */
    private IdentityInitHelper.IdentityCallback callback() {
        return new IdentityInitHelper.IdentityCallback() {
            public boolean isAgreePrivacy() { return true; }
            public boolean isAllowNetConnect() { return true; }
            public void captureException(Throwable t) { exceptions.add(t); }
            public void captureMessage(String msg) { }
        };
    }

    private void save(String key, String value) {
        // commit writes synchronously, so the value is stored before init reads it.
        app.getSharedPreferences(SPHelperIdentity.SHAREPREFERENCES_NAME, 0).edit().putString(key, value).commit();
    }

    @Test
    public void initKeepsAppRestoresOaidAndReportsMissingLibrary() {
        save(OAIDHelper.SP_KEY_OAID, "6a1c7e52-3f0d-4b8e-9c21-0d5f4e3b2a19");

        IdentityInitHelper.init(app, false, true, callback());

        assertSame(app, IdentityInitHelper.getApplication());
        assertEquals("6a1c7e52-3f0d-4b8e-9c21-0d5f4e3b2a19", OAIDHelper.getOAID());
        assertEquals(1, exceptions.size());
        assertTrue(exceptions.get(0).getMessage().contains("loadLibrary(msaoaidsec)"));
    }

    @Test
    public void invalidSavedOaidIsNotRestored() {
        save(OAIDHelper.SP_KEY_OAID, "00000000-0000-0000-0000-000000000000");

        IdentityInitHelper.init(app, false, true, callback());

        assertEquals("", OAIDHelper.getOAID());
    }

    @Test
    public void initImeiReturnsSavedValuesOnSdk35() {
        save(IMEIHelper.SP_KEY_IMEI, "864200031234567");
        save(IMEIHelper.SP_KEY_IMEI_2, "864200031234575");

        IdentityInitHelper.init(app, false, true, callback());

        assertEquals("864200031234567", IMEIHelper.initIMEI());
        assertEquals("864200031234575", IMEIHelper.getIMEI_2());
    }
}
