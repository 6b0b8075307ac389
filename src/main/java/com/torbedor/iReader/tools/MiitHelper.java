/*
 * Gets a device identifier from the MdidSdkHelper SDK and reports it to an AppIdsUpdater.
 * getDeviceIds finds a certificate through OaidCertManager and passes it to InitCert. initMdidSdk
 * then calls InitSdk with this object as the listener, so the SDK or the error branches end in
 * onSupport, which forwards the id or a failure code. With no usable certificate, a download is
 * requested with a CertDownload callback that finishes initialization later. The flags isCertInit,
 * mUltimateTry and retryCount are shared by these paths and decide whether a call loads a
 * certificate, falls back to assets, or retries.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;

public class MiitHelper implements IIdentifierListener {
    public static final String TAG = "OaidCertManager";
    public AppIdsUpdater listener;
    /**
     * Becomes true only when InitCert reports success. While false, getDeviceIds tries to load a
     * certificate before calling the SDK.
     */
    public boolean isCertInit = false;
    public boolean isSDKLogOn = false;
    /**
     * Counts re-entries into getDeviceIds made by onSupport when the SDK returns an empty id. It
     * is compared against MAX_RETRY_COUNT, so there are at most three extra attempts.
     */
    public volatile int retryCount;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Set before the assets fallback runs. A second 1008616 result then takes the reporting branch
     * in initMdidSdk instead of starting the fallback again, which ends the initMdidSdk → initCert
     * → initMdidSdk recursion.
     */
    public volatile boolean mUltimateTry = false;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    private int callInitSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, isSDKLogOn, this);
    }

    /**
     * Fallback path. Passing CERT_NAME makes parseCert read the certificate bundled in assets.
     * Clearing the stored request time makes the next getDownloadRequest query the server again.
     * The SDK is then called once more.
     */
    private void initCert(Context context) {
        if (!isCertInit) {
            LOG.E(TAG, "\u515c\u5e95\u65b9\u6848 \u7528assets\u76ee\u5f55\u91cc\u7684\u8bc1\u4e66\u8fdb\u884c\u521d\u59cb\u5316");
            mUltimateTry = true;
            String cert = OaidCertManager.getInstance().parseCert(OaidCertManager.CERT_NAME);
            if (!STR.isEmpty(cert)) {
                isCertInit = MdidSdkHelper.InitCert(context, cert);
            }
            // 清除sp中的请求时间戳
            OaidCertManager.getInstance().clearRequestSp();
            // Re-enters initMdidSdk with mUltimateTry already true, so this call can't loop back
            // into initCert.
            initMdidSdk(context);
        }
    }

    /**
     * Calls InitSdk and returns its code unchanged. For 1008611, 1008612, 1008613 and 1008615, and
     * for 1008616 on the last try, an empty IdSupplierImpl goes to onSupport as if the SDK had
     * answered, and the code is reported. For 1008614 and 1008610 nothing further happens here.
     * Any other code is only reported.
     */
    private int initMdidSdk(Context context) {
        int errCode = callInitSdk(context);
        IdSupplierImpl emptySupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            if (mUltimateTry) {
                onSupport(emptySupplier);
                OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u521d\u59cb\u5316\u5931\u8d25", String.valueOf(errCode));
            } else {
                // 用assets目录里的证书兜底
                isCertInit = false;
                initCert(context);
            }
        } else if (errCode == 1008612) {
            onSupport(emptySupplier);
            OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u521d\u59cb\u5316\u5931\u8d25", String.valueOf(errCode));
        } else if (errCode == 1008613) {
            onSupport(emptySupplier);
            OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u521d\u59cb\u5316\u5931\u8d25", String.valueOf(errCode));
        } else if (errCode == 1008611) {
            onSupport(emptySupplier);
            OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u521d\u59cb\u5316\u5931\u8d25", String.valueOf(errCode));
        } else if (errCode == 1008615) {
            onSupport(emptySupplier);
            OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u521d\u59cb\u5316\u5931\u8d25", String.valueOf(errCode));
        } else if (errCode != 1008614 && errCode != 1008610) {
            // 其余未知错误码也上报
            OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u521d\u59cb\u5316\u5931\u8d25", String.valueOf(errCode));
        }
        return errCode;
    }

    /**
     * Returns -1 when no certificate is loaded yet, or on an exception. A download is then
     * requested, and CertDownload finishes initialization later. Once isCertInit is true, this
     * calls the SDK again with the loaded certificate.
     */
    public int getDeviceIds(Context context) {
        try {
            if (!isCertInit) {
                String filePath = OaidCertManager.getInstance().getCertFilePath();
                // An empty path means neither the external cache file nor the asset could be
                // found.
                if (TextUtils.isEmpty(filePath)) {// sd卡里和assets里都不存在证书，就先去请求再说
                    // 请求证书下载地址
                    OaidCertManager.getInstance().requestCertDownloadUrl(new CertDownload(context));
                } else {
                    String cert = OaidCertManager.getInstance().parseCert(filePath);
                    if (!TextUtils.isEmpty(cert)) {// 有证书就进行初始化
                        isCertInit = MdidSdkHelper.InitCert(context, cert);
                        // Returns the SDK code directly, whether or not InitCert succeeded.
                        return initMdidSdk(context);
                    } else {// 请求证书下载地址
                        OaidCertManager.getInstance().requestCertDownloadUrl(new CertDownload(context));
                    }
                }
                // 证书未下载
                if (!isCertInit) {
                    return -1;
                }
            }
            // Reached only when a certificate was initialized on an earlier call.
            return initMdidSdk(context);
        } catch (Exception e) {
            LOG.e(e);
        }
        return -1;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // Both a null supplier and an unsupported one are reported as 1008612, whatever code
        // actually triggered the call.
        if (supplier == null || !supplier.isSupported()) {
            // 结果为空或不支持oaid
            if (listener != null) {
                listener.OnIdsFail(1008612);
            }
            return;
        }

        String oaid = null;
        try {
            oaid = supplier.getOAID();// 获取oaid
            LOG.d("OaidCertManagerOAID:" + oaid);
        } catch (Throwable e) {
        }

        try {
            // oaid stays null if getOAID threw, and then neither callback runs.
            if (oaid != null) {
                if (TextUtils.isEmpty(oaid)) {
                    // An empty id is retried only on Android Q (API 29) and later. With retryCount
                    // at 0, 1 and 2 a retry runs; at 3 nothing happens and the listener gets no
                    // callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        getDeviceIds(ContextUtils.getContext());
                    }
                } else {
                    if (listener != null) {
                        listener.OnIdsAvalid(oaid);
                        // 当天未请求过则请求证书下载地址
                        OaidCertManager.getInstance().getDownloadRequest();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);

        void OnIdsFail(int errCode);
    }

    /**
     * Inner, non-static class so that a finished download can set the outer isCertInit and run
     * initMdidSdk on this helper. It keeps the Context because the callback arrives after
     * getDeviceIds has returned.
     */
    public class CertDownload implements OaidCertManager.ICertDownloadListener {
        public Context context;

        public CertDownload(Context context) {
            this.context = context;
        }

        @Override
        public void certDownloadSuccess() {
            // 下载证书成功后再获取本地存储地址
            String filePath = OaidCertManager.getInstance().getCertFilePath();
            // The path is resolved again after the download, so a file now in the cache directory
            // takes priority over the asset.
            if (TextUtils.isEmpty(filePath)) {
                OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u8bc1\u4e66,\u83b7\u53d6\u672c\u5730\u8bc1\u4e66\u5b58\u50a8\u8def\u5f84\u5931\u8d25");
            } else {
                String cert = OaidCertManager.getInstance().parseCert(filePath);
                if (TextUtils.isEmpty(cert)) {
                    OaidCertManager.getInstance().uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u8bc1\u4e66\u89e3\u6790\u5931\u8d25");
                } else {
                    isCertInit = MdidSdkHelper.InitCert(context, cert);
                    initMdidSdk(context);
                }
            }
        }
    }
}
