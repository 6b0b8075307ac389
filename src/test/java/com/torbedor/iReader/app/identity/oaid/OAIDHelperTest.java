/*
 * Runs the OAID fetch against a StubServer that answers the certificate URL request and serves the
 * PEM, with results reaching the test through an OAIDUpdater that queues ok:<oaid> or
 * fail:<code>:<msg> strings. The tests cover the whole path from Device.init through certificate
 * download to a stored OAID, a device reported as unsupported through the msa.oaid.supported
 * system property, the fallback after a rejected certificate, and MiitMdidCertManager's request
 * throttle and same-URL check. setUp resets the static flags and store singletons the flow
 * touches, deletes the certificate file, and then runs IdentityInitHelper.init.
 */
package com.torbedor.iReader.app.identity.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.app.identity.SPHelperIdentity;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.DeviceInfor;

import backend.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Plain Application: the OAID fetch needs what IdentityInitHelper.init and ContextUtils hold, not the app shell.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAIDHelperTest {
    /**
     * Handed to server.putPem for this package name; the tests expect it to be requested at
     * pemPath.
     */
    private static final String PEM = "-----BEGIN CERTIFICATE-----\nMIIBszCCAVmgAwIBAgIUb2FpZA==\n-----END CERTIFICATE-----\n";
    private Application app;
    private StubServer server;
    /**
     * The path the PEM is served at, built from the package name, so each test can count its
     * downloads in the request log.
     */
    private String pemPath;
    /**
     * A blocking queue lets the test wait for a callback with a timeout instead of polling shared
     * state.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    private final OAIDHelper.OAIDUpdater updater = new OAIDHelper.OAIDUpdater() {
        public void onOAIDSuccess(String oaid) { results.add("ok:" + oaid); }
        public void onOAIDFail(int code, String msg) { results.add("fail:" + code + ":" + msg); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        server = StubServer.start();
        server.pointAppAt();
        server.putPem(app.getPackageName(), PEM);
        pemPath = "/cert/" + app.getPackageName() + ".cert.pem";
        // statics live on between tests: reopen the stores on this app, forget an earlier fetch
        IdentityInitHelper.sApplication = app;
        SPHelperIdentity.getInstance().mSP = null;
        SPHelperTemp.mSPTHelper = null;
        com.torbedor.utils.db.SPHelperTemp.mSPTHelper = null;
        OAIDHelper.isInited = false;
        OAIDHelper.isCertInit = false;
        OAIDHelper.mUltimateTry = false;
        DeviceInfor.mInited = false;
        IdentityInitHelper.init(app, false, true, new IdentityInitHelper.IdentityCallback() {
            public boolean isAgreePrivacy() { return true; }
            public boolean isAllowNetConnect() { return true; }
            public void captureException(Throwable t) { }
            public void captureMessage(String msg) { }
        });
        // Deleting the stored certificate file makes each test begin with no certificate on disk.
        new File(MiitMdidCertManager.OAID_CERT_PATH + MiitMdidCertManager.CERT_NAME).delete();
    }

    @After
    public void tearDown() {
        // Clears the property set by the unsupported-device test so that it cannot affect later
        // tests.
        System.clearProperty("msa.oaid.supported");
        server.stop();
    }

    @Test
    public void deviceInitFetchesCertificateThenOaid() throws Exception {
        Device.init(app, updater);

        // Waits up to 20 seconds; on a timeout result is null and the test errors at the
        // startsWith call.
        String result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(result, result.startsWith("ok:"));
        // Drops the three-character ok: prefix to leave the bare OAID.
        String oaid = result.substring(3);
        assertTrue(OAIDHelper.isOAIDValid(oaid));
        // The same OAID reaches DeviceInfor and is saved under SP_KEY_OAID.
        assertEquals(oaid, DeviceInfor.getOaid());
        assertEquals(oaid, SPHelperIdentity.getInstance().getString(OAIDHelper.SP_KEY_OAID, ""));
        // Exactly one certificate URL request, sent with pkg_name set to the package name,
        // followed by one PEM download.
        assertEquals(1, server.requests("/cert/pem_url").size());
        assertEquals(app.getPackageName(), server.requests("/cert/pem_url").get(0).form.get("pkg_name"));
        assertEquals(1, server.requests(pemPath).size());
    }

    @Test
    public void unsupportedDeviceFailsOnceAndStopsRetrying() throws Exception {
        // This property marks the device as unsupported; tearDown clears it.
        System.setProperty("msa.oaid.supported", "false");

        OAIDHelper.initOAID(updater);

        // The failure string carries code 1008612 and an empty message part.
        assertEquals("fail:1008612:", results.poll(20, TimeUnit.SECONDS));
        // The no-support flag is stored per SDK version, under SP_KEY_OAID_NOSUPPORT followed by
        // MdidSdkHelper.SDK_VERSION_CODE.
        assertTrue(SPHelperIdentity.getInstance().getBoolean(OAIDHelper.SP_KEY_OAID_NOSUPPORT + MdidSdkHelper.SDK_VERSION_CODE, false));
        assertEquals(1, server.requests("/cert/pem_url").size());
        assertEquals(1, server.requests(pemPath).size());
        // Finding the queue still empty after half a second shows that no retry produced a second
        // callback.
        Thread.sleep(500);
        assertEquals(0, results.size());
    }

    @Test
    public void rejectedInitialisedCertificateFallsBackThenFetchesOaid() throws Exception {
        OAIDHelper.isCertInit = true;      // a certificate was initialised earlier
        MdidSdkHelper.InitCert(app, "");   // and the SDK now answers it as invalid

        OAIDHelper.initOAID(updater);

        // A failure is reported first and a valid OAID follows in a second callback, so the two
        // are polled in that order.
        assertEquals("fail:1008612:", results.poll(20, TimeUnit.SECONDS));
        String result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(result, result != null && result.startsWith("ok:"));
    }

    @Test
    public void certificateRefreshRunsOncePerDay() throws Exception {
        // Starts a certificate refresh; the loop waits up to 20 seconds for CERT_REQUEST_TIME to
        // become nonzero, which marks the first refresh as done.
        MiitMdidCertManager.getInstance().getDownloadRequest();
        long deadline = System.currentTimeMillis() + 20000;
        while (SPHelperTemp.getInstance().getLong(MiitMdidCertManager.CERT_REQUEST_TIME, 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // A second call straight afterwards must add no new URL or PEM request on the server.
        MiitMdidCertManager.getInstance().getDownloadRequest();
        Thread.sleep(500);

        assertEquals(1, server.requests("/cert/pem_url").size());
        assertEquals(1, server.requests(pemPath).size());
        // The stored download URL is the server's base URL followed by the PEM path.
        assertEquals(server.baseUrl() + pemPath, SPHelperTemp.getInstance().getString(MiitMdidCertManager.CERT_DOWNLOAD_URL, ""));
    }

    @Test
    public void sameCertificateUrlIsNotDownloadedAgain() throws Exception {
        // Stores in advance the same URL that the server will answer with.
        SPHelperTemp.getInstance().setString(MiitMdidCertManager.CERT_DOWNLOAD_URL, server.baseUrl() + pemPath);

        MiitMdidCertManager.getInstance().getDownloadRequest();
        long deadline = System.currentTimeMillis() + 20000;
        while (SPHelperTemp.getInstance().getLong(MiitMdidCertManager.CERT_REQUEST_TIME, 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        // The request time is still stamped and the URL is requested once, but the PEM itself is
        // never fetched.
        assertTrue(SPHelperTemp.getInstance().getLong(MiitMdidCertManager.CERT_REQUEST_TIME, 0) > 0);
        assertEquals(1, server.requests("/cert/pem_url").size());
        assertEquals(0, server.requests(pemPath).size());
    }
}
