/*
 * Per-request record of host, URL parts, per-phase latencies, response size and code, error
 * details, a bit set of flags and a retry limit of 3.
 */
package com.torbedor.net;

import com.torbedor.net.interceptor.InterceptorListener;

public final class HttpChannelTag {
    public static final int NET_FLAG_RECOVERED = 0x10;
    public static final int NET_FLAG_REUSE = 0x08;
    public static final int NET_FLAG_IS_ERROR = 0x02;
    public static final int NET_FLAG_IS_WIFI = 0x01;

    public static final String DEFAULT_HOST_IP = "UNKNOWN";

    public long mChannelId;
    public String mHost;
    public String mScheme;
    public String mProtocol;
    public String mPath;
    public String mDefUrl;

    public String mHostIp = DEFAULT_HOST_IP;
    public boolean mConnectIsReuse = true;
    public long mDnsLatency;
    public long mConnectLatency;
    public long mTlsLatency;
    public long mRequestLatency;
    public long mResponseLatency;
    public long mTotalLatency;
    public long mResponseSize;
    public int mResponseCode;
    public String mErrorDetail;
    public String mErrorName;
    public int mNetFlags;
    public int mMaxRetryCount = 3;
    public InterceptorListener mInterceptorListener;
    public String mDNS;
    public Object mOkHttpTag;

    public void reset() {
        mConnectIsReuse = true;
        // ANDing with NET_FLAG_IS_WIFI keeps only bit 0x01, so flags 0x1B become 0x01: the
        // recovered, reuse and error bits clear while Wi-Fi state stays, and latencies are left as
        // they were.
        mNetFlags &= NET_FLAG_IS_WIFI;
    }

    public HttpChannelTag() {
    }
}
