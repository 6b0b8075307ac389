/*
 * Starts both ad SDKs once per process and records when the app exits. init checks the shared
 * initialized flag on the calling thread, then posts an InitTask to the main thread. That task
 * checks the flag again, sets it, and then calls the CSJ holder before the GDT initializer.
 * saveExitTime writes the current uptime to the preferences store under EXIT_TIME_KEY.
 */
package app.ad;

import android.app.Application;
import android.os.SystemClock;

import com.torbedor.utils.LOG;
import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.utils.db.SPHelperTemp;

public class AdSdkManager {
    public static final String EXIT_TIME_KEY = "SP_APP_EXIT_TIME";
    public static final String SDK_TIME_KEY = "SP_APP_SDK_TIME";
    public static final String SDK_ENABLE_KEY = "SP_APP_SDK_ENABLE";
    public static final String SDK_INIT_ACTION = "sdk_init_broadcast_action";
    public static final String SDK_INIT_FROM_KEY = "sdk_init_from";
    public static final String SDK_INIT_STATUS_KEY = "sdk_init_status";
    public static final String TAG = "SdkManager";
    public static final String CSJ_TAG = "csj";
    /**
     * Declared volatile because init reads it on whatever thread calls it, while InitTask writes
     * it on the main thread.
     */
    public static volatile boolean initialized = false;

    public static boolean setInitialized(boolean initialized) {
        AdSdkManager.initialized = initialized;
        return initialized;
    }
    public static void init(Application application) {
        if (application != null && !isInitialized()) {
            IreaderApplication.getInstance().runOnMainThread(new InitTask(application));
        }
    }

    public static class InitTask implements Runnable {
        public Application application;

        public InitTask(Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            // Several InitTasks can be queued before the first one runs, so only the first one to
            // reach this check goes on.
            if (isInitialized()) {
                return;
            }
            setInitialized(true);
            LOG.D("huangyuan", "sdkManager init");
            setInitialized(true);
            TTAdManagerHolder.init(application);
            GdtSdkInitializer.init(application);
        }
    }


    public static boolean isInitialized() {
        return initialized;
    }

    public static void saveExitTime() {
        // uptimeMillis counts from boot and stops during deep sleep, so the stored value can only
        // be compared with other uptime readings from the same boot.
        long currentUptimeMillis = SystemClock.uptimeMillis();
        SPHelperTemp.getInstance().setLong(EXIT_TIME_KEY, currentUptimeMillis);
    }
}
