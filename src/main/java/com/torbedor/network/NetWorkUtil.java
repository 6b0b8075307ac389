/*
 * Reports connectivity by asking Android's ConnectivityManager for the active network and mapping
 * it to one of three HTTP.NET_TYPE_* values. All public checks go through the private
 * getNetType(Context), falling back to the application context from ContextUtils. Separately,
 * getIpAddress walks the device's network interfaces to find a local IPv4 address.
 */
package com.torbedor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.net.HTTP;
import com.torbedor.utils.ContextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具：-1 无网络，3 WIFI，1 其它
 */
public class NetWorkUtil {

    public static int getNetType() {
        return getNetType(ContextUtils.getContext());
    }

    /**
     * A null context, a missing ConnectivityManager, no active network or one that isn't connected
     * all yield INVALID.
     */
    private static int getNetType(Context context) {
        if (context == null) {
            return HTTP.NET_TYPE_INVALID;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return HTTP.NET_TYPE_INVALID;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return HTTP.NET_TYPE_WIFI;
        }
        // Any connected network that isn't WIFI, mobile or otherwise, is reported as CMNET.
        return HTTP.NET_TYPE_CMNET;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application context, so in that case this gives the
        // same answer as isNetworkConnected.
        return getNetType(context == null ? ContextUtils.getContext() : context) != HTTP.NET_TYPE_INVALID;
    }

    public static boolean isNetworkConnected() {
        return getNetType() != HTTP.NET_TYPE_INVALID;
    }

    /**
     * 第一个非回环 IPv4 地址，没有时返回 ""
     */
    public static String getIpAddress(Context context) {
        // Interface and address order come from the system's enumeration, so with several
        // interfaces up, the first IPv4 address found wins.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // 取不到地址
        }
        // Reached when no interface has a non-loopback IPv4 address, or when enumeration threw.
        return "";
    }
}
