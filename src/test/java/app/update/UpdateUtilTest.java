/*
 * Drives UpdateUtil.checkUpdate against a StubServer that serves release metadata and an APK, and
 * checks the update dialog, its once-per-day throttle, the forced download that ends in an
 * installer intent, the download-failure toast and the offline short-cut. Each test starts a fresh
 * server, points the app at it, creates an ActivityBase and reports it to AppLifecycleManager, and
 * resets UpdateUtil's static requesting and notDownloading flags, because statics outlive a single
 * test. The check and the download finish asynchronously, so results are awaited by polling
 * UpdateUtil.requesting, the shown dialogs or the server's request log.
 */
package app.update;

import static com.torbedor.network.NetTestUtil.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.base.ActivityBase;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.ui.R;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.AppLifecycleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    /**
     * Recreated in setUp and stopped in tearDown, so no request log carries over between tests.
     */
    StubServer server;
    ActivityBase activity;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointAppAt();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // Reports the activity's creation to AppLifecycleManager by hand before any update check
        // runs.
        AppLifecycleManager.getInstance().onActivityCreated(activity, null);
        // Clears UpdateUtil's static state that a previous test may have left: no request in
        // flight and no download running.
        UpdateUtil.setRequesting(false);
        UpdateUtil.notDownloading = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Publishes a release one version code above APPUtil.VERSION_CODE with version name 9.9.9, two
     * change lines, the given force flag and the APK bytes; the missingApk test passes null here
     * and expects the download to fail.
     */
    private void putRelease(String fileName, boolean force, byte[] apk) {
        server.putRelease(app.getPackageName(), APPUtil.VERSION_CODE + 1, "9.9.9", fileName,
                Arrays.asList("新增书架", "修复闪退"), force, "1,3,7", apk);
    }

    @Test
    public void newerRelease_showsDialogOncePerDay() throws Exception {
        putRelease("cartoon_9.apk", false, new byte[]{1});
        UpdateUtil.checkUpdate(activity, true);
        // Waits until a dialog exists and the request flag has dropped, so the stored values read
        // below are already written.
        await(() -> ShadowDialog.getLatestDialog() != null && !UpdateUtil.requesting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The version label puts a v before the release's version name, giving v9.9.9.
        assertEquals("v9.9.9", ((TextView) dialog.findViewById(R.id.soft_update_desc_version)).getText().toString());
        assertEquals("立即体验", ((TextView) dialog.findViewById(R.id.soft_update_submit)).getText().toString());
        ListView lines = dialog.findViewById(R.id.soft_update_listViewId);
        // There is one row per change line, so two lines give two rows, and each row is numbered
        // from 1, so the first reads 1. followed by the first line.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("1.新增书架", lines.getAdapter().getItem(0));
        // A non-forced release keeps the close button visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_public_top_bar_title_close).getVisibility());
        // Both keys are built from the APK file name plus a suffix, and each must hold a positive
        // value once the dialog has shown.
        assertTrue(SPHelperTemp.getInstance().getLong("cartoon_9.apk_cartoon", 0) > 0);
        assertTrue(SPHelperTemp.getInstance().getLong("cartoon_9.apk_cartoon_dialog_last_show", 0) > 0);

        // A second check still reaches the server, as the wait for two updateinfo requests shows,
        // but the stored last-show value keeps the count of shown dialogs unchanged.
        int shown = ShadowDialog.getShownDialogs().size();
        UpdateUtil.checkUpdate(activity, true);
        await(() -> server.requests("/zybc/system/updateinfo").size() == 2 && !UpdateUtil.requesting);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forcedRelease_downloadsAndOpensInstaller() throws Exception {
        // A fixed seed gives the same 300000 bytes on every run, so the file check at the end
        // compares known content.
        byte[] apk = new byte[300000];
        new java.util.Random(7).nextBytes(apk);
        putRelease("cartoon_force.apk", true, apk);
        UpdateUtil.checkUpdate(activity, true);
        await(() -> ShadowDialog.getLatestDialog() != null && !UpdateUtil.requesting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced release hides the close button.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_public_top_bar_title_close).getVisibility());

        // Clicking submit starts the download; the test then waits for the installer activity to
        // be started.
        dialog.findViewById(R.id.soft_update_submit).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer through a content URI under the app's file provider
        // authority, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.vellelor.cata.bbks.fileprovider", install.getData().getAuthority());
        // The file at UpdateUtil.apkPath must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(UpdateUtil.apkPath).toPath()));
        // For a forced release the dialog stays open after the download, showing full progress,
        // and notDownloading is set back to true.
        assertTrue(dialog.isShowing());
        assertEquals("下载100%", ((TextView) dialog.findViewById(R.id.soft_update_submit)).getText().toString());
        assertTrue(UpdateUtil.notDownloading);
    }

    @Test
    public void missingApk_toastsFailure() throws Exception {
        // With no APK bytes served, the download request fails.
        putRelease("cartoon_gone.apk", false, null);
        UpdateUtil.checkUpdate(activity, false);
        await(() -> ShadowDialog.getLatestDialog() != null && !UpdateUtil.requesting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a non-forced release, submit closes the dialog at once and shows a toast before any
        // download result is known.
        dialog.findViewById(R.id.soft_update_submit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("app后台下载中", ShadowToast.getTextOfLatestToast());
        // The failure toast comes later, after exactly one request for the APK file, and
        // notDownloading is reset afterwards.
        await(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("/files/cartoon_gone.apk").size());
        assertTrue(UpdateUtil.notDownloading);
    }

    @Test
    public void offline_toastsAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateUtil.checkUpdate(activity, false);
        // The network-error toast is already shown when checkUpdate returns.
        assertEquals(app.getString(com.torbedor.login.R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before asserting that none arrived and
        // that requesting was never left set.
        Thread.sleep(100);
        assertEquals(0, server.requests().size());
        assertFalse(UpdateUtil.requesting);
    }
}
