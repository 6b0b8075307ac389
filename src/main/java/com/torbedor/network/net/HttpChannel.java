/*
 * HTTP channel that adds a string-keyed disk cache and host rewriting on top of AbsHttpChannel.
 * The cache-aware getUrlString and getUrlByteArray overloads store cacheMode and build a cache key
 * in loadValidCache. They check any stored copy through the optional OnHttpCacheAvailableListener,
 * then decide from the mode bits whether to send a request. Every request overload passes its URL
 * through DnsManager before the superclass sends it. Results return through
 * HttpChannelEventDelegate, which forwards each event and then saves finished responses;
 * cacheMode, url and cacheFile are shared fields, so each save follows the latest cache-aware call
 * on this channel.
 */
package com.torbedor.network.net;

import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.ILog;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.network.dns.DnsManager;
import com.torbedor.utils.LOG;

import app.net.DiskCacheFile;
import app.net.HttpsUrlUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpChannel extends AbsHttpChannel {
	/**
	 * Bit flags, each a distinct power of two, combined with | into a cacheMode and tested with &.
	 */
	public static final int GET_URL_USE_CACHE = 1;
	public static final int GET_URL_REQUEST = 2;
	public static final int GET_URL_CACHE_INVALID_REQUEST = 4;
	public static final int GET_URL_SAVE_CACHE = 8;
	
	public HttpChannelEventDelegate eventDelegate;
	public ICacheFile cacheFile;
	public OnHttpCacheAvailableListener cacheListener;
	/**
	 * Zero sets no flag: the cache-aware overloads then read no cache, send nothing and save
	 * nothing.
	 */
	public int cacheMode = 0;
	/**
	 * Holds the cache key of the current request, not the URL that is sent; loadValidCache sets it
	 * and the delegate reads it when saving.
	 */
	public String url = "";
	//是否有忽略Https配置
	public boolean ignoreHttps;
	
	public HttpChannel(){
		ignoreHttps = false;
		// The delegate is created here but becomes the superclass listener only through
		// setOnHttpEventListener.
		eventDelegate = new HttpChannelEventDelegate();
	}

	@Override
	public INetWork getNetWorkHandler() {
		// A new INetWork is built on each call and reports the current type from NetWorkUtil.
		return new INetWork() {
			
			@Override
			public int getNetWorkType() {
				return NetWorkUtil.getNetType();
			}

		};
	}
	
	public void isIgnoreHttpsConf(boolean ignore) {
		ignoreHttps = ignore;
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
				LOG.E(tag, msg, null);
			}
		};
	}
	
	
	@Override
	public String transformUrl(String url) {
		// After isIgnoreHttpsConf(true) the URL passes through unchanged; otherwise
		// HttpsUrlUtils.toHttps rewrites it.
		if (ignoreHttps) {
			return url;
		}
		return HttpsUrlUtils.toHttps(url);
	}
	
	/**
	 * 默认：CACHE_THEN_NET
	 * 	GET_URL_USE_CACHE		使用成功缓存
	 *  GET_URL_REQUEST			直接走网络请求 
	 *  GET_URL_CACHE_INVALID_REQUEST    缓存失效，走网络请求 
	 */
	public enum CachePolicy {
		CACHE_THEN_NET, // 先读缓存，再走网络请求
		CACHE_ELSE_NET, // 缓存存在读缓存，不存在走网络
		CACHE_ONLE, // 只走缓存
		NET_ONLY; // 只走网络

		public int getCode() {
			// CACHE_ONLE gives 1, CACHE_ELSE_NET gives 1|4|8 = 13, NET_ONLY gives 2|8 = 10, and
			// CACHE_THEN_NET falls to the default, 1|2|8 = 11. Only CACHE_ONLE leaves out
			// GET_URL_SAVE_CACHE.
			switch (this) {
			case CACHE_ONLE:
				return GET_URL_USE_CACHE;
			case CACHE_ELSE_NET:
				return GET_URL_USE_CACHE | GET_URL_CACHE_INVALID_REQUEST | GET_URL_SAVE_CACHE;
			case NET_ONLY:
				return GET_URL_REQUEST | GET_URL_SAVE_CACHE;
			default:
				return GET_URL_USE_CACHE | GET_URL_REQUEST | GET_URL_SAVE_CACHE;
			}

		}
	}

	/**
	 * Builds the cache-key form of a URL by dropping query parameters that start with any listed
	 * prefix and keeping the rest, each followed by &. For example, "h/a?usr=1&b=2&sign=x" becomes
	 * "h/a?b=2&". A URL without "?" makes substring throw, and the catch returns the URL as given.
	 */
	public String toConversion(String url){
		StringBuilder sb = new StringBuilder();
		try{
			int queryStart = url.indexOf("?");
			int urlLen = url.length();
			sb.append(url.substring(0, queryStart));
			sb.append("?");
			// A queryStart of 0 means the URL begins with "?", so "?x=1" yields just "?".
			if(queryStart > 0){
				String[] params = url.substring(queryStart+1, urlLen).split("&");
				for(String item : params){
					if(item.startsWith("usr") || item.startsWith("rgt") || item.startsWith("zysid")  || item.startsWith("zyeid") || item.startsWith("p1=") || item.startsWith("p3=")
							|| item.startsWith("p21=") || item.startsWith("timestamp=") || item.startsWith("sign=")|| item.startsWith("zysign=")){
						continue;
					}
					sb.append(item);
					sb.append("&");
				}
			}
		}catch (Exception e) {
			sb.setLength(0);
			sb.append(url);
		}
		return sb.toString();
	}

	/**
	 * 获取二进制的url返回
	 * 
	 * @param url
	 * @param cacheMode
	 * @param connectType
	 */
	public void getUrlByteArray(String url, int cacheMode, int connectType) {
		// Stored before any request so the delegate sees this call's mode when the response
		// arrives.
		this.cacheMode = cacheMode;
		boolean isCacheValid = loadValidCache(url, cacheMode, connectType, "");
		// GET_URL_REQUEST always sends; GET_URL_CACHE_INVALID_REQUEST sends only when
		// loadValidCache found no usable cache. With mode 13 and a usable cache nothing is sent,
		// and mode 1 never sends.
		if ((cacheMode & GET_URL_REQUEST) == GET_URL_REQUEST) {
			// Calls the one-argument override, so the request URL also passes through DnsManager
			// while the key keeps the original URL.
			this.getUrlByteArray(url);
		} else if ((cacheMode & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST
				&& !isCacheValid) {
			this.getUrlByteArray(url);
		}
	}

	/**
	 * 获取字符串url返回数据
	 * 
	 * @param url
	 * @param cacheMode
	 *            访问模式 GET_URL_USE_CACHE : 只走缓存 GET_URL_REQUEST : 直接走网络
	 *            GET_URL_CACHE_INVALID_REQUEST : 缓存失效走网络
	 * @param connectType
	 *            拼入缓存key的区分值
	 */
	public void getUrlString(String url, int cacheMode, int connectType) {
		this.cacheMode = cacheMode;
        // Same flow as getUrlByteArray above, with no post body added to the key.
        boolean isCacheValid = loadValidCache(url, cacheMode, connectType, "");
        if ((this.cacheMode & GET_URL_REQUEST) == GET_URL_REQUEST) {
            this.getUrlString(url);
        } else if ((this.cacheMode & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && !isCacheValid) {
            this.getUrlString(url);
        }
	}

	/**
	 * 获取字符串post的返回数据
	 * 
	 * @param url
	 * @param postData
	 * @param cacheMode
	 *            访问模式 GET_URL_USE_CACHE : 只走缓存 GET_URL_REQUEST : 直接走网络
	 *            GET_URL_CACHE_INVALID_REQUEST : 缓存失效走网络
	 * @param connectType
	 *            拼入缓存key的区分值
	 */
	public void getUrlString(final String url, byte[] postData, int cacheMode,
			int connectType) {
		this.cacheMode = cacheMode;
		// The post body is decoded as UTF-8 and appended to the key, so different bodies to one
		// URL get separate entries; a null body adds nothing.
		boolean isCacheValid = loadValidCache(url, cacheMode, connectType,
				postData == null ? "" : new String(postData, StandardCharsets.UTF_8));
		if ((this.cacheMode & GET_URL_REQUEST) == GET_URL_REQUEST) {
			this.getUrlString(url, postData);
		} else if ((this.cacheMode & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST
				&& !isCacheValid) {
			this.getUrlString(url, postData);
		}
	}
	
	
	/**
	 * 加载有效Cache缓存
	 * @param connectType	拼入缓存key的区分值
	 * @return	true使用缓存  false 访问网络
	 */
	private boolean loadValidCache(String url,int cacheMode, int connectType, String postData){
		// this.url is set on every call, even without GET_URL_USE_CACHE, because the delegate uses
		// it as the key when saving the response. For example, "a?x=1&" with connectType 2 and
		// empty postData gives "a?x=1&2". cacheFile is cleared with it, so a file left by an earlier
		// call on this channel is not saved under this call's response.
		String cache = null;
		boolean available = true;			//默认可使用缓存
		this.url = this.toConversion(url);
		this.url += connectType + postData;
		cacheFile = null;
		if ((cacheMode & GET_URL_USE_CACHE) == GET_URL_USE_CACHE) {
			//创建缓存对象
			cacheFile = new DiskCacheFile(this.url);
			//读取缓存
			cache = cacheFile.load();
			// A null or empty load counts as no cache and falls through to false. Without a
			// cacheListener, available stays true, so any non-empty cache is used.
			if(!TextUtils.isEmpty(cache)){
				if(cacheListener != null){
					available = cacheListener.isCacheAvailable(cache);
				}
				if(!available){
					// A rejected file is deleted and false is returned, which lets
					// GET_URL_CACHE_INVALID_REQUEST send a request; cacheFile stays set, so the
					// delegate later saves the new response into it.
					cacheFile.delete();
				}
				//缓存有后直接返回,使用缓存
				return available;
			}
		}
		return false;
	}
	
	public long getCacheTime() {
		// Returns 0 while cacheFile is null, for example after a call whose mode lacks
		// GET_URL_USE_CACHE and before any save.
		if(cacheFile != null){
			return cacheFile.getLastModifyTime();
		}
		return 0;
	}
	
	///////////////////////////////OnHttpEventListener监听器设置//////////////////////////////////////
	@Override
	public void setOnHttpEventListener(OnHttpEventListener httpEventListener) {
		// The superclass reports every event to the delegate, which forwards each one to the
		// caller's listener before doing any caching.
		eventDelegate.setListener(httpEventListener);
		super.setOnHttpEventListener(eventDelegate);
	}
	@Override
	public void getUrlFilePost(String url, byte[] postData, String savePath) {
		// Each request overload from here down runs its URL through DnsManager.getFixedUrl and
		// otherwise defers to AbsHttpChannel.
		super.getUrlFilePost(DnsManager.getInstance().getFixedUrl(url), postData, savePath);
	}
	@Override
	public void getUrlFilePost(String url, Map<String, String> postParameters,
			String urlFilePath, boolean isReName) {
		super.getUrlFilePost(DnsManager.getInstance().getFixedUrl(url), postParameters, urlFilePath, isReName);
	}
	@Override
	public void getUrlFile(String url, String savePath) {
		super.getUrlFile(DnsManager.getInstance().getFixedUrl(url), savePath);
	}
	@Override
	public void getUrlHead(String url) {
		super.getUrlHead(DnsManager.getInstance().getFixedUrl(url));
	}
	@Override
	public void getUrlStringSync(String url, Map<String, String> params) {
		super.getUrlStringSync(DnsManager.getInstance().getFixedUrl(url), params);
	}
	@Override
	public void getUrlStringSync(String url, byte[] params) {
		super.getUrlStringSync(DnsManager.getInstance().getFixedUrl(url), params);
	}
	@Override
	public void getUrlStringSync(String url) {
		super.getUrlStringSync(DnsManager.getInstance().getFixedUrl(url));
	}
	@Override
	public void getUrlByteArray(String url) {
		super.getUrlByteArray(DnsManager.getInstance().getFixedUrl(url));
	}
	@Override
	public void getUrlByteArray(String url, byte[] postData) {
		super.getUrlByteArray(DnsManager.getInstance().getFixedUrl(url), postData);
	}
	@Override
	public void getUrlString(String url) {
		super.getUrlString(DnsManager.getInstance().getFixedUrl(url));
	}
	@Override
	public void getUrlString(String url, Map<String, String> params) {
		super.getUrlString(DnsManager.getInstance().getFixedUrl(url), params);
	}
	@Override
	public void getUrlString(String url, byte[] postData) {
		super.getUrlString(DnsManager.getInstance().getFixedUrl(url), postData);
	}
	////////////////////////////OnHttpEventListener事件代理////////////////////////////////////////////
	public void setOnHttpCacheAvailableListener(OnHttpCacheAvailableListener httpCacheListener){
		// loadValidCache consults this for each non-empty cache it reads; a null listener accepts
		// every non-empty cache.
		this.cacheListener = httpCacheListener;
	}
	/**
	 * As an inner class, it reads the outer channel's cacheMode, url and cacheFile when an event
	 * arrives, not when the request starts.
	 */
	public class HttpChannelEventDelegate implements OnHttpEventListener{

		public OnHttpEventListener listener;
		
		public void setListener(OnHttpEventListener listener){
			this.listener = listener;
		}
		
		@Override
		public void onHttpEvent(AbsHttpChannel absHttpChannel, int eventType,
				Object param) {
			// With no listener set, events are dropped and nothing is saved.
			if(listener != null){
				listener.onHttpEvent(absHttpChannel, eventType, param);
				try {
				// Only finished strings and byte arrays are saved, and only when cacheMode has
				// GET_URL_SAVE_CACHE;
				// byte arrays are decoded as UTF-8 first. Failures here are logged, while
				// exceptions from the listener call above propagate.
				if(((eventType == HTTP.EVENT_ON_FINISH_STRING || eventType == HTTP.EVENT_ON_FINISH_BYTE_ARRAY) && (cacheMode & GET_URL_SAVE_CACHE) == GET_URL_SAVE_CACHE)){
					if(cacheFile == null){
						// When the mode skipped cache reads, cacheFile is null, so a file is
						// created here for the key held in url.
						cacheFile = new DiskCacheFile(url);
					}
					if(param instanceof String){
						cacheFile.save((String) param);
					} else if(param instanceof byte[]){
						try {
							String text = new String((byte[]) param,"UTF-8");
							cacheFile.save(text);
						} catch (Throwable e) {
							LOG.e(e);
						}
					}
				}else if(eventType == HTTP.EVENT_ON_ERROR && cacheFile != null){
					// On error the current cache file is closed and nothing is saved.
					cacheFile.close();
				}
				} catch (Throwable e) {
					LOG.e(e);
				}
			}
		}
	}
}
