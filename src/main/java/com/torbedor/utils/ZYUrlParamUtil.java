/*
 * Builds request query strings and signature headers from static account state. setAccountInfo
 * stores the account fields and composes mUrlParam, which getUrlParams(String) appends to URLs
 * together with device data. clearAccountInfo resets that state. getP1 supplies a value that is
 * either read from SPHelper under "SP_P1" or created there by createP1. getSignHeader joins a body
 * hash, the sorted params, an earlier header, a timestamp and the secret, then SHA-256 hashes the
 * result into header values.
 */
package com.torbedor.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.utils.db.SPHelper;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZYUrlParamUtil {
	public static final String SIGN = "sign";
	public static final String TIMESTAMP = "timestamp";
	/**
	 * Built by setAccountInfo. It is null before that call and after clearAccountInfo, and while
	 * it is empty getUrlParams(String) returns URLs unchanged.
	 */
	public static String mUrlParam;
	public static String mZyeid;
	public static String mZysid;
	public static String mUsr;
	public static String mRgt;
	public static String p1;

	/**
	 * 为请求生成签名
	 */
	public static void addSignParam(Map<String, String> params) {
		// The timestamp goes in before signing so that it is part of the hashed string. The
		// caller's map is changed in place.
		params.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		params.put(SIGN, Security.hash(Util.getSortedParamStr(params)));
	}

	public static String appendUrlQuery(String url, Map<String, String> query) {
		if (query != null && query.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder(url);
			// A "?" opens the query only when the URL has none yet; every later pair is joined
			// with "&". Values are URL-encoded, keys are not.
			boolean isFirst = !url.contains("?");
			for (Map.Entry<String, String> entry : query.entrySet()) {
				if (isFirst) {
					stringBuilder.append("?");
					isFirst = false;
				} else {
					stringBuilder.append("&");
				}

				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					stringBuilder.append(key);
					stringBuilder.append("=");
					stringBuilder.append(URLEncoder.encode(value));
				}
			}
			return stringBuilder.toString();
		}
		return url;
	}

	public static void clearAccountInfo() {
		mUrlParam = null;
		mZyeid = "";
		mZysid = "";
		mUsr = "";
		mRgt = "";
	}

	public static void createP1() {
		if (TextUtils.isEmpty(p1)) {
			// The value is the current millis followed by RandomUtil.getRandomByLength(6). It is
			// saved under "SP_P1" so getP1 reads it back instead of making a new one, and
			// clearAccountInfo leaves it untouched.
			p1 = System.currentTimeMillis() + RandomUtil.getRandomByLength(6);
			SPHelper.getInstance().setString("SP_P1", p1);
		}
	}

	/**
	 * Runs under the class lock. The stored value is read first; a new one is created only when
	 * nothing is stored.
	 */
	public static synchronized String getP1() {
		if (TextUtils.isEmpty(p1)) {
			p1 = SPHelper.getInstance().getString("SP_P1", null);
			synchronized (ZYUrlParamUtil.class) {
				if (TextUtils.isEmpty(p1)) {
					createP1();
				}
			}
		}
		return p1;
	}

	public static String getSign(String params) {
		String sign = "";
		try {
			// Returns the hex of the SHA-256 digest, or "" on NoSuchAlgorithmException. getBytes
			// uses the platform default charset.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(params.getBytes());
			sign = com.bumptech.glide.util.Util.sha256BytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			LOG.e(e);
		}
		return sign;
	}

	/**
	 * Signed string is md5(body)&sortedParams&oldHeader&timestamp+secret, with empty parts and
	 * their "&" left out, e.g. "<md5>&a=1&<timestamp><secret>".
	 */
	public static Map<String, String> getSignHeader(String oldHeader, byte[] postBody, Map<String, String> params, boolean isGet) {
		StringBuilder sb = new StringBuilder();

		String appId = ZYPlatformUtil.getAPPId();
		String secret = ZYPlatformUtil.getSecret();
		String timestamp = String.valueOf(System.currentTimeMillis());

		String body = "";
		// Get请求
		if (isGet) {
			// A GET hashes an empty byte array, so the body slot is still filled.
			body = MD5.getMD5(new byte[] {});
		} else {
			body = MD5.getMD5(postBody);
		}

		if (!TextUtils.isEmpty(body)) {
			sb.append(body);
			sb.append("&");
		}
		if (params != null) {
			String paramsStr = getSortedParamStr(params);
			if (!TextUtils.isEmpty(paramsStr)) {
				sb.append(paramsStr);
				sb.append("&");
			}
		}
		if (!TextUtils.isEmpty(oldHeader)) {
			sb.append(oldHeader);
			sb.append("&");
		}
		// The timestamp and secret are joined with no separator, and the same timestamp is
		// returned in X-SIG-Timestamp.
		sb.append(timestamp);
		sb.append(secret);
		Map<String, String> header = new HashMap<String, String>();
		header.put("X-SIG-Sign", getSign(sb.toString()));
		header.put("X-SIG-Alg", "SHA256");
		header.put("X-AppId", appId);
		header.put("X-SIG-Timestamp", timestamp);
		return header;
	}

	public static final String getSortedParamStr(Map<String, String> query) {
		StringBuilder stringBuilder = new StringBuilder();

		ArrayList<String> list = new ArrayList<>();
		for (String key : query.keySet()) {
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			list.add(key);
		}
		// Natural String order is case-sensitive, so "B" sorts before "a". Empty keys and empty
		// values are dropped, and values are not encoded. For example, {b=2, a=1, c=""} gives
		// "a=1&b=2".
		Collections.sort(list);

		// Turns true once a pair has been written; only then is "&" added.
		boolean hasPair = false;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			String key = list.get(i);
			String value = query.get(key);
			if (!TextUtils.isEmpty(value)) {
				if (!hasPair) {
					hasPair = true;
				} else {
					stringBuilder.append("&");
				}
				stringBuilder.append(key);
				stringBuilder.append("=");
				stringBuilder.append(value);
			}
		}
		return stringBuilder.toString();
	}

	public static String getUrlParams(String url) {
		if (TextUtils.isEmpty(mUrlParam)) {
			return url;
		}
		// With mUrlParam "usr=u", "/p" becomes "/p?usr=u&" plus DeviceInfor.getURL output, and
		// "/p?x=1" becomes "/p?x=1&usr=u&" plus the same.
		if (url.indexOf('?') >= 0) {
			return url + "&" + mUrlParam + "&" + DeviceInfor.getURL(ContextUtils.getContext());
		} else {
			return url + "?" + mUrlParam + "&" + DeviceInfor.getURL(ContextUtils.getContext());
		}
	}

	public static void setAccountInfo(String zyeid, String zysid, String usr, String rgt) {
		mZyeid = zyeid;
		mZysid = zysid;
		mUsr = usr;
		mRgt = rgt;

		// zysid takes priority over zyeid; if both are empty, only usr, rgt and p1 are sent.
		// Values are concatenated as they are, so a null becomes the text "null".
		if (!TextUtils.isEmpty(mZysid)) {
			mUrlParam = "zysid=" + mZysid + "&usr=" + mUsr + "&rgt=" + mRgt + "&p1=" + getP1();
		} else if (!TextUtils.isEmpty(mZyeid)) {
			mUrlParam = "zyeid=" + mZyeid + "&usr=" + mUsr + "&rgt=" + mRgt + "&p1=" + getP1();
		} else {
			mUrlParam = "usr=" + mUsr + "&rgt=" + mRgt + "&p1=" + getP1();
		}
	}

	public static Map<String, String> getUrlParams(Uri uri) {
		Map<String, String> params = new HashMap<>();
		// Names whose value is null are skipped. For a repeated name, getQueryParameter gives only
		// its first value.
		final Set<String> args = uri.getQueryParameterNames();
		if (args == null || args.isEmpty()) {
			return params;
		}

		for (final String name : args) {
			final String value = uri.getQueryParameter(name);
			if (value == null) {
				continue;
			}
			params.put(name, value);
		}
		return params;
	}
}
