/*
 * Checks the privacy-consent rules in NetwarnConfirm: stored agreement, the 24-hour wait after a
 * refusal, the per-run flag from PrivacyDialogHelper, and the marker file in the app's files dir.
 * setUp clears the static flags and preference singleton, so every test starts with no consent.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.threadpool.ThreadPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.tortazo.PrivacyDialogHelper;

@RunWith(RobolectricTestRunner.class)
public class NetwarnConfirmTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SPHelper.mSPHelper = null;
        NetwarnConfirm.isNetWarnConfirm = false;
        PrivacyDialogHelper.netWarnFlag = false;
    }

    @After
    public void tearDown() {
        // The splash flag is static and would let later tests reach the network.
        PrivacyDialogHelper.netWarnFlag = false;
    }

    /** Lets the pool finish what it holds; the next submit builds a new pool. */
    private static void drainPool() throws InterruptedException {
        // Grabs the current pool before shutDown so the test can wait on that exact instance.
        ExecutorService pool = (ExecutorService) ThreadPool.getExecutor();
        ThreadPool.shutDown();
        // The marker file is written on the pool, so the test waits for it to finish before
        // checking the file.
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void consentIsStoredAndMarked() throws Exception {
        // With nothing stored, agreement is false.
        assertFalse(NetwarnConfirm.isAgreePrivacyDialog());
        NetwarnConfirm.confirmNetConnect();
        assertTrue(NetwarnConfirm.isAgreePrivacyDialog());
        assertTrue(NetwarnConfirm.isAllowNetConnect());
        drainPool();
        assertTrue(new File(app.getFilesDir(), "privacyMarkFile").exists());
    }

    @Test
    public void refusalWaits24Hours() {
        // No refusal recorded yet counts as past the 24-hour wait.
        assertTrue(NetwarnConfirm.isOut24HourDisagreePrivacyDialog());
        NetwarnConfirm.recordDisagreePrivacyDialog();
        assertFalse(NetwarnConfirm.isOut24HourDisagreePrivacyDialog());
        // Back-dating the refusal by 86,400,000 ms, which is 24 hours, makes the wait count as
        // over.
        SPHelper.getInstance().setLong("privacydialog_disagree_key", System.currentTimeMillis() - 86400000L);
        assertTrue(NetwarnConfirm.isOut24HourDisagreePrivacyDialog());
    }

    @Test
    public void splashFlagAllowsNetworkForThisRun() {
        assertFalse(NetwarnConfirm.isAllowNetConnect());
        PrivacyDialogHelper.netWarnFlag = true;
        // The flag allows network for this run, yet agreement stays false because it is not
        // stored.
        assertTrue(NetwarnConfirm.isAllowNetConnect());
        assertFalse(NetwarnConfirm.isAgreePrivacyDialog());
    }

    @Test
    public void markerFileAloneAllowsNetwork() {
        // The marker file with no stored agreement is enough to allow network.
        FILE.savePrivacyMarkFile(app, "privacyMarkFile");
        assertTrue(NetwarnConfirm.isAllowNetConnect());
    }
}
