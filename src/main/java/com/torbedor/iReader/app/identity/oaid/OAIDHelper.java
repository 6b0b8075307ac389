/*
 * Obtains the device OAID through the Mdid SDK and retries with a growing delay when it fails.
 * initOAID starts realInitOAID on a single-thread scheduled executor. realInitOAID first makes
 * sure the SDK certificate is loaded, downloading it or falling back to a bundled one if needed,
 * and then calls fetchOAID. The SDK result reaches IdentifierListener.onSupport, which either
 * saves the OAID and shuts the executor or hands off to onIdsFail. onIdsFail schedules
 * retryInitOAID from the sRetryIntervalTime table. The static fields isCertInit, mUltimateTry,
 * retryCount and executorService carry state between these steps.
 */
package com.torbedor.iReader.app.identity.oaid;

import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.app.identity.SPHelperIdentity;
import com.torbedor.iReader.app.identity.TFReporter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.utils.LOG;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class OAIDHelper {
    public static final String TAG = "Identity-OAIDHelper-";

    public static final int ERROR_SUPPLIER_NULL = -1;

    public static final String SP_KEY_OAID = "sp_key_valid_oaid";

    public static final String SP_KEY_OAID_NOSUPPORT = "sp_key_oaid_nosupport:";

    /**
     * Counts the delayed retries already scheduled. It is reset only by initOAID and also serves
     * as the index into sRetryIntervalTime.
     */
    public static final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * API level 22 is Android 5.1, the minimum version initOAID accepts.
     */
    public static final int SUPPORT_ANDROID_VERSION = 22;
    /**
     * Delays in seconds, indexed by retryCount. With seven entries, onIdsFail schedules at most
     * seven retries, at 0, 3, 6, 10, 15, 30 and 60 seconds; at the eighth failure retryCount is 7,
     * which equals the length, so retrying stops.
     */
    public static final long[] sRetryIntervalTime = {
            0,   // 首次失败立马尝试
            3,   // 3秒
            6,   // 6秒
            10,  // 10秒
            15,  // 15秒
            30,  // 30秒
            60,  // 60秒
    };

    /**
     * Set before any work starts and never cleared here, so after one call in a process, later
     * calls return at once, even if every retry failed.
     */
    public static boolean isInited = false;
    public static volatile String OAID = "";

    public static volatile boolean isCertInit = false;
    /**
     * Set by initCertBackUp before it calls fetchOAID. A second certificate rejection then ends in
     * onSupport instead of recursing into the fallback again.
     */
    public static volatile boolean mUltimateTry = false;
    public static ScheduledExecutorService executorService;

    public interface OAIDUpdater {
        void onOAIDSuccess(String oaid);

        void onOAIDFail(int code, String msg);
    }

    /**
     * 仅在主进程、Android 5.1 及以上初始化一次
     */
    public static void initOAID(OAIDUpdater updater) {
        LOG.I(TAG, "开始获取oaid");
        // The version and process checks come before isInited is set, so a rejected call does not
        // block a later one.
        if (Build.VERSION.SDK_INT < SUPPORT_ANDROID_VERSION) {
            LOG.I(TAG, "5.1之下不获取oaid");
            return;
        }

        if (!IdentityInitHelper.isMainProcess()) {
            LOG.I(TAG, "非主进程 不初始化");
            return;
        }

        if (isInited) {
            return;
        }
        isInited = true;

        retryCount.set(0);

        initScheduledExecutorService();

        // 在子线程中进行
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                realInitOAID(true, updater);
            }
        });
    }

    /**
     * Creates a fresh executor when none exists or the old one was shut down, so work can resume
     * after tryCloseExecutorService. It is single-threaded, so tasks submitted to it run one at a
     * time.
     */
    public static void initScheduledExecutorService() {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * isPermitRequestCert is true for normal runs and false after a certificate download. This
     * stops a download that still yields no usable certificate from requesting another.
     */
    public static void realInitOAID(boolean isPermitRequestCert, OAIDUpdater updater) {
        try {
            if (tryInitCert(isPermitRequestCert, updater)) {
                fetchOAID(updater);
            }
        } catch (Throwable t) {
            IdentityInitHelper.getIdentityCallback().captureException(new Exception("realInitOAID", t));
        }
    }

    public static int fetchOAID(OAIDUpdater updater) {
        LOG.I(TAG, "fetchOAID");
        IdentifierListener listener = new IdentifierListener(updater);
        // The listener is handed to the SDK and is also called directly below when the returned
        // code is one of the listed failures.
        int code = MdidSdkHelper.InitSdk(IdentityInitHelper.getApplication(), IdentityInitHelper.isDebug(), listener);
        IdSupplierImpl emptySupplier = new IdSupplierImpl();
        if (code == 1008616) {
            if (!mUltimateTry) {
                // the SDK rejected the initialised certificate, so the fallback must not skip it
                isCertInit = false;
                initCertBackUp(updater);
            } else {
                // Feeding a freshly constructed supplier through onSupport sends this failure
                // through the same OAID validation and onIdsFail retry path as a real SDK answer.
                listener.onSupport(emptySupplier);
                IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK初始化失败, code: " + code);
            }
        } else if (code == 1008612) {
            listener.onSupport(emptySupplier);
            IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK初始化失败, code: " + code);
        } else if (code == 1008613) {
            listener.onSupport(emptySupplier);
            IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK初始化失败, code: " + code);
        } else if (code == 1008611) {
            // 记录下来, 之后失败时不再重试
            SPHelperIdentity.getInstance().setBoolean(SP_KEY_OAID_NOSUPPORT + MdidSdkHelper.SDK_VERSION_CODE, true);
            listener.onSupport(emptySupplier);
            IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK初始化失败, code: " + code);
        } else if (code == 1008615) {
            listener.onSupport(emptySupplier);
            IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK初始化失败, code: " + code);
        } else if (code != 1008614 && code != 1008610) {
            IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK初始化失败, code unknown: " + code);
        }
        return code;
    }

    public static String getOAID() {
        return OAID;
    }

    public static class IdentifierListener implements IIdentifierListener {

        public OAIDUpdater oaidUpdater;

        public IdentifierListener(OAIDUpdater oaidUpdater) {
            this.oaidUpdater = oaidUpdater;
        }

        /**
         * 获取到有效oaid则保存并回调成功, 否则交给 onIdsFail 处理重试
         *
         * @param supplier
         */
        @Override
        public void onSupport(IdSupplier supplier) {
            // A null supplier counts as failure code ERROR_SUPPLIER_NULL with an empty message.
            if (null == supplier) {

                onIdsFail(ERROR_SUPPLIER_NULL, "", oaidUpdater);
                return;
            }
            try {
                String oaid = supplier.getOAID();
                if (!isOAIDValid(oaid)) {
                    // An invalid value is passed on as failure code 1008612, with the rejected
                    // value as the message.
                    onIdsFail(1008612, oaid, oaidUpdater);
                    return;
                }
                LOG.I(TAG, "onSupport成功_OAID: " + oaid);
                OAID = oaid;

                PluginRely.submitTaskOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        TFReporter.report(TFReporter.TYPE_OAID);
                    }
                });

                // Persisting the value lets restoreOAID reuse it in a later session.
                SPHelperIdentity.getInstance().setString(SP_KEY_OAID, oaid);
                if (oaidUpdater != null) {
                    oaidUpdater.onOAIDSuccess(oaid);
                }

                // 请求下载
                MiitMdidCertManager.getInstance().getDownloadRequest();

                // Shutting the executor here stops further scheduled work once a valid OAID
                // exists.
                tryCloseExecutorService();

                if (retryCount.get() > 0) {
                    IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "OAID获取成功, 重试次数：" + retryCount.get());
                }
            } catch (Throwable t) {
                IdentityInitHelper.getIdentityCallback().captureException(t);
            }
        }
    }

    /**
     * shutdown lets tasks already queued run but accepts no new ones. Exceptions from it are
     * ignored. Nulling the field makes initScheduledExecutorService build a new executor next
     * time.
     */
    public static void tryCloseExecutorService() {
        // 关闭
        if (executorService != null) {
            try {
                executorService.shutdown();
            } catch (Throwable t) {
            }
            executorService = null;
        }
    }


    public static void onIdsFail(int code, String msg, OAIDUpdater oaidUpdater) {
        LOG.I(TAG, "onSupport失败_onIdsFail: " + code + ", " + msg);

        // Retrying stops when this SDK version was marked unsupported or all intervals are used.
        // For example, a first failure uses sRetryIntervalTime[0] = 0 seconds and leaves
        // retryCount at 1.
        if (SPHelperIdentity.getInstance().getBoolean(SP_KEY_OAID_NOSUPPORT + MdidSdkHelper.SDK_VERSION_CODE, false) ||
                retryCount.get() >= sRetryIntervalTime.length) {
            LOG.I(TAG, "onIdsFail 不再延迟执行 结束");
            // 关闭
            tryCloseExecutorService();
        } else {
            initScheduledExecutorService();

            // 延迟调用
            long delayTime = sRetryIntervalTime[retryCount.getAndIncrement()];
            executorService.schedule(new Runnable() {
                @Override
                public void run() {
                    retryInitOAID(oaidUpdater);
                }
            }, delayTime, TimeUnit.SECONDS);

            LOG.I(TAG, "onIdsFail 延迟重试执行: " + delayTime + "秒");
        }

        // The updater is told about every failure, including those that schedule a retry, so it
        // can get several onOAIDFail calls before one onOAIDSuccess.
        if (oaidUpdater != null) {
            oaidUpdater.onOAIDFail(code, msg);
        }
    }

    /**
     * Runs from the scheduled task and submits the real attempt as a separate task on the same
     * executor.
     */
    public static synchronized void retryInitOAID(final OAIDUpdater oaidUpdater) {
        initScheduledExecutorService();

        // 在子线程中进行
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                realInitOAID(true, oaidUpdater);
            }
        });
    }

    public static class CertDownload implements MiitMdidCertManager.ICertDownloadListener {
        public OAIDUpdater oaidUpdater;

        public CertDownload(OAIDUpdater oaidUpdater) {
            this.oaidUpdater = oaidUpdater;
        }

        @Override
        public void certDownloadSuccess() {
            // Retries with downloads forbidden, so a downloaded certificate that still fails is
            // reported rather than downloaded again.
            realInitOAID(false, oaidUpdater);
        }
    }

    /**
     * 当SP有之前曾经有过有效的OAID,使用之前保存的OAID
     */
    public static void restoreOAID() {
        String spOaid = SPHelperIdentity.getInstance().getString(SP_KEY_OAID, "");
        if (isOAIDValid(spOaid)) {
            OAID = spOaid;
        }
        LOG.I(TAG, "恢复之前保存的oaid: " + spOaid);
    }

    /**
     * Rejects null or empty strings, "0", and the all-zero values in dashed and undashed form.
     */
    public static boolean isOAIDValid(String oaid) {
        return !TextUtils.isEmpty(oaid)
                && !oaid.equals("0")
                && !oaid.equals("00000000-0000-0000-0000-000000000000")
                && !oaid.equals("00000000000000000000000000000000");
    }

    /**
     * Returns whether the certificate is initialised. It skips all work once isCertInit is true. A
     * false result means a download may be under way, and its CertDownload callback will call
     * realInitOAID again.
     */
    public static boolean tryInitCert(boolean isPermitRequestCert, OAIDUpdater oaidUpdater) {
        if (!isCertInit) {
            String sdkCertFilePath = MiitMdidCertManager.getInstance().getCertFilePath();
            if (TextUtils.isEmpty(sdkCertFilePath)) {
                if (isPermitRequestCert) {
                    LOG.I(TAG, "本地不存在证书需要去下载");
                    MiitMdidCertManager.getInstance().requestCertDownloadUrl(new CertDownload(oaidUpdater));
                } else {
                    LOG.I(TAG, "SDK证书,获取本地证书存储路径失败");
                    IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK证书,获取本地证书存储路径失败");
                }
            } else {
                //从文件路径解析证书
                String parsedCerts = MiitMdidCertManager.getInstance().parseCert(sdkCertFilePath);
                //证书如果为空，需要重新下载
                if (TextUtils.isEmpty(parsedCerts)) {
                    if (isPermitRequestCert) {
                        LOG.I(TAG, "解析证书失败需要去下载");
                        MiitMdidCertManager.getInstance().requestCertDownloadUrl(new CertDownload(oaidUpdater));
                    } else {
                        LOG.I(TAG, "SDK证书解析失败");
                        IdentityInitHelper.getIdentityCallback().captureMessage(TAG + "SDK证书解析失败");
                    }
                } else {
                    //调用证书初始化
                    initCert(parsedCerts);
                }
            }
        }

        return isCertInit;
    }

    public static void initCert(String certs) {
        LOG.I(TAG, "开始使用证书初始化SDK");
        // A false result from InitCert leaves isCertInit false, so the next call of tryInitCert
        // tries again.
        isCertInit = MdidSdkHelper.InitCert(IdentityInitHelper.getApplication(), certs);
        if (!isCertInit) {
            LOG.I(TAG, "开始使用证书初始化SDK--失败!!!!!");
        } else {
            LOG.I(TAG, "开始使用证书初始化SDK--成功");
        }
    }

    public static void initCertBackUp(OAIDUpdater updater) {
        // fetchOAID clears isCertInit just before calling here, so this guard passes on that path.
        if (!isCertInit) {
            LOG.E(TAG, "兜底方案 用assets目录里的证书进行初始化");
            mUltimateTry = true;
            // Uses the certificate named by MiitMdidCertManager.CERT_NAME instead of the stored
            // file path. If parsing yields nothing, isCertInit stays false.
            String certs = MiitMdidCertManager.getInstance().parseCert(MiitMdidCertManager.CERT_NAME);
            if (!TextUtils.isEmpty(certs)) {
                isCertInit = MdidSdkHelper.InitCert(IdentityInitHelper.getApplication(), certs);
            }
            MiitMdidCertManager.getInstance().clearRequestSp();
            // Called even when no certificate could be loaded. Because mUltimateTry is now true, a
            // repeated 1008616 code ends in onSupport and no further fallback.
            fetchOAID(updater);
        }
    }
}
