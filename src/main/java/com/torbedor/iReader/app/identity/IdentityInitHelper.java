/*
 * Holds the application Context, the callback and the process flags used by the identity helpers,
 * and sets them up in init. init must run before SPHelperIdentity or the IMEI and OAID helpers are
 * used, because they read the Context from here. It must also run before loadLibrary, which
 * reports failures through the stored callback.
 */
package com.torbedor.iReader.app.identity;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.identity.oaid.OAIDHelper;
import com.torbedor.utils.LOG;

public class IdentityInitHelper {
    public static final String TAG_MSG_REPORT = "Identity-";

    public static Context sApplication;
    /**
     * 内部包含日志上报
     */
    public static IdentityCallback sIdentityCallback;
    /**
     * Defaults to true until init sets it. TFReporter reads it to skip reporting outside the main
     * process.
     */
    public static boolean isMainProcess = true;
    public static boolean isDebug = false;

    public static Context getApplication() {
        return sApplication;
    }

    public static IdentityCallback getIdentityCallback() {
        return sIdentityCallback;
    }

    /**
     * 初始化身份业务
     *
     * @param application    App
     * @param isDebug        是否为调试模式
     * @param isMainProcess  是否能属于主进程
     * @param identityReport 内部包含日志上报
     */
    public static void init(@NonNull Application application, boolean isDebug, boolean isMainProcess, @NonNull IdentityCallback identityReport) {
        if (application == null || identityReport == null) {
            throw new IllegalArgumentException(TAG_MSG_REPORT + "参数不能为null!!");
        }
        // The Context and callback are stored before the restore calls, because those calls open
        // the preferences through getApplication.
        sApplication = application;
        sIdentityCallback = identityReport;
        IdentityInitHelper.isDebug = isDebug;
        IdentityInitHelper.isMainProcess = isMainProcess;

        IMEIHelper.restoreIMEI();
        // OAID restore and the native library load run only on Android 5.1 and above; IMEI restore
        // runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            OAIDHelper.restoreOAID();
            loadLibrary();
        }
        LOG.I(TAG_MSG_REPORT, "初始化完成");
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isMainProcess() {
        return isMainProcess;
    }

    /**
     * 加载so
     */
    public static void loadLibrary() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            // A load failure is wrapped with the tag and passed to the callback instead of being
            // thrown.
            getIdentityCallback().captureException(new Exception(TAG_MSG_REPORT + "loadLibrary(msaoaidsec)", e));
        }
    }

    /**
     * 身份业务，接口回调
     */
    public interface IdentityCallback {
        /**
         * 是否已经同意隐私协议
         *
         * @return
         */
        boolean isAgreePrivacy();

        /**
         * @return 是否允许联网
         */
        boolean isAllowNetConnect();

        /**
         * 异常监控上报
         */
        void captureException(Throwable throwable);

        /**
         * 上报信息、打印日志
         */
        void captureMessage(String reportMsg);
    }
}
