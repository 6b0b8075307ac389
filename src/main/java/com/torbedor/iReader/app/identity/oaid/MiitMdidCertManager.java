/*
 * Keeps a PEM certificate file available on the device. Through getDownloadRequest it asks the
 * server, at most once a calendar day, for the certificate's download URL, and downloads the file
 * into the external cache directory when that URL differs from the last one saved. Two preference
 * entries link the steps: cert_request_time marks the last completed request and cert_download_url
 * the last URL downloaded. getCertFilePath chooses between the downloaded file and a copy bundled
 * in assets, and parseCert reads whichever it returned as text. Failures are logged and sent as
 * messages through the identity callback.
 */
package com.torbedor.iReader.app.identity.oaid;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.network.URL;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.plugin.download.DOWNLOAD_INFO;
import com.torbedor.plugin.download.Download;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.utils.LOG;
import com.torbedor.utils.TimeUtils;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

import net.dravetec.UrlParamSigner;

public class MiitMdidCertManager {

    public static final String TAG = "Identity-MiitCert-";
    /**
     * Computed when the class first loads, so IdentityInitHelper must already hold the application
     * by then.
     */
    public static final String OAID_CERT_PATH = IdentityInitHelper.getApplication().getExternalCacheDir() + File.separator + "cert" + File.separator;
    /**
     * The same name is used for the downloaded file and the bundled asset, which lets parseCert
     * tell the two apart by comparing the path with this name.
     */
    public static final String CERT_NAME = IdentityInitHelper.getApplication().getPackageName()+".cert.pem";
    public static final String CERT_REQUEST_TIME = "cert_request_time"; // 请求
    public static final String CERT_DOWNLOAD_URL = "cert_download_url";

    public interface ICertDownloadListener {
        void certDownloadSuccess();
    }

    /**
     * The holder class defers creating the singleton until getInstance() first touches it.
     */
    public static class SingletonHolder {
        public final static MiitMdidCertManager sInstance = new MiitMdidCertManager();
    }

    public static MiitMdidCertManager getInstance() {
        return MiitMdidCertManager.SingletonHolder.sInstance;
    }

    private MiitMdidCertManager() {

    }

    public void getDownloadRequest() {
        // 当天请求过一次，就不再请求了
        boolean hasRequestToday = TimeUtils.isSameDate(SPHelperTemp.getInstance().getLong(CERT_REQUEST_TIME, 0), System.currentTimeMillis());
        LOG.E(TAG, "当天是否请求过下载地址接口：" + (hasRequestToday ? "请求过" : "未请求过"));

        if (!hasRequestToday) {
            requestCertDownloadUrl();
        }
    }

    /**
     * 请求获取证书地址
     */
    public void requestCertDownloadUrl() {
        requestCertDownloadUrl(null);
    }

    /**
     * The listener is notified only after a fresh download completes. When the URL matches the
     * saved one, or on any failure, it is not called.
     */
    public void requestCertDownloadUrl(ICertDownloadListener listener) {
        HashMap<String, String> mapPost = new HashMap<>();
        mapPost.put("pkg_name", IdentityInitHelper.getApplication().getPackageName());
        UrlParamSigner.addSignParam(mapPost);

        HttpsChannel channel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                String result = String.valueOf(msg);

                LOG.E(TAG, "证书请求下载地址接口的结果：" + result);

                switch (what) {
                    // Event code 0 is treated as failure and reported with the raw result text.
                    case 0: {
                        LOG.E(TAG, "证书请求下载地址接口请求失败");
                        uploadException("移动联盟安全SDK证书-获取证书接口请求失败: " + result);
                        break;
                    }
                    case 5: {
                        try {
                            if (result == null) {
                                break;
                            }

                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");

                            // A nonzero code is ignored without recording the time, so the next
                            // getDownloadRequest asks again.
                            if (code == 0) { // 没报错
                                // optJSONObject returns null when body is missing, which throws
                                // here and ends in the catch with only a log entry.
                                String pemUrl = jsonObject.optJSONObject("body").optString("pemUrl");
                                LOG.E(TAG, "证书下载地址：" + pemUrl);

                                if (!TextUtils.isEmpty(pemUrl)) {
                                    // A matching URL means that file was already fetched, so only
                                    // the request time is saved, which suppresses further requests
                                    // until the next day.
                                    if (TextUtils.equals(pemUrl, SPHelperTemp.getInstance().getString(CERT_DOWNLOAD_URL, ""))) {
                                        SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME, System.currentTimeMillis());
                                        LOG.E(TAG, "证书下载地址和本地存储下载地址相同无需下载，直接保存请求时间");

                                    } else {
                                        // The request time is not saved here; downloadCert saves
                                        // it together with the URL only when the download
                                        // finishes.
                                        downloadCert(pemUrl, listener);
                                        LOG.E(TAG, "开始下载证书");
                                    }

                                } else {
                                    uploadException("移动联盟安全SDK证书-获取证书接口获取的证书下载地址为空");
                                }
                            }

                        } catch (Exception e) {
                            LOG.e(e);
                        }

                        break;
                    }
                }
            }
        });

        LOG.E(TAG, "证书请求下载地址：" + URL.appendURLParamNoSign(URL.URL_POSTAL_PEM_URL_GET));
        LOG.E(TAG, "post Data：" + mapPost.toString());
        channel.onPost(URL.appendURLParamNoSign(URL.URL_POSTAL_PEM_URL_GET), mapPost);
    }

    // 返回证书的真实路径
    public String getCertFilePath() {
        try {
            // The downloaded copy takes precedence over the asset. Example: with package name a.b,
            // the file checked is <external cache>/cert/a.b.cert.pem.
            String sdCardFilePath = OAID_CERT_PATH + CERT_NAME;
            File file = new File(sdCardFilePath);
            if (file.exists()) {
                LOG.E(TAG, "sd卡里存在证书：" + sdCardFilePath);
                return sdCardFilePath;
            }

            // AssetManager.open throws when the asset is absent, so that case passes through
            // captureException before the empty string is returned. On success the bare name is
            // returned as the marker parseCert checks for.
            InputStream is = IdentityInitHelper.getApplication().getAssets().open(CERT_NAME);
            if (is != null) {
                LOG.E(TAG, "assets里存在证书：" + CERT_NAME);
                is.close();
                return CERT_NAME;
            }
        } catch (Throwable e) {
            PluginRely.captureException(new Exception("Identity-MiitCert-getCertFilePath", e));
        }

        LOG.E(TAG, "sd卡和assets里都不存在证书");
        return "";
    }

    public void clearRequestSp() {
        LOG.E(TAG, "清除当天请求的时间戳");
        // Resetting to 0 makes the next getDownloadRequest call request the URL again on the same
        // day.
        SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME, 0);
    }

    public String parseCert(String certFilePath) {
        // 证书文件解析
        try {
            InputStream is;
            // Expects a value from getCertFilePath: the bare certificate name means assets,
            // anything else a file path. A path that cannot be opened ends in the catch and yields
            // "".
            if (TextUtils.equals(certFilePath, CERT_NAME)) {
                LOG.E(TAG, "解析assets目录里的证书");
                is = IdentityInitHelper.getApplication().getAssets().open(certFilePath); // 把证书文件读取为输入流
            } else {
                LOG.E(TAG, "解析sd卡里的证书");
                is = new FileInputStream(certFilePath);
            }
            if (null != is) {
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine strips line endings, so each line is rejoined with '\n', and the result
                // ends with a newline whenever the file has text.
                while ((line = in.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }

                String cert = builder.toString();
                is.close();
                return cert;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        LOG.E(TAG, "解析assets目录里的证书失败");
        return "";
    }

    /**
     * 下载证书文件
     *
     * @param pemUrl 下载地址
     */
    private void downloadCert(final String pemUrl, final ICertDownloadListener listener) {
        Download download = new Download();
        // Writes to the same path getCertFilePath checks first.
        download.init(pemUrl, OAID_CERT_PATH + CERT_NAME, 0, false, true);
        download.addDownloadListener(new Download.DownloadListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                LOG.E(TAG, "证书下载成功");
                // The time and URL are saved only here, so a failed download leaves both unchanged
                // and the next getDownloadRequest retries.
                SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME, System.currentTimeMillis());
                SPHelperTemp.getInstance().setString(CERT_DOWNLOAD_URL, pemUrl);

                if (listener != null) {
                    listener.certDownloadSuccess();
                }
            }

            @Override
            public void onRecv(DOWNLOAD_INFO download_info) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onError(String error) {
                LOG.E(TAG, "证书下载失败");
                // A failed download does not notify the listener.
                uploadException("移动联盟安全SDK证书下载失败");
            }
        });
        download.start();
    }

    public void uploadException(String errorMsg) {
        uploadException(errorMsg, "");
    }

    /**
     * The message sent joins TAG, errorMsg and logger, and the one-argument overload leaves logger
     * empty.
     */
    public void uploadException(String errorMsg, String logger) {
        LOG.E(TAG, "Sentry上报异常====errorMsg:" + errorMsg + "==logger:" + logger);
        IdentityInitHelper.getIdentityCallback().captureMessage(TAG + ", msg: " + errorMsg + ", logger: " + logger);
    }
}
