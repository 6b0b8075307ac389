/*
 * Runs the initialization that needs privacy consent, at most once per process. Identity comes
 * first, wired to callbacks that read NetwarnConfirm and report through PluginRely. Device info,
 * event tracking and sensor tracking follow it. agreePrivacy only delegates to apply.
 */
package app.privacy;

import android.app.Application;

import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.Device;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.ProcessUtil;
import com.torbedor.utils.event.DefaultSensorDataListener;
import com.torbedor.utils.event.SensorEventUtil;

import app.analysis.EventTracker;

/**
 * 同意隐私协议后才启动的初始化（身份、设备信息、统计）
 */
public class PrivacyHook {

    /**
     * Set before any step runs, so if a step throws, later calls still return early and nothing is
     * retried.
     */
    public static boolean applied;

    /**
     * Once per process. Identity goes first: the OAID fetch that Device.init starts reads what
     * IdentityInitHelper.init sets.
     */
    public static synchronized void apply(Application application) {
        if (applied) {
            return;
        }
        applied = true;
        // The callbacks query NetwarnConfirm on every call, so they report the current consent
        // state rather than the state at startup.
        IdentityInitHelper.init(application, APPUtil.IS_DEBUG, ProcessUtil.isMainProcess(), new IdentityInitHelper.IdentityCallback() {
            @Override
            public boolean isAgreePrivacy() {
                return NetwarnConfirm.isAgreePrivacyDialog();
            }

            @Override
            public boolean isAllowNetConnect() {
                return NetwarnConfirm.isAllowNetConnect();
            }

            @Override
            public void captureException(Throwable throwable) {
                PluginRely.captureException(throwable);
            }

            @Override
            public void captureMessage(String reportMsg) {
                PluginRely.captureMessage(reportMsg);
            }
        });
        Device.init(application, null);
        // Tracking starts only after identity and device setup have been called.
        EventTracker.init(application);
        SensorEventUtil.initSensor(application, new DefaultSensorDataListener(application));
    }

    public static void agreePrivacy(Application application) {
        apply(application);
    }

    /**
     * 不同意：不启动任何需要同意的初始化
     */
    public static void disagreePrivacy(Application application) {
    }
}
