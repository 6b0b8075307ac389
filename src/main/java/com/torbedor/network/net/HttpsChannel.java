/*
 * Deprecated HttpRequest subclass that always rewrites URLs to https. It can deliver a disk-cached
 * copy of a POST response before sending the POST. The constructor installs HttpsEventDelegate as
 * the event listener. The delegate forwards each event to the caller's listener and, when the last
 * onPost set useCache, saves finished strings under the key built from the URL, cacheV and the
 * parameters.
 */
package com.torbedor.network.net;

import android.text.TextUtils;

import com.torbedor.net.HTTP;
import com.torbedor.net.ILog;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.utils.LOG;

import app.net.DiskCacheFile;
import app.net.HttpRequest;
import app.net.HttpsUrlUtils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class HttpsChannel extends HttpRequest {

	public ICacheFile cacheFile;
	public HttpsEventDelegate eventDelegate;
	public boolean useCache = false;
	
	public HttpsChannel(OnHttpsEventListener httpsEventListener) {
		// The listener handed to super is then replaced by the delegate, which has to exist before
		// setOnHttpsEventListener runs.
		super(httpsEventListener);
		eventDelegate = new HttpsEventDelegate();
		eventDelegate.setListener(httpsEventListener);
		setOnHttpsEventListener(eventDelegate);
	}
	
	@Override
	public INetWork getNetWorkHandler() {
		return new INetWork() {
			
			@Override
			public int getNetWorkType() {
				return NetWorkUtil.getNetType();
			}

		};
	}
	
	@Override
	public ILog getLogHandler() {
		return new ILog() {
			
			@Override
			public void I(String tag, String msg) {
				LOG.I(tag, msg);
			}
			
			@Override
			public void E(String tag, String msg) {
				LOG.E(tag, msg);
			}
		};
	}
	
	// 替换为https
	@Override
	public String transformUrl(String url) {
		return HttpsUrlUtils.toHttps(url);
	}
	
	public void onPost(String strUrl, HashMap<String, String> postParameters,
			boolean isUseCache, int cacheV) {
		this.useCache = isUseCache;
		// The key is the trimmed URL, then cacheV, then the joined parameters. A non-empty cached
		// value is delivered as EVENT_ON_CACHE_STRING before the request. The POST is sent whether or not a
		// cache was found.
		if (isUseCache) {
			cacheFile = new DiskCacheFile(
					toConversion(strUrl) + cacheV + joinParams(postParameters));
			if (cacheFile.exists()) {// 当前URL已存在
				String cache = cacheFile.load();
				if (!TextUtils.isEmpty(cache)) {
					// This event goes through the delegate, so nothing is delivered when its
					// listener is null.
					eventDelegate.onHttpEvent(HTTP.EVENT_ON_CACHE_STRING,
							cache);
				}
			}
		}
		super.onPost(strUrl, postParameters);
	}
	
	/**
	 * Filters the same way as HttpChannel.toConversion, but without the timestamp, sign and zysign
	 * prefixes, so those parameters stay in the key. A URL without "?" is returned unchanged.
	 */
	private String toConversion(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			int queryStart = url.indexOf("?");
			int urlLen = url.length();
			sb.append(url.substring(0, queryStart));
			sb.append("?");
			if (queryStart > 0) {
				String[] params = url.substring(queryStart + 1, urlLen).split(
						"&");
				for (String item : params) {
					if (item.startsWith("usr") || item.startsWith("rgt")
							|| item.startsWith("zysid")
							|| item.startsWith("zyeid")
							|| item.startsWith("p1=") || item.startsWith("p3=")
							|| item.startsWith("p21=")) {
						continue;
					}
					sb.append(item);
					sb.append("&");
				}
			}
		} catch (Exception e) {
			sb.setLength(0);
			sb.append(url);
		}
		return sb.toString();
	}

	/**
	 * Concatenates each key and value with no separator, in the map's iteration order, so {a=1}
	 * gives "a1". A null or empty map gives "".
	 */
	private String joinParams(Map<String, String> params) {
		if (params != null && params.size() > 0) {
			StringBuilder result = new StringBuilder();
			for (Map.Entry<String, String> item : params.entrySet()) {
				result.append(item.getKey());
				result.append(item.getValue());
			}
			return result.toString();
		}
		return "";
	}
	
	public class HttpsEventDelegate implements OnHttpsEventListener {
		
		public OnHttpsEventListener listener;
		
		public void setListener(OnHttpsEventListener listener) {
			this.listener = listener;
		}

		@Override
		public void onHttpEvent(int eventType, Object param) {
			if(listener != null){
				listener.onHttpEvent(eventType, param);

				// Only string payloads of EVENT_ON_FINISH_STRING are saved, so the
				// EVENT_ON_CACHE_STRING from onPost is never written back.
				if (useCache
						&& eventType == HTTP.EVENT_ON_FINISH_STRING
						&& cacheFile != null && param instanceof String) {
					cacheFile.save((String) param);
				} else if (useCache && eventType == HTTP.EVENT_ON_ERROR
						&& cacheFile != null) {
					// On error the cache file is closed and nothing is saved.
					cacheFile.close();
				}
			}
		}
		
	}
}
