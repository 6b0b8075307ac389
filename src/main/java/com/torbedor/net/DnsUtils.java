/*
 * Resolves host names for OkHttp through an in-process HTTP DNS resolver, falling back to the
 * system resolver when it throws, replies empty, or yields no usable address. Static helpers also
 * query a fixed HTTP DNS endpoint over plain HTTP and fill a shared cache of lookups made under
 * the current IP mode. The static maps and the mode are volatile and process-wide, so a setter
 * swaps the whole reference and other threads see the new one.
 */
package com.torbedor.net;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.msdk.dns.MSDKDnsResolver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class DnsUtils implements Dns {
    public static final String TAG = "DnsUtils";

    public static final int DNS_MODE_DEF = 0;
    public static final int DNS_MODE_IPV4 = 4;
    public static final int DNS_MODE_IPV6 = 6;

    /**
     * getHostAddress appends the host straight after "dn=" and keeps only the first ';'-separated
     * entry of the reply.
     */
    public static final String DNSPOD_IP = "http://119.29.29.29/d?dn=";

    public static volatile ConcurrentHashMap<String, List<InetAddress>> mConfigDNS = new ConcurrentHashMap<>();
    public static volatile ConcurrentHashMap<String, InetAddress> mDnspodDNS = new ConcurrentHashMap<>();
    public static volatile ConcurrentHashMap<String, InetAddress[]> mLocalDNS = new ConcurrentHashMap<>();
    public static volatile ConcurrentHashMap<String, InetAddress> mHttpDNS = new ConcurrentHashMap<>();
    public static volatile ConcurrentHashMap<String, List<InetAddress>> mBaseDNS = new ConcurrentHashMap<>();

    public static volatile List<String> sV4UrlList;

    public static volatile int mDnsMode = DNS_MODE_IPV4;

    /**
     * Returns null for an empty host, a non-200 status, an empty body or any exception, and blocks
     * the caller for up to 10 s connecting and 20 s reading.
     */
    public static InetAddress getHostAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            URL url = new URL(DNSPOD_IP + host);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                if (inputStream != null) {
                    String ipString = NetUtil.readString(inputStream);
                    if (!TextUtils.isEmpty(ipString)) {
                        return InetAddress.getByName(ipString.split(";")[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setV4UrlList(List<String> v4UrlList) {
        sV4UrlList = v4UrlList;
    }

    public static void setHttpDNS(ConcurrentHashMap<String, InetAddress> httpDnsMap) {
        mHttpDNS = httpDnsMap;
    }

    public static void setConfigDNS(ConcurrentHashMap<String, List<InetAddress>> dnsMap) {
        mConfigDNS = dnsMap;
    }

    public static void setDNSMode(int dnsMode) {
        mDnsMode = dnsMode;
    }

    /**
     * Null clears the current map in place instead of storing null, so mBaseDNS stays non-null.
     */
    public static void setBaseDNS(ConcurrentHashMap<String, List<InetAddress>> baseDnsMap) {
        if (baseDnsMap == null) {
            mBaseDNS.clear();
        } else {
            mBaseDNS = baseDnsMap;
        }
    }

    /**
     * Resolves mAddress under the mode current at run time and overwrites its mLocalDNS entry; a
     * null result leaves the cache unchanged, and any Throwable is logged as a DNS failure instead
     * of being thrown.
     */
    public static class LocalDNSUpdater implements Runnable {
        public String mAddress;

        public LocalDNSUpdater(String address) {
            mAddress = address;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(mAddress)) {
                try {
                    InetAddress[] array = NetUtil.getAddressByName(mAddress, mDnsMode);
                    if (array != null) {
                        mLocalDNS.put(mAddress, array);
                    }
                } catch (Throwable e) {
                    HttpUtils.printNetError(HTTP.NET_ERROR_LOG_TYPE_DNS_FAIL, mAddress);
                }
            }
        }
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        Log.e(TAG, "lookup: ----------------------------------");

        String address;
        try {
            address = MSDKDnsResolver.getInstance().getAddrByName(hostname);
        } catch (Exception e) {
            Log.e(TAG, "lookup: "+e.getMessage());
            return Dns.SYSTEM.lookup(hostname);
        }
        if (TextUtils.isEmpty(address)) {
            return Dns.SYSTEM.lookup(hostname);
        }

        String[] ips = address.split(";");
        // Only a reply made of separators alone, such as ";;", splits to no entries, and that case
        // returns an empty list without the system fallback.
        if (ips.length == 0) {
            return Collections.emptyList();
        }
        List<InetAddress> addressList = new ArrayList<>(ips.length);
        for (String ip : ips) {

            Log.e(TAG, "lookup()    hostname: "+hostname+"   ip: "+ip);

            if ("0".equals(ip)) continue;
            try {
                Log.e(TAG, "lookup() 可用的IP: " + ip);
                addressList.add(InetAddress.getByName(ip));
            } catch (UnknownHostException e) {
                // ignore
            }
        }
        if (addressList.size() == 0) {
            return Dns.SYSTEM.lookup(hostname);
        }

        return addressList;
    }
}
