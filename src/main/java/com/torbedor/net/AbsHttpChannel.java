package com.torbedor.net;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HTTP 通道：基于 HttpURLConnection，异步请求在 HttpThreadPool 中执行，*Sync 在调用线程执行；
 * 事件在执行请求的线程回调。不走代理，不走 DnsUtils。
 */
public abstract class AbsHttpChannel {

    public static final String TAG = "AbsHttpChannel";
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 30000;
    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private OnHttpEventListener mListener;
    private final Map<String, String> mRequestProperties = new LinkedHashMap<>();
    private boolean mGZip;
    private int mMaxRetryCount = 3;
    private volatile boolean mCanceled;
    private volatile HttpURLConnection mConnection;

    public AbsHttpChannel() {
    }

    public INetWork getNetWorkHandler() {
        return null;
    }

    public ILog getLogHandler() {
        return null;
    }

    public String transformUrl(String url) {
        return url;
    }

    public void setOnHttpEventListener(OnHttpEventListener listener) {
        mListener = listener;
    }

    public void enableGZip() {
        mGZip = true;
    }

    public void setMaxRetryCount(int count) {
        mMaxRetryCount = count;
    }

    public void setRequestProperty(String key, String value) {
        mRequestProperties.put(key, value);
    }

    public void cancel() {
        mCanceled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /*-----------------------------------字符串-----------------------------------*/
    public void getUrlString(String url) {
        async(HTTP.FINISH_TYPE_STRING, url, null, null, false);
    }

    public void getUrlString(String url, byte[] postData) {
        async(HTTP.FINISH_TYPE_STRING, url, postData == null ? new byte[0] : postData, null, false);
    }

    public void getUrlString(String url, Map<String, String> postParameters) {
        async(HTTP.FINISH_TYPE_STRING, url, encodeForm(postParameters), null, false);
    }

    public void getUrlStringSync(String url) {
        sync(HTTP.FINISH_TYPE_STRING, url, null);
    }

    public void getUrlStringSync(String url, byte[] postData) {
        sync(HTTP.FINISH_TYPE_STRING, url, postData == null ? new byte[0] : postData);
    }

    public void getUrlStringSync(String url, Map<String, String> postParameters) {
        sync(HTTP.FINISH_TYPE_STRING, url, encodeForm(postParameters));
    }

    /*-----------------------------------字节数组-----------------------------------*/
    public void getUrlByteArray(String url) {
        async(HTTP.FINISH_TYPE_BYTE_ARRAY, url, null, null, false);
    }

    public void getUrlByteArray(String url, byte[] postData) {
        async(HTTP.FINISH_TYPE_BYTE_ARRAY, url, postData == null ? new byte[0] : postData, null, false);
    }

    /*-----------------------------------文件-----------------------------------*/
    public void getUrlFile(String url, String savePath) {
        async(HTTP.FINISH_TYPE_FILE, url, null, savePath, false);
    }

    public void getUrlFilePost(String url, byte[] postData, String savePath) {
        async(HTTP.FINISH_TYPE_FILE, url, postData == null ? new byte[0] : postData, savePath, false);
    }

    public void getUrlFilePost(String url, Map<String, String> postParameters, String savePath, boolean isReName) {
        async(HTTP.FINISH_TYPE_FILE, url, encodeForm(postParameters), savePath, isReName);
    }

    /*-----------------------------------头信息-----------------------------------*/
    public void getUrlHead(String url) {
        async(HTTP.FINISH_TYPE_HEAD, url, null, null, false);
    }

    /*-----------------------------------内部实现-----------------------------------*/
    private static byte[] encodeForm(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                try {
                    builder.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
                } catch (IOException e) {
                    builder.append(entry.getKey()).append('=');
                }
            }
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void async(final int finishType, final String url, final byte[] body, final String savePath,
                       final boolean isReName) {
        mCanceled = false;
        HttpThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                request(finishType, url, body, savePath, isReName);
            }
        });
    }

    private void logI(String msg) {
        ILog log = getLogHandler();
        if (log != null) {
            log.I(TAG, msg);
        }
    }

    private void logE(String msg) {
        ILog log = getLogHandler();
        if (log != null) {
            log.E(TAG, msg);
        }
    }

    private void fire(int event, Object content) {
        OnHttpEventListener listener = mListener;
        if (!mCanceled && listener != null) {
            listener.onHttpEvent(this, event, content);
        }
    }

    private void fireError(String msg) {
        logE(msg);
        fire(HTTP.EVENT_ON_ERROR, "{\"code\":-1,\"msg\":" + JSONObject.quote(msg) + "}");
    }

    private void sync(int finishType, String url, byte[] body) {
        mCanceled = false;
        request(finishType, url, body, null, false);
    }

    private void request(int finishType, String url, byte[] body, String savePath, boolean isReName) {
        INetWork netWork = getNetWorkHandler();
        if (netWork != null && netWork.getNetWorkType() == HTTP.NET_TYPE_INVALID) {
            fireError(HTTP.ERROR_NET_INVALID);
            return;
        }
        String realUrl = TextUtils.isEmpty(url) ? null : transformUrl(url);
        if (TextUtils.isEmpty(realUrl)) {
            fireError(HTTP.ERROR_URL);
            return;
        }
        int attempt = 0;
        while (true) {
            try {
                connect(finishType, realUrl, body, savePath, isReName);
                return;
            } catch (IOException e) {
                logE(realUrl + " " + e);
                if (mCanceled) {
                    return;
                }
                if (attempt >= mMaxRetryCount) {
                    fireError(errorText(e));
                    return;
                }
                attempt++;
            } finally {
                mConnection = null;
            }
        }
    }

    private static String errorText(IOException e) {
        if (e instanceof UnknownHostException) {
            return HTTP.ERROR_DNS_FAIL;
        }
        if (e instanceof ConnectException) {
            return HTTP.ERROR_CONNECT_TIMEOUT;
        }
        if (e instanceof SocketTimeoutException) {
            return HTTP.ERROR_RECV_TIMEOUT;
        }
        if (e instanceof FileWriteException) {
            return HTTP.ERROR_FILE_WRITE;
        }
        return HTTP.ERROR_RECV_BODY;
    }

    private void connect(int finishType, String url, byte[] body, String savePath, boolean isReName) throws IOException {
        logI("request " + url);
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection(Proxy.NO_PROXY);
        mConnection = connection;
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        if (finishType == HTTP.FINISH_TYPE_HEAD) {
            connection.setRequestMethod("HEAD");
        } else if (body != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty(HTTP.HTTP_CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
        }
        if (mGZip) {
            connection.setRequestProperty(HTTP.HTTP_CONTENT_ENCODING, "gzip");
        }
        for (Map.Entry<String, String> entry : mRequestProperties.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        try {
            if (body != null && finishType != HTTP.FINISH_TYPE_HEAD) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                onStatusError(connection, code);
                return;
            }
            if (finishType == HTTP.FINISH_TYPE_HEAD) {
                fire(HTTP.EVENT_ON_RESP_HEAD, connection.getHeaderFields());
                return;
            }
            InputStream in = openBody(connection, connection.getInputStream());
            try {
                if (finishType == HTTP.FINISH_TYPE_FILE) {
                    saveFile(in, connection.getContentLengthLong(), savePath, isReName);
                } else {
                    byte[] data = readAll(in);
                    if (finishType == HTTP.FINISH_TYPE_BYTE_ARRAY) {
                        fire(HTTP.EVENT_ON_FINISH_BYTE_ARRAY, data);
                    } else {
                        fire(HTTP.EVENT_ON_FINISH_STRING, new String(data, charsetOf(connection)));
                    }
                }
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 非 2xx：服务端回了 JSON 对象则原样给出，否则给出 {code:-1,msg}
     */
    private void onStatusError(HttpURLConnection connection, int code) {
        String text = null;
        try {
            InputStream err = connection.getErrorStream();
            if (err != null) {
                text = new String(readAll(openBody(connection, err)), charsetOf(connection)).trim();
            }
        } catch (IOException e) {
            text = null;
        }
        if (!TextUtils.isEmpty(text)) {
            try {
                new JSONObject(text);
                logE("status " + code);
                fire(HTTP.EVENT_ON_ERROR, text);
                return;
            } catch (Exception e) {
                // 不是 JSON 对象
            }
        }
        if (code >= 400 && code < 500) {
            fireError(HTTP.ERROR_STATUS_4XX);
        } else if (code >= 500 && code < 600) {
            fireError(HTTP.ERROR_STATUS_5XX);
        } else {
            fireError(HTTP.ERROR_STATUS_UNKNOW);
        }
    }

    private static InputStream openBody(HttpURLConnection connection, InputStream in) throws IOException {
        String encoding = connection.getHeaderField(HTTP.HTTP_HEAD_RESP_CONTENTENCODING);
        if (encoding != null && encoding.toLowerCase().contains("gzip")) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    private static Charset charsetOf(HttpURLConnection connection) {
        String type = connection.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private void saveFile(InputStream in, long total, String savePath, boolean isReName) throws IOException {
        File target = new File(savePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File writeFile = isReName ? new File(savePath + ".tmp") : target;
        OutputStream out;
        try {
            out = new FileOutputStream(writeFile);
        } catch (IOException e) {
            throw new FileWriteException(e.getMessage());
        }
        long written = 0;
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                fire(HTTP.EVENT_ON_FILE_WRITE, new long[]{written, total});
            }
        } finally {
            out.close();
        }
        if (isReName) {
            target.delete();
            if (!writeFile.renameTo(target)) {
                throw new FileWriteException("rename " + writeFile);
            }
        }
        fire(HTTP.EVENT_ON_FINISH_FILE, savePath);
    }

    private static class FileWriteException extends IOException {
        FileWriteException(String msg) {
            super(msg);
        }
    }
}
