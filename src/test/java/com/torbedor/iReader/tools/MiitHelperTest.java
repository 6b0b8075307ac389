/*
 * Drives MiitHelper through the certificate download and the OAID callbacks, against a StubServer
 * that the app's hosts are pointed at. Callbacks arrive on other threads, so each result is pushed
 * into a blocking queue and polled with a 20-second limit. Each test starts with no cached
 * certificate file and no SPHelperTemp instance, so it decides afresh whether to download. Two
 * tests skip the download by setting isCertInit and loading a certificate into MdidSdkHelper
 * directly.
 */
package com.torbedor.iReader.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

import com.torbedor.ireadercartoon.AppTestSupport;
import com.torbedor.utils.db.SPHelperTemp;

import backend.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Runs under the manifest's application: OaidCertManager reads IreaderApplication.getInstance().
@RunWith(RobolectricTestRunner.class)
public class MiitHelperTest {
    private Application app;
    private StubServer server;
    /**
     * The queue is filled from whichever thread runs the updater. poll(20, SECONDS) blocks until a
     * result arrives, and returns null on timeout.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    private final MiitHelper.AppIdsUpdater updater = new MiitHelper.AppIdsUpdater() {
        public void OnIdsAvalid(String oaid) { results.add("ok:" + oaid); }
        public void OnIdsFail(int errCode) { results.add("fail:" + errCode); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.pointAppAt();
        // Clearing the singleton and deleting the stored certificate makes each test fetch the
        // certificate again, rather than reuse what an earlier test saved.
        SPHelperTemp.mSPTHelper = null;
        new File(OaidCertManager.OAID_CERT_PATH + OaidCertManager.CERT_NAME).delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadedCertificateGivesOaid() throws Exception {
        server.putPem(app.getPackageName(), "-----BEGIN CERTIFICATE-----\nMIIBszCCAVmgAwIBAgIUbWlpdA==\n-----END CERTIFICATE-----\n");

        new MiitHelper(updater).getDeviceIds(app);

        String result = results.poll(20, TimeUnit.SECONDS);
        // An OAID result has the form "ok:" plus the id, so a length above 3 means the id was not
        // empty. The download request must carry pkg_name plus timestamp and sign form fields.
        assertTrue(result, result.startsWith("ok:") && result.length() > 3);
        StubServer.Req req = server.requests("/cert/pem_url").get(0);
        assertEquals(app.getPackageName(), req.form.get("pkg_name"));
        assertTrue(req.form.containsKey("timestamp") && req.form.containsKey("sign"));
    }

    @Test
    public void badCertificateEndsInFail() throws Exception {
        server.putPem(app.getPackageName(), "not a certificate");

        new MiitHelper(updater).getDeviceIds(app);

        assertEquals("fail:1008612", results.poll(20, TimeUnit.SECONDS));
        // An unusable certificate ends in the fail code, and the PEM file is requested exactly
        // once, with no second download.
        assertEquals(1, server.requests("/cert/" + app.getPackageName() + ".cert.pem").size());
    }

    @Test
    public void emptyOaidIsFetchedAgainWithTheLoadedCertificate() throws Exception {
        MiitHelper helper = new MiitHelper(updater);
        // The result of InitCert becomes isCertInit, as though getDeviceIds had already loaded
        // this certificate.
        helper.isCertInit = MdidSdkHelper.InitCert(app, "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n");

        helper.onSupport(new IdSupplier() { // the SDK's first answer: no OAID yet
            public String getOAID() { return ""; }
            public boolean isSupported() { return true; }
        });

        String result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(result, result != null && result.startsWith("ok:") && result.length() > 3);
        // the OAID asks for the day's certificate URL after it is reported: let that reach this server
        AppTestSupport.waitFor(() -> !server.requests("/cert/pem_url").isEmpty(), 5000);
    }

    @Test
    public void rejectedLoadedCertificateFallsBackAndFails() throws Exception {
        MiitHelper helper = new MiitHelper(updater);
        helper.isCertInit = true;          // a certificate was loaded
        MdidSdkHelper.InitCert(app, "");   // and the SDK now answers it as invalid

        helper.getDeviceIds(app);

        // When the SDK rejects the certificate that is marked as loaded, the helper ends with the
        // same fail code as a bad download.
        assertEquals("fail:1008612", results.poll(20, TimeUnit.SECONDS));
    }
}
