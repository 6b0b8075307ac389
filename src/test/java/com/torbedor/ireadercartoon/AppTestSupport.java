package com.torbedor.ireadercartoon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.ad.proxy.AdProxy;
import com.torbedor.ireadercartoon.tortazo.BKManager;
import com.torbedor.ireadercartoon.tortazo.TortaZoManager;
import com.torbedor.login.open.config.ZYLoginURL;
import com.torbedor.network.dns.DnsManager;
import com.torbedor.plugin.module.proxy.ProxyFactory;
import com.torbedor.plugin.plugin.TestPlugins;
import com.torbedor.utils.dao.DBAdapter;
import com.torbedor.utils.dao.DBHelper;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.db.SPHelperTemp;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.time.Duration;

import app.lifecycle.FinishNotifier;
import app.privacy.PrivacyHook;
import app.tortazo.PrivacyDialogHelper;
import backend.StubServer;

/**
 * Shared set-up of the app-shell and ad tests. App classes keep their state in statics, which
 * outlive Robolectric's per-test application, so each test starts from fresh ones.
 */
public class AppTestSupport {

    public static void resetStatics() throws Exception {
        // the application's plugin start-up runs on the pool; let it end first
        TestPlugins.awaitPool();
        SPHelper.mSPHelper = null;
        SPHelperTemp.mSPTHelper = null;
        DBAdapter.mAdapter = null;
        DBHelper.instance = null;
        FinishNotifier.finished = true;
        FinishNotifier.listener = null;
        PrivacyDialogHelper.netWarnFlag = false;
        PrivacyHook.applied = false;
        TortaZoManager.INSTANCE = null;
        BKManager.bookId = null;
        BKManager.chapterId = 0;
        PreDataManager.mListGirl.clear();
        PreDataManager.mListBoy.clear();
        PreDataManager.mListExist.clear();
        PreDataManager.sHashMap.clear();
        BackgroundService.notificationClosed = false;
        ProxyFactory.removeProxy(AdProxy.class);
        // LocalBroadcastManager keeps the first test's instance, with the receivers of earlier screens
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        // AppLifecycleManager registers with the first test's application only
        Application app = RuntimeEnvironment.getApplication();
        app.unregisterActivityLifecycleCallbacks(AppLifecycleManager.getInstance());
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance());
    }

    /** The stand-in backend, with every host the start path reaches pointed at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        server.pointAppAt();
        ZYLoginURL.host = server.baseUrl();
        DnsManager.getInstance().mConfUrls.clear();
        DnsManager.getInstance().mConfUrls.add(server.baseUrl() + "/cloudconf/confs");
        return server;
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.vellelor.cata.bbks", "com.torbedor.ireadercartoon.splash.SplashActivity");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while real threads (pool, HTTP) finish, up to the given time. */
    public static void waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }
}
