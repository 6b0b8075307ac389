/*
 * Looks up the active network's DNS servers through ConnectivityManager and returns one of them,
 * picked at random, as a textual address.
 */
package com.torbedor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;
import java.util.Random;

public class IPUtils {

    /**
     * 当前网络的一个 DNS 服务器地址（随机选取），没有时为空串
     */
    public static String getRadomDNSServer() {
        // Each missing step returns an empty string, and any exception is handled the same way,
        // for example a SecurityException when the network-state permission is missing.
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "";
            }
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return "";
            }
            LinkProperties properties = cm.getLinkProperties(network);
            if (properties == null) {
                return "";
            }
            List<InetAddress> servers = properties.getDnsServers();
            if (servers == null || servers.isEmpty()) {
                return "";
            }
            // nextInt(size) picks an index from 0 to size-1, so 0 or 1 for two servers; the
            // address may be IPv4 or IPv6 text.
            InetAddress address = servers.get(new Random().nextInt(servers.size()));
            return address.getHostAddress();
        } catch (Throwable e) {
            return "";
        }
    }
}
