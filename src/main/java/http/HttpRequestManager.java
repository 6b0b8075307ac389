/*
 * Fetches a URL as a UTF-8 string, either on the calling thread or through ThreadPool. It can save
 * the body to a file named by the URL's MD5 under cacheDir and read that file back when the fetch
 * fails. The outcome always reaches the listener through a post to the main looper, with Error
 * only when no body was obtained.
 */
package http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.utils.LOG;
import com.torbedor.utils.MD5;
import com.torbedor.utils.Util;
import com.torbedor.utils.threadpool.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * GET 请求，结果为字符串，可缓存在 cacheDir 下，回调在主线程
 */
public class HttpRequestManager {
    public static final HttpRequestManager sInstance = new HttpRequestManager();

    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequestManager getInstance() {
        return sInstance;
    }

    public void request(final String url, final String cacheDir, boolean sync, final boolean useCache,
                        final ResultType resultType, final UIHttpListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String body = null;
                String des = null;
                // The hash is appended directly to cacheDir, so the directory string needs its own
                // trailing separator.
                String cachePath = TextUtils.isEmpty(cacheDir) ? null : cacheDir + MD5.getMD5(url);
                try {
                    body = get(url);
                    if (useCache && cachePath != null) {
                        new File(cacheDir).mkdirs();
                        Util.writeString(cachePath, body);
                    }
                } catch (Exception e) {
                    des = e.getMessage();
                    LOG.E("HttpRequestManager", des);
                    // 网络失败时用缓存
                    if (useCache && cachePath != null && new File(cachePath).exists()) {
                        body = Util.readString(cachePath);
                    }
                }
                // A cache hit after a failed fetch keeps the caller's resultType and still carries
                // the exception message in des.
                final ResultType type = body == null ? ResultType.Error : resultType;
                final Object data = body;
                final String message = des;
                // Posted even when sync is true, so the listener runs after request returns rather
                // than inside it.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUIHttpEvent(url, message, type, data, new UIHttpListener.RequestInfo());
                        }
                    }
                });
            }
        };
        if (sync) {
            task.run();
        } else {
            ThreadPool.submit(task);
        }
    }

    public String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 throws, and request treats that like a network
            // failure.
            if (code < 200 || code >= 300) {
                throw new Exception("http " + code);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads 4 KB chunks until read returns -1; the finally block closes the stream and
            // disconnects even when reading fails.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            Util.close(in);
            connection.disconnect();
        }
    }
}
