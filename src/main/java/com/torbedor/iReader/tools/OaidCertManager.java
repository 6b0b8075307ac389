/*
 * Handles the certificate file that MiitHelper needs. It finds the file in the external cache
 * directory or the app assets, reads it as text, asks a server for a download URL, downloads the
 * file, and reports failures to Sentry at WARNING level. Two SPHelperTemp values carry state
 * between calls. CERT_REQUEST_TIME lets getDownloadRequest limit server queries to one per
 * calendar day, and CERT_DOWNLOAD_URL lets requestCertDownloadUrl skip downloading a URL already
 * fetched. One instance is shared through SingletonHolder.
 */
package com.torbedor.iReader.tools;

import android.text.TextUtils;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.plugin.download.DOWNLOAD_INFO;
import com.torbedor.plugin.download.Download;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.TimeUtils;
import com.torbedor.utils.db.SPHelperTemp;

import net.dravetec.UrlParamSigner;
import report.SentryReporter;

import io.sentry.SentryLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OaidCertManager {
    public final String TAG = OaidCertManager.class.getSimpleName();
    /**
     * Computed when the class is first loaded, from IreaderApplication.getInstance(). The
     * downloaded file lives at OAID_CERT_PATH + CERT_NAME.
     */
    public static final String OAID_CERT_PATH = IreaderApplication.getInstance().getExternalCacheDir() + File.separator + "cert" + File.separator;
    /**
     * Serves as both the asset file name and the marker that makes parseCert read from assets
     * instead of disk.
     */
    public static final String CERT_NAME = IreaderApplication.getInstance().getPackageName() + ".cert.pem";
    public static final String CERT_REQUEST_TIME = "cert_request_time";
    public static final String CERT_DOWNLOAD_URL = "cert_download_url";
    public static final String OAID_SENTRY_EXCEPTION = "oaid_exception";

    public static OaidCertManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private OaidCertManager() {
    }

    /**
     * 请求证书下载地址
     */
    public void requestCertDownloadUrl() {
        requestCertDownloadUrl(null);
    }

    /**
     * 请求证书下载地址并回调出去 回调后再获取证书存储路径
     */
    public void requestCertDownloadUrl(final ICertDownloadListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg_name", IreaderApplication.getInstance().getPackageName());
        // The package name is added first so that it is covered by the signature UrlParamSigner
        // adds to the same map.
        UrlParamSigner.addSignParam(params);
        new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object obj) {
                String result = String.valueOf(obj);
                LOG.E(TAG, "\u8bc1\u4e66\u8bf7\u6c42\u4e0b\u8f7d\u5730\u5740\u63a5\u53e3\u7684\u7ed3\u679c\uff1a" + result);
                // 0 is treated as request failure and 5 as a response to parse. Any other event
                // value is ignored.
                switch (what) {
                    case 0:// 请求失败
                        LOG.E(TAG, "\u8bc1\u4e66\u8bf7\u6c42\u4e0b\u8f7d\u5730\u5740\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25");
                        uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u8bc1\u4e66-\u83b7\u53d6\u8bc1\u4e66\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25");
                        break;
                    case 5:
                        if (result != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                // Only a response with code 0 is used. Other codes end here
                                // without a report or a callback.
                                if (jsonObj.optInt("code") == 0) {
                                    JSONObject body = jsonObj.optJSONObject("body");
                                    String certUrl = body.optString("pemUrl");
                                    LOG.E(TAG, "\u8bc1\u4e66\u4e0b\u8f7d\u5730\u5740\uff1a" + certUrl);
                                    if (!STR.isEmptyNull(certUrl)) {//下载证书
                                        // 下载地址和本地存储的下载地址相同，则不进行下载了
                                        if (TextUtils.equals(certUrl, SPHelperTemp.getInstance().getString(CERT_DOWNLOAD_URL, ""))) {
                                            SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME, System.currentTimeMillis());
                                            LOG.E(TAG, "\u8bc1\u4e66\u4e0b\u8f7d\u5730\u5740\u548c\u672c\u5730\u5b58\u50a8\u4e0b\u8f7d\u5730\u5740\u76f8\u540c\u65e0\u9700\u4e0b\u8f7d\uff0c\u76f4\u63a5\u4fdd\u5b58\u8bf7\u6c42\u65f6\u95f4");
                                        } else {
                                            downloadCert(certUrl, listener);
                                            LOG.E(TAG, "\u5f00\u59cb\u4e0b\u8f7d\u8bc1\u4e66");
                                        }
                                    } else {
                                        uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u8bc1\u4e66-\u83b7\u53d6\u8bc1\u4e66\u63a5\u53e3\u83b7\u53d6\u7684\u8bc1\u4e66\u4e0b\u8f7d\u5730\u5740\u4e3a\u7a7a");
                                    }
                                }
                            } catch (Exception e) {
                                LOG.e(e);
                            }
                        }
                        break;
                    default:
                }
            }
        }).onPost(URL.appendURLParamNoSign(URL.URL_POSTAL_PEM_URL_GET), params);
    }

    /**
     * 每天只去请求一次证书下载地址接口
     */
    public void getDownloadRequest() {
        // 判断当天是否请求过接口

        boolean isSameDay = TimeUtils.isSameDate(SPHelperTemp.getInstance().getLong(CERT_REQUEST_TIME, 0), System.currentTimeMillis());

        LOG.E(TAG, "\u5f53\u5929\u662f\u5426\u8bf7\u6c42\u8fc7\u4e0b\u8f7d\u5730\u5740\u63a5\u53e3\uff1a" + (isSameDay ? "\u8bf7\u6c42\u8fc7" : "\u672a\u8bf7\u6c42\u8fc7"));
        if (!isSameDay) {// 证书请求接口未请求过，则进行请求
            requestCertDownloadUrl();
        }
    }

    /**
     * 下载证书
     */
    private void downloadCert(String url, ICertDownloadListener listener) {
        Download downloader = new Download();
        // Writes to the same path that getCertFilePath checks first.
        downloader.init(url, OAID_CERT_PATH + CERT_NAME, 0, false, true);
        downloader.addDownloadListener(new Download.DownloadListener() {
            @Override
            public void onRecv(DOWNLOAD_INFO info) {

            }

            @Override
            public void onFinish() {
                LOG.E(TAG, "\u8bc1\u4e66\u4e0b\u8f7d\u6210\u529f");
                // 记录下载请求的时间戳
                SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME, System.currentTimeMillis());
                // 记录请求地址
                SPHelperTemp.getInstance().setString(CERT_DOWNLOAD_URL, url);
                if (listener != null) {
                    listener.certDownloadSuccess();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onError(String s) {
                LOG.E(TAG, "\u8bc1\u4e66\u4e0b\u8f7d\u5931\u8d25");
                uploadException("\u79fb\u52a8\u8054\u76df\u5b89\u5168SDK\u8bc1\u4e66\u4e0b\u8f7d\u5931\u8d25");
            }
        });
        downloader.start();
    }

    /**
     * 清除当天请求的时间戳
     */
    public void clearRequestSp() {
        LOG.E(TAG, "\u6e05\u9664\u5f53\u5929\u8bf7\u6c42\u7684\u65f6\u95f4\u6233");
        // Storing 0 makes the next same-day check in getDownloadRequest fail, so the server is
        // queried again.
        SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME, 0);
    }

    /**
     * 解析证书获取证书内容
     *
     * @param filePath 解析文件的路径
     */
    public String parseCert(String filePath) {
        // Reads the certificate line by line and appends '\n' after each line, so a two-line file
        // "A","B" becomes "A\nB\n". Any exception yields "".
        try {
            InputStream inputStream;
            if (TextUtils.equals(filePath, CERT_NAME)) {
                LOG.E(TAG, "\u89e3\u6790assets\u76ee\u5f55\u91cc\u7684\u8bc1\u4e66");
                inputStream = IreaderApplication.getInstance().getAssets().open(filePath);
            } else {
                LOG.E(TAG, "\u89e3\u6790sd\u5361\u91cc\u7684\u8bc1\u4e66");
                inputStream = new FileInputStream(filePath);
            }

            if (inputStream != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }
                String cert = sb.toString();
                inputStream.close();
                return cert;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        LOG.E(TAG, "\u89e3\u6790assets\u76ee\u5f55\u91cc\u7684\u8bc1\u4e66\u5931\u8d25");
        return "";
    }


    /**
     * 获取证书存储路径，sd卡和assets都尝试过否则返回空字符串
     */
    public String getCertFilePath() {
        try {
            // 首先判断sd卡卡里是否存在
            String filePath = OAID_CERT_PATH + CERT_NAME;
            // A downloaded file takes priority over the bundled asset.
            if (new File(filePath).exists()) {
                LOG.E(TAG, "sd\u5361\u91cc\u5b58\u5728\u8bc1\u4e66\uff1a" + filePath);
                return filePath;
            }

            // assets目录里的证书
            InputStream inputStream = IreaderApplication.getInstance().getAssets().open(CERT_NAME);
            if (inputStream != null) {
                LOG.E(TAG, "assets\u91cc\u5b58\u5728\u8bc1\u4e66\uff1a" + CERT_NAME);
                inputStream.close();
                // Returns the bare asset name, not a file path. parseCert recognizes this name and
                // reads from assets.
                return CERT_NAME;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        LOG.E(TAG, "sd\u5361\u548cassets\u91cc\u90fd\u4e0d\u5b58\u5728\u8bc1\u4e66");
        return "";
    }

    /**
     * 上报错误
     */
    public void uploadException(String errorMsg) {
        uploadException(errorMsg, "");
    }

    /**
     * The reported message has the form "oaid_exception, msg: <errorMsg>, logger: <logger>". The
     * one-argument overload leaves logger empty.
     */
    public void uploadException(String errorMsg, String logger) {
        LOG.E(TAG, "Sentry\u4e0a\u62a5\u5f02\u5e38====errorMsg:" + errorMsg + "==logger:" + logger);
        SentryReporter.captureMessage(OAID_SENTRY_EXCEPTION + ", msg: " + errorMsg + ", logger: " + logger,
                SentryLevel.WARNING);
    }

    /**
     * 证书下载回调
     */
    public interface ICertDownloadListener {
        void certDownloadSuccess();
    }

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    public static class SingletonHolder {
        public static final OaidCertManager sInstance = new OaidCertManager();
    }
}
