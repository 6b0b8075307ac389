/*
 * Gives plugin code one static entry point into host services by forwarding calls to reporting,
 * analytics, login, device, ad, navigation, threading and preference helpers, and by building HTTP
 * requests. Each of the three URL request methods creates a gzip-enabled HttpChannel and wraps the
 * caller's listener so that every event also carries the caller's objArray. Each one allows the
 * cache only when the useCache flag is set and a cache listener exists, then starts the request
 * and returns a container whose cancel stops it. startHttpGet instead goes through
 * HttpRequestManager and reduces its result to success or error.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import analytics.UploadConfig;

import app.analysis.EventTracker;
import app.ad.TTAdManagerHolder;
import app.dictionary.shared.InstallCallback;
import app.launch.PluginLauncher;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.torbedor.base.APP;
import com.torbedor.ireadercartoon.VersionCode;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.network.net.IHttpEvent;
import com.torbedor.network.net.OnHttpCacheAvailableListener;
import com.torbedor.plugin.plugin.dync.DyncEnterManager;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.PATH;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.threadpool.ThreadPool;

import report.SentryReporter;

import http.HttpRequestManager;
import http.ResultType;
import http.UIHttpListener;

import io.sentry.Breadcrumb;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * @包名 com.torbedor.iReader.plugin
 * @注释 通用接口
 * @package name com.torbedor.iReader.plugin
 * @describe general interface
 */
public class PluginRely {

    /**
     * getAPIVersion returns this value; as a compile-time constant, it is inlined into classes
     * compiled against it rather than read at runtime.
     */
    public static final int sPluginApiVersion = 7720200;

    /**
     * 获取框架版本号
     */
    @VersionCode(742)
    public static int getAPIVersion() {
        return sPluginApiVersion;
    }

    /**
     * @注释 登录
     * @describe Sign in
     */
    public static void login(Activity activity) {
        //暂时不用
    }

    /**
     * @注释 登录
     * @describe Sign in
     */
    public static void login(Activity activity, Runnable task) {
        //暂时不用
    }

    /**
     * @注释 登录
     * @describe Sign in
     */
    public static void doAfterLogin(Activity activity, Runnable task) {
        //暂时不用
    }

    /**
     * @注释 是否登录
     * @describe Login or not
     */
    public static Boolean isLoginSuccess() {
        return true;
    }

    /**
     * A null task is dropped silently instead of being posted.
     */
    public static void runOnUiThread(Runnable task) {
        if (task != null) HandlerUtil.runOnUiThread(task);
    }

    /**
     * This and the following capture methods only forward to SentryReporter, and the hint variants
     * pass the hint object to its extra variants.
     */
    public static void captureException(Throwable tr) {
        SentryReporter.captureException(tr);
    }

    public static void captureException(Throwable tr, Object hint) {
        SentryReporter.captureExceptionWithExtra(tr, hint);
    }

    public static void captureMessage(String msg) {
        SentryReporter.captureMessage(msg);
    }

    public static void captureMessage(String msg, SentryLevel level) {
        SentryReporter.captureMessageWithLevel(msg, level);
    }

    public static void captureEvent(SentryEvent event) {
        SentryReporter.capture(event);
    }

    public static void captureEvent(SentryEvent event, Object hint) {
        SentryReporter.captureWithExtra(event, hint);
    }

    public static void event(String itemID, String pSite, UploadConfig pConfig) {
        EventTracker.postRealtimeEvent(itemID, pSite, pConfig);
    }

    public static int getDgValue() {
        return 0;
    }

    public static void openBookDetails(String id) {
        PluginLauncher.openComicDetailById(id);
    }

    public static void openCartoon(String id) {
        PluginLauncher.openCartoonResume(id);
    }

    /**
     * @注释 获取全局Display 宽或高
     * @describe Get global Display height or width
     */
    public static int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    public static int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    /**
     * @注释 获取登陆用户 ID
     * @describe Get login user ID
     */
    public static String getUserName() {
        // Returns the visitor id from ZYLoginUtil, which captureMessage with extras also attaches
        // as the usr breadcrumb.
        return ZYLoginUtil.getVisitorId();
    }

    /**
     * @注释 获取登陆用户 ID
     * @describe Get the Hash value *of the logged in userID
     */
    public static int getUserNameKey() {
        return ZYLoginUtil.getUserNameKey();
    }

    /**
     * @注释 增加Sign
     * @describe Add an Sign
     */
    public static void addSignParam(Map<String, String> param) {
        ZYUrlParamUtil.addSignParam(param);
    }

    /**
     * @注释 网络请求URL增加参数
     * @describe Network request URL add a parameter
     */
    public static String appendURLParam(String url) {
        // The request methods in this class call URL.appendURLParamNoSign rather than this.
        return URL.appendURLParam(url);
    }

    /**
     * @注释 返回应用包名
     * @describe Returns the Apppackage name
     */
    public static String getPackageName() {
        return APP.getPackageName();
    }

    public static Activity getCurrActivity() {
        return APP.getCurrActivity();
    }

    /**
     * @注释 跳转激励广告
     * @describe jump to motivate advertisements
     */
    public static void gotoActivityFee(Activity activity, Bundle bundle, int resID) {
        //暂时没有用可不实现
    }

    /**
     * @注释 防止连续点击
     * @describe Prevent continuous clicks
     */
    public static boolean inQuickClick() {
        return Util.inQuickClick();
    }

    /**
     * @注释 广告Manager类
     * @describe Ad Manager class
     */
    public static TTAdManager getTtAdManager() {
        return TTAdManagerHolder.getAdManager();
    }

    /**
     * @return Application Environment
     */
    public static Context getAppContext() {
        return APP.getAppContext();
    }

    /**
     * Hands the runnable to the shared ThreadPool, and runOnUiThread is the way back to the UI
     * thread.
     */
    public static void submitTaskOnWorkThread(Runnable r) {
        ThreadPool.submit(r);
    }

    /**
     * Implemented by plugins to decide whether a cached response for url may be used; objArray
     * holds the varargs given to the request method, so one listener can tell requests apart.
     */
    public interface IPluginHttpCacheListener {
        <T> boolean isCacheAvailable(String url, Object... objArray);
    }

    /**
     * Handle returned by the URL request methods so that a caller can cancel the channel later.
     */
    public static class HttpChannelContainer {
        public HttpChannel mChannel;

        /**
         * Private, so only PluginRely's request methods can create a container.
         */
        private HttpChannelContainer(HttpChannel channel) {
            mChannel = channel;
        }

        public void cancel() {
            if (mChannel != null) {
                mChannel.cancel();
                // Clearing the field turns a second cancel into a no-op, so the channel is not
                // cancelled twice.
                mChannel = null;
            }
        }
    }

    /**
     * eventType carries the HttpChannel state and pStatus the accompanying param, both forwarded
     * without translation, and objArray is echoed from the request call.
     */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int eventType, Object pStatus, Object... objArray);

    }

    /**
     * startHttpGet uses this as the error type when the result is not a string.
     */
    public static final int HTTP_EVENT_ON_ERROR = 0;
    public static final int HTTP_EVENT_ON_FINISH_STRING = 5;

    public static final int NET_TYPE_INVALID = -1;
    public static final int HTTP_NET_TYPE_INVALID = -1;
    public static final int NET_TYPE_CMNET = 1;
    public static final int NET_TYPE_CMWAP = 0;
    public static final int NET_TYPE_UNIWAP = 2;
    public static final int NET_TYPE_WIFI = 3;
    public static final int NET_TYPE_3G_CMWAP = 4;
    public static final int NET_TYPE_3G_CMNET = 5;
    public static final int NET_TYPE_4G_CMWAP = 6;
    public static final int NET_TYPE_4G_CMNET = 7;
    public static final int NET_TYPE_UNINET = 8;
    public static final int NET_TYPE_CTWAP = 9;
    public static final int NET_TYPE_CTNET = 10;
    public static final int NET_TYPE_CTLTE = 11;

    /**
     * The flag values are distinct powers of two, so several can be combined with bitwise or.
     */
    public static final int GET_URL_USE_CACHE = 1;
    public static final int GET_URL_REQUEST = 2;
    public static final int GET_URL_CACHE_INVALID_REQUEST = 4;
    public static final int GET_URL_SAVE_CACHE = 8;  //增加此参数表示保存cache
    /**
     * Preference key that getCustomEventDelay reads for event key 2.
     */
    public static final String UPLOAD_BOOKSTORE_DELAY = "uploadBookstoreDelay";

    public static HttpChannelContainer getUrlString(boolean useCache, String url, IPluginHttpListener listener, IPluginHttpCacheListener cacheListener, final Object... objArray) {
        // Without a listener no channel is created and null is returned, so callers must handle a
        // null container.
        if (listener == null) {
            return null;
        }
        HttpChannel channel = new HttpChannel();
        channel.enableGZip();
        // Each channel event is forwarded with the caller's objArray attached, which lets one
        // listener serve several requests.
        channel.setOnHttpEventListener(new com.torbedor.net.OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int state, Object param) {
                listener.onHttpEvent(state, param, objArray);
            }
        });
        channel.setOnHttpCacheAvailableListener(new OnHttpCacheAvailableListener() {
            @Override
            public boolean isCacheAvailable(String url) {
                // Cache is offered only when useCache is true and a cache listener exists.
                // objArray is handed back so the caller can match the url to its own request.
                return (cacheListener != null) && useCache && cacheListener.isCacheAvailable(url, objArray);
            }
        });
        // useCache true selects mode 11 and false selects mode 10, whereas postUrlString uses 2
        // for the uncached case.
        int cacheMode = useCache ? 11 : 10;
        // Query parameters are appended without a signature, and the request starts before the
        // container is built.
        channel.getUrlString(URL.appendURLParamNoSign(url), cacheMode, 1);
        return new HttpChannelContainer(channel);
    }

    public static HttpChannelContainer postUrlString(boolean useCache, String url, IPluginHttpListener listener, IPluginHttpCacheListener cacheListener, String param,
                                                     final Object... objArray) throws UnsupportedEncodingException {
        if (listener == null) {
            return null;
        }
        HttpChannel channel = new HttpChannel();
        channel.enableGZip();
        channel.setOnHttpEventListener(new com.torbedor.net.OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int state, Object param) {
                listener.onHttpEvent(state, param, objArray);
            }
        });
        channel.setOnHttpCacheAvailableListener(new OnHttpCacheAvailableListener() {
            @Override
            public boolean isCacheAvailable(String url) {
                return (cacheListener != null) && useCache && cacheListener.isCacheAvailable(url, objArray);
            }
        });
        // Unlike the GET methods, the uncached case here uses mode 2; with useCache true, both use
        // 11.
        int cacheMode = useCache ? 11 : 2;
        // The body is the UTF-8 bytes of param, so param must not be null, and the method declares
        // the checked exception that getBytes(String) raises.
        channel.getUrlString(URL.appendURLParamNoSign(url), param.getBytes("UTF-8"), cacheMode, 1);
        return new HttpChannelContainer(channel);
    }

    /**
     * @param useCache 是否使用缓存
     * @param url
     * @param listener 回调
     * @param cacheListener
     * @param objArray 回传预留字段用参数
     * @return
     */
    public static HttpChannelContainer getUrlStringNet(boolean useCache, String url, com.torbedor.network.net.IPluginHttpListener listener, com.torbedor.network.net.IPluginHttpCacheListener cacheListener, final Object... objArray) {
        // Behaves like getUrlString but is typed against the network package's listener
        // interfaces; a null listener again yields null without a request.
        if (listener == null) {
            return null;
        }
        HttpChannel channel = new HttpChannel();
        channel.enableGZip();
        channel.setOnHttpEventListener(new com.torbedor.net.OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int state, Object param) {
                listener.onHttpEvent(state, param, objArray);
            }
        });
        channel.setOnHttpCacheAvailableListener(new OnHttpCacheAvailableListener() {
            @Override
            public boolean isCacheAvailable(String url) {
                return (cacheListener != null) && useCache && cacheListener.isCacheAvailable(url, objArray);
            }
        });
        int cacheMode = useCache ? 11 : 10;
        channel.getUrlString(URL.appendURLParamNoSign(url), cacheMode, 1);

        return new HttpChannelContainer(channel);

    }


    /**
     * 描述 GET请求url，以字符串形式回调结果
     */
    public static void startHttpGet(final String url, final boolean sync, final IHttpEvent callback) {
        // Requests the url as a string result, with PATH's cache directory and the caller's sync
        // flag.
        HttpRequestManager.getInstance().request(url, PATH.getCacheDir(), sync, true, ResultType.Strings, new UIHttpListener() {
            @Override
            public void onUIHttpEvent(String url, String des, ResultType resultType, Object data, RequestInfo info) {
                // Any result type other than Strings goes to onHttpEventError with
                // HTTP_EVENT_ON_ERROR and the fixed text error, and the data is dropped.
                if (resultType != ResultType.Strings) {
                    callback.onHttpEventError(HTTP_EVENT_ON_ERROR, "error");
                } else {
                    callback.onHttpEventSuccess(data);
                }
            }

        });
    }

    /**
     * Contract for a dictionary provider: generateBaikeSearchUrl builds a url for a word, initDict
     * receives a context and a path, translateSupportBy returns a string, and translateWord
     * reports through an InstallCallback.
     */
    public interface IDict {

        public String generateBaikeSearchUrl(String word);

        /**
         * @param context 上下文
         */
        public void initDict(Context context, String path);

        public String translateSupportBy();

        /**
         * @param callback 结果回调
         */
        public void translateWord(String word, InstallCallback callback);

    }

    public static void startActivityOrFragment(Activity activity, String path, Bundle param) {
        DyncEnterManager.startActivityOrFragment(activity, path, param);
    }

    /**
     * Only eventKey 2 has a stored delay, read from UPLOAD_BOOKSTORE_DELAY with 0 as the default,
     * while every other key starts at 0.
     */
    public static long getCustomEventDelay(int eventKey) {
        long delay = 0;
        switch (eventKey) {
            case 2:
                delay = SPHelper.getInstance().getLong(UPLOAD_BOOKSTORE_DELAY, 0);
                break;
            default:
                break;
        }
        // Non-positive values fall back to 300000. For example, key 2 with nothing stored gives
        // 300000, key 2 with 60000 stored gives 60000, and key 7 always gives 300000.
        if (delay <= 0) {
            delay = 300000;
        }
        return delay;
    }

    /**
     *
     * @param idTag 关键tag
     * @param desc  描述
     */
    public static void captureSpecialEvent(String idTag, String desc) {
        SentryReporter.captureSpecialEvent(idTag, desc);
    }

    /**
     * 上报自定义事件
     * @param message    上报消息
     * @param eventName  事件名字
     * @param eventValue 事件值
     * @param extra      额外参数
     */
    public static void captureMessage(String message, String eventName, String eventValue, final Map<String, String> extra) {
        // Builds an INFO-level event whose message text is message and whose tag maps eventName to
        // eventValue.
        SentryEvent event = new SentryEvent();
        Message eventMessage = new Message();
        eventMessage.setMessage(message);
        event.setMessage(eventMessage);
        event.setTag(eventName, eventValue);
        event.setLevel(SentryLevel.INFO);
        // Each extra entry becomes one INFO breadcrumb, with the key as category and the value as
        // message, and a null or empty map adds none.
        if (extra != null && !extra.isEmpty()) {
            for (Map.Entry<String, String> entry :
                    extra.entrySet()) {
                Breadcrumb breadcrumb = new Breadcrumb();
                breadcrumb.setCategory(entry.getKey());
                breadcrumb.setMessage(entry.getValue());
                breadcrumb.setLevel(SentryLevel.INFO);
                event.addBreadcrumb(breadcrumb);
            }
        }
        // After the extras, two breadcrumbs are always added: category usr with the visitor id and
        // category oaid with DeviceInfor.getOaid().
        Breadcrumb uid = new Breadcrumb();
        uid.setCategory("usr");
        uid.setMessage(getUserName());
        uid.setLevel(SentryLevel.INFO);
        event.addBreadcrumb(uid);
        Breadcrumb oaid = new Breadcrumb();
        oaid.setCategory("oaid");
        oaid.setMessage(DeviceInfor.getOaid());
        oaid.setLevel(SentryLevel.INFO);
        event.addBreadcrumb(oaid);
        // Sent without a hint, so it reaches SentryReporter.capture.
        captureEvent(event);
    }

    /**
     * 检测是否快速点击
     *
     * @param millisecond 间隔时间
     */
    public static boolean inQuickClick(long millisecond) {
        // Passes the caller's interval to Util, while the no-argument inQuickClick leaves the
        // interval to Util.
        return Util.inQuickClick(millisecond);
    }
}
