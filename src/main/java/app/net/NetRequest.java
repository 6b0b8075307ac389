/*
 * Runs one HTTP request through an HttpChannel and delivers a parsed NetResponse to a
 * ResponseCallback. RequestBuilder gathers settings, and build copies them into a NetRequest
 * through the static setters. execute expands the URL, encodes a form body for POST and wires two
 * listeners: network results and, unless cacheMode is NET_ONLY, cached results. Both are parsed
 * with fastjson and passed to dispatch, which picks onSuccess or onFailure from the response code
 * and runs it on the main thread or inline. An optional RequestHandle blocks a second execute
 * while one is running.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.network.net.IPluginHttpCacheListener;
import com.torbedor.network.net.IPluginHttpListener;
import com.torbedor.network.net.OnHttpCacheAvailableListener;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetRequest {

    public static final String logTag = "NetRequest";

    /**
     * Codes 0 and statusFromCache count as success in dispatch. Every other code, including any a
     * server returns in its JSON, goes to onFailure.
     */
    public static final int statusOk = 0;

    public static final int statusFromCache = -1;

    public static final int statusNetError = -2;

    public static final int statusCacheParseError = -3;

    public static final int statusParseError = -4;

    public static final String poorNetworkMessage = "网络不佳，稍后重试！";

    /**
     * Main-looper Handler shared by every request and by NetResponse.runOnMainThread.
     */
    @NonNull
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * buildUrl and buildGetUrl rewrite this with urlParams appended.
     */
    public String url;
    /**
     * Appended to the URL for GET and to the form body for POST.
     */
    public String extraQuery;
    public Map<String, String> bodyParams;
    public Type resultType;
    public boolean cacheEnabled;
    /**
     * execute compares this with NET_ONLY's code to decide whether a cache listener is installed,
     * and also passes it to the channel.
     */
    public int cacheMode;
    public int retryCount = 1;
    public boolean isPost = false;
    public boolean callbackOnMain = true;
    public Map<String, String> urlParams;

    public NetRequest() {

    }

    /**
     * Success depends only on response.code. Example: server JSON with code 0 goes to onSuccess
     * and code 5 to onFailure; a server code of -1 also reads as success.
     */
    private void dispatch(@NonNull ResponseCallback callback, @NonNull NetResponse response) {
        Runnable callbackTask = new Runnable() {
            @Override
            public void run() {
                boolean success = (response.code == statusFromCache || response.code == statusOk);
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response);
                }
            }
        };
        if (callbackOnMain) {
            mainHandler.post(callbackTask);
        } else {
            // Inline mode runs the callback on whatever thread called dispatch.
            callbackTask.run();
        }
    }

    private String buildGetUrl() {

        // The expanded URL is stored back into url.
        url = STR.appendUrlQuery(url, urlParams);

        StringBuilder builder = new StringBuilder(url);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        if (!TextUtils.isEmpty(extraQuery)) {
            builder.append(extraQuery);
        }
        return builder.toString();
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void execute(@Nullable RequestHandle handle, @Nullable final ResponseCallback callback) {
        // A handle still marked running makes execute return at once, with no callback.
        if (handle != null && handle.running) {
            return;
        }
        if (handle != null) {
            handle.running = true;
        }
        final IPluginHttpListener eventListener = new IPluginHttpListener() {
            @Override
            public void onHttpEvent(int event, Object content, Object... args) {
                // Cleared on every event. Types other than -1, EVENT_ON_ERROR and
                // EVENT_ON_FINISH_STRING do nothing else.
                if (handle != null)
                    handle.running = false;
                // Events -1 and EVENT_ON_ERROR are reported as statusNetError with a fixed
                // message and null body.
                if (event == -1 || event == HTTP.EVENT_ON_ERROR) {
                    if (callback != null) {
                        NetResponse response = new NetResponse();
                        response.code = NetRequest.statusNetError;
                        response.msg = poorNetworkMessage;
                        response.body = null;
                        dispatch(callback, response);
                    }
                } else if (event == HTTP.EVENT_ON_FINISH_STRING) {
                    if (callback != null) {
                        // String.valueOf turns null content into "null". Whether the text parses
                        // to null or throws, the callback gets statusParseError with the raw text
                        // in msg.
                        String msg = String.valueOf(content);
                        NetResponse response;
                        try {
                            response = JSON.parseObject(msg, NetResponse.class);
                            if (response == null) {
                                response = new NetResponse();
                                response.code = NetRequest.statusParseError;
                                response.msg = msg;
                            }
                            dispatch(callback, response);
                        } catch (Exception e) {
                            response = new NetResponse();
                            response.code = NetRequest.statusParseError;
                            response.msg = msg;
                            dispatch(callback, response);
                        }
                    }
                }
            }
        };

        final IPluginHttpCacheListener cacheListener;
        // NET_ONLY skips the cache listener, so the channel's cache callback answers false.
        boolean netOnly = getCacheMode() == HttpChannel.CachePolicy.NET_ONLY.getCode();

        if (!netOnly) {
            cacheListener = new IPluginHttpCacheListener() {
                @Override
                public boolean isCacheAvailable(String cache, Object... args) {
                    if (callback != null) {
                        String msg = String.valueOf(cache);
                        NetResponse response;
                        try {
                            response = JSON.parseObject(msg, NetResponse.class);
                            if (response == null) {
                                response = new NetResponse();
                                response.code = NetRequest.statusCacheParseError;
                                response.msg = msg;
                            } else {
                                // Any code in the cached JSON is replaced, so parsed cache data
                                // always goes to onSuccess.
                                response.code = NetRequest.statusFromCache;
                            }
                            dispatch(callback, response);
                        } catch (Exception e) {
                            response = new NetResponse();
                            response.code = NetRequest.statusCacheParseError;
                            response.msg = msg;
                            dispatch(callback, response);
                        }
                    }
                    // Returns true whether or not a callback exists or parsing worked.
                    return true;
                }
            };
        } else {
            cacheListener = null;
        }

        try {

            final String requestUrl;
            // POST keeps extraQuery out of the URL; GET puts it in.
            if (isPost()) {
                requestUrl = buildUrl();
            } else {
                requestUrl = buildGetUrl();
            }
            HttpChannel channel = new HttpChannel();
            channel.enableGZip();
            channel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel channel, int type, Object content) {
                    // Adapts the channel callback to eventListener, adding requestUrl as an extra
                    // argument.
                    eventListener.onHttpEvent(type, content, requestUrl);
                }
            });
            channel.setOnHttpCacheAvailableListener(new OnHttpCacheAvailableListener() {
                @Override
                public boolean isCacheAvailable(String cache) {
                    // With no cache listener this answers false.
                    return cacheListener != null && cacheListener.isCacheAvailable(cache);
                }
            });
            HttpChannelHandle channelHandle = new HttpChannelHandle(channel);
            if (isPost()) {
                // buildBodyString can throw, e.g. URLEncoder.encode on a null map value. The catch
                // below turns that into a statusNetError callback.
                channel.getUrlString(requestUrl, buildBodyString().getBytes("UTF-8"), getCacheMode(), getRetryCount());
            } else {
                channel.getUrlString(requestUrl, getCacheMode(), getRetryCount());
            }
            // Stored only after the request was handed to the channel; on an exception the handle
            // gets no channel.
            if (handle != null)
                handle.channelHandle = channelHandle;
        } catch (Exception e) {
            LOG.E(logTag, e.getMessage());
            // Goes through eventListener so the handle is cleared and the callback receives
            // statusNetError.
            eventListener.onHttpEvent(HTTP.EVENT_ON_ERROR, e.getMessage());
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isPost() {
        return isPost;
    }

    public Type getResultType() {
        return resultType;
    }

    /**
     * Used for POST; the expanded URL is also stored back into url.
     */
    public String buildUrl() {
        url = STR.appendUrlQuery(url, urlParams);
        return url;
    }

    /**
     * Example: bodyParams {a: "x y"} with extraQuery "k=1" gives "a=x+y&k=1", and with no body
     * params it gives "&k=1". Pair order follows the map's iteration order.
     */
    public String buildBodyString() {
        StringBuilder builder = new StringBuilder();
        if (bodyParams != null && bodyParams.size() > 0) {
            Iterator<String> iterator = bodyParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.append(key);
                builder.append("=");
                // The one-argument URLEncoder.encode uses the platform default charset.
                builder.append(URLEncoder.encode(bodyParams.get(key)));
                builder.append("&");
            }
        }
        // Drops the "&" left after the last pair.
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        if (!TextUtils.isEmpty(extraQuery)) {
            builder.append("&");
            builder.append(extraQuery);
        }
        return builder.toString();
    }

    /**
     * Starts from GET, NET_ONLY caching, one retry and main-thread callbacks. build hands the
     * bodyParams and urlParams maps to the new request without copying them.
     */
    public static class RequestBuilder {
        //请求的路径
        public String url;
        //请求参数
        public String queryString;
        //body 参数
        public Map<String, String> bodyParams = new HashMap<>();
        //GET 结果解析类型
        public Type resultType;
        //最终url参数
        public Map<String, String> urlParams;
        //是否读缓存
        public boolean cacheEnabled = true;
        //缓存策略
        public int cacheMode = HttpChannel.CachePolicy.NET_ONLY.getCode();
        public int retryCount = 1;
        public boolean isPost = false;
        public boolean callbackOnMain = true;

        public RequestBuilder post() {
            this.isPost = true;
            return this;
        }

        public RequestBuilder bodyParams(Map<String, String> bodyParams) {
            this.bodyParams = bodyParams;
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NetRequest build() {
            NetRequest request = new NetRequest();
            NetRequest.setUrl(request, url);
            NetRequest.setExtraQuery(request, queryString);
            NetRequest.setBodyParams(request, bodyParams);
            NetRequest.setResultType(request, resultType);
            NetRequest.setCacheEnabled(request, cacheEnabled);
            NetRequest.setCacheMode(request, cacheMode);
            NetRequest.setRetryCount(request, retryCount);
            NetRequest.setUrlParams(request, urlParams);
            NetRequest.setPost(request, isPost);
            NetRequest.setCallbackOnMain(request, callbackOnMain);
            return request;
        }

        public RequestBuilder cacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public RequestBuilder cacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public RequestBuilder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestBuilder callbackOnMain(boolean onMain) {
            this.callbackOnMain = onMain;
            return this;
        }

        public void reset() {
            queryString = null;
            cacheEnabled = true;
            cacheMode = HttpChannel.CachePolicy.NET_ONLY.getCode();
            // A fresh map replaces the old one instead of clearing it, so a request built earlier
            // keeps its params; a null map stays null. url, urlParams, resultType and
            // callbackOnMain are left as they were.
            if (bodyParams != null)
                bodyParams = new HashMap<>();
            isPost = false;
            retryCount = 1;
        }

        /**
         * The map is created on first use. Adding after build also changes the built request,
         * which shares this map.
         */
        public RequestBuilder addUrlParam(String key, String value) {
            if (urlParams == null)
                urlParams = new HashMap<String, String>();
            urlParams.put(key, value);
            return this;
        }

        /**
         * With no map yet, the caller's map is adopted, so later addUrlParam calls write into it.
         */
        public RequestBuilder addUrlParams(Map<String, String> params) {
            if (urlParams == null)
                urlParams = params;
            else
                urlParams.putAll(params);
            return this;
        }

        public RequestBuilder resultType(Type resultType) {
            this.resultType = resultType;
            return this;
        }

        /**
         * Replaces queryString instead of adding to it; a null map leaves it unchanged.
         */
        public RequestBuilder encodeQuery(Map<String, String> mapParams) {
            if (mapParams == null)
                return this;
            StringBuilder builder = new StringBuilder(10);
            for (Map.Entry<String, String> param : mapParams.entrySet()) {
                if (param == null) {
                    continue;
                }
                String key = param.getKey();
                String value = param.getValue();
                // Entries with an empty key or value are dropped, e.g. {a: "1", b: ""} gives
                // "a=1".
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.append(key + "=" + URLEncoder.encode(value) + "&");
            }
            String ret = builder.toString();
            // Strips the trailing "&"; with no usable entries the result is "".
            queryString = ((ret.length() < 1) ? "" : ret.substring(0, ret.length() - 1));
            return this;
        }
    }

    /**
     * Each setter assigns the field and returns the assigned value; build calls them in turn.
     */
    public static Map setUrlParams(NetRequest netRequest, Map urlParams) {
        return netRequest.urlParams = urlParams;
    }

    public static int setRetryCount(NetRequest netRequest, int i) {
        return netRequest.retryCount = i;
    }

    public static int setCacheMode(NetRequest netRequest, int i) {
        return netRequest.cacheMode = i;
    }

    public static boolean setCacheEnabled(NetRequest netRequest, boolean b) {
        return netRequest.cacheEnabled = b;
    }

    public static Type setResultType(NetRequest netRequest, Type type) {
        return netRequest.resultType = type;
    }

    public static Map setBodyParams(NetRequest netRequest, Map bodyParams) {
        return netRequest.bodyParams = bodyParams;
    }

    public static String setExtraQuery(NetRequest netRequest, String extraQuery) {
        return netRequest.extraQuery = extraQuery;
    }

    public static String setUrl(NetRequest netRequest, String url) {
        return netRequest.url = url;
    }

    public static boolean setCallbackOnMain(NetRequest netRequest, boolean callbackOnMain) {
        return netRequest.callbackOnMain = callbackOnMain;
    }

    public static boolean setPost(NetRequest netRequest, boolean isPost) {
        return netRequest.isPost = isPost;
    }

    /**
     * Lets code outside this class deliver a response with the request's callbackOnMain choice.
     */
    public static void dispatchResult(NetRequest request, ResponseCallback callback, NetResponse response) {
        request.dispatch(callback, response);
    }

    /**
     * Single-entry map keyed by RequestKeys.usr.
     */
    public static Map<String, String> usrParams(String usrId) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.usr, usrId);
        return params;
    }
}
